/*
 * Sets the version, message and update strategy the server offers, launches the app and answers
 * the offer dialog that the splash shows. Strategy 1 can be declined, and the app then continues
 * to login home. Strategy 2 hides the decline button, downloads the package with a progress dialog
 * and starts its installation. The last test changes the installed version name and expects it in
 * the offer text.
 */
package com.cydetia.customer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.loginReg.activity.LoginHomeActivity;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The update check the splash runs, against the version the stand-in server offers. */
public class UpdateManagerTest extends AppTestCase {

	/** Offers a newer version than the app's 2.5, starts the app and returns the splash once the offer shows. */
	private static Activity startWithOffer(int strategy) {
		// "2.10" must count as newer than 2.5, so versions compare part by part as numbers (10 >
		// 5); as plain strings "2.10" would sort before "2.5".
		StubServer.settings().latestVersion = "2.10";
		StubServer.settings().versionMessage = "修复了若干问题";
		StubServer.settings().updateStrategy = strategy;
		Activity splash = openLauncher();
		waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("修复了若干问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return splash;
	}

	@Test
	public void declinedOptionalUpdateGoesOn() {
		Activity splash = startWithOffer(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginHomeActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
	}

	@Test
	public void acceptedForcedUpdateIsDownloadedAndInstalled() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity splash = startWithOffer(2);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotEquals(View.VISIBLE, offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the accept handler run and show the progress dialog, so the
		// next line captures that dialog rather than the offer.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		Intent install = waitForStart(splash);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded file, which must be the full 32 KiB the
		// server sends, and the bar must end at 100.
		assertEquals(32 * 1024, new File(install.getData().getPath()).length());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress)).getProgress());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theCheckSendsTheInstalledVersion() {
		Context app = RuntimeEnvironment.getApplication();
		// The version name is changed in the package manager before launch, so the offer must read
		// the current version from there at check time.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.6";
		StubServer.settings().latestVersion = "2.10";
		openLauncher();
		waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本 2.10（当前 2.6），是否更新？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
