/*
 * Opens every activity the app's manifest declares, after a sign-in against StubServer, and checks
 * that each one put at least one view into its content frame. Most screens open with a bare intent
 * that names only their class. A table keyed by simple class name adds the extras for the screens
 * that need input, and these values come from the server's seed.
 */
package com.cydetia.customer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.cydetia.customer.util.Configuration;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.esn.model.attachment.MAttachment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/** Every activity of the manifest opens, for a signed-in customer, and shows its layout. */
public class ManifestActivitiesTest extends AppTestCase {

	@Test
	public void everyActivityOpensWithItsLayout() throws Exception {
		// Sign-in runs before the table is built because the table calls
		// CacheUserData.readPersonCard for the edit screen's personCard.
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		Context ctx = RuntimeEnvironment.getApplication();
		MAttachment picture = new MAttachment();
		picture.setFileID("5003");
		String portal = Configuration.getPortalUrl(ctx, "3001", "1001", "1");
		// the extras the screens are started with (seed data of the stand-in server)
		Object[][] extras = {
				{ "DialogueActivity", "messageId", 1, "fromName", "张伟", "fromPersonID", "2001", "fromCommunityID", "3001" },
				{ "ImageActivity", "listAttach", new ArrayList<MAttachment>(Arrays.asList(picture)), "mCommunityID", "3001" },
				{ "FileActivity", "fileID", "5004", "fileName", "购房须知", "communityID", "3001" },
				{ "PersonInfoActivity", "personID", "2001", "communityID", "3001" },
				{ "PersonInfoEditActivity", "personCard", CacheUserData.readPersonCard(ctx) },
				{ "PortalDetailActivity", "url", portal, "communityID", "3001" },
				{ "WebActivity", "url", portal },
				{ "WebPullActivity", "url", portal, "communityId", "3001" } };
		for (ActivityInfo info : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities) {
			Intent intent = new Intent().setClassName(ctx, info.name);
			for (Object[] e : extras) {
				// A row applies only when the activity name ends with a dot followed by the row's
				// simple name. After that name the row holds key and value pairs, so i starts at 1
				// and steps by 2. For example, the PortalDetailActivity row puts "url" and then
				// "communityID".
				for (int i = 1; info.name.endsWith("." + e[0]) && i < e.length; i += 2) {
					// Integers go in as int extras, so a screen reading messageId as an int finds
					// it. Everything else, the strings and the attachment list included, is put as
					// Serializable.
					if (e[i + 1] instanceof Integer) {
						intent.putExtra((String) e[i], (int) (Integer) e[i + 1]);
					} else {
						intent.putExtra((String) e[i], (Serializable) e[i + 1]);
					}
				}
			}
			Activity activity = open(intent);
			// The activity's class name is the assertion message, so a screen with an empty
			// content frame is named in the failure.
			assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
		}
	}
}
