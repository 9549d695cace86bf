/*
 * Runs the face-to-face screen for a user already signed in, opened from the menu, with the same
 * simulated phone and helpers as the first-run test. The card shows the signed-in user's name, the
 * back button is hidden, the menu button starts the menu with code 4100, and a swipe matching the
 * nearer salesperson finishes at Home.
 */
package com.cydetia.customer.activity.invite;

import static com.cydetia.customer.activity.invite.InviteFaceActivityTest.fix;
import static com.cydetia.customer.activity.invite.InviteFaceActivityTest.swipe;
import static com.cydetia.customer.activity.invite.InviteFaceActivityTest.text;
import static com.cydetia.customer.activity.invite.InviteFaceActivityTest.waitForMatch;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.activity.MenuActivity;

import org.junit.Test;

/** Face-to-face invite of a logged-in user (menu 4100): the saved card and token. */
public class InviteFaceMActivityTest extends AppTestCase {

	@Test
	public void loggedInUserMatchesFromTheSavedCardAndGoesHome() {
		// device() also sets the IMEI and mounts storage; its GPS fix is what lets the swipe find
		// the nearer salesperson.
		InviteFaceActivityTest.device().setLastKnownLocation(LocationManager.GPS_PROVIDER,
				fix(LocationManager.GPS_PROVIDER));
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		InviteFaceMActivity face = open(viaMenu(openFromLauncher(), R.id.menu_face_btn));

		// The help overlay is the first activity started.
		assertEquals(MaskActivity.class.getName(), waitForStart(face).getComponent().getClassName());
		assertEquals("刘洋", text(face, R.id.card_name));
		assertEquals(View.GONE, face.findViewById(R.id.head_leftbtn).getVisibility());
		face.findViewById(R.id.menu_btn).performClick();
		Intent menu = waitForStart(face);
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(4100, menu.getIntExtra("menuCode", 0));

		swipe(face, -100);
		waitForMatch(face);
		face.findViewById(R.id.result_finbtn).performClick();
		assertEquals(HomeActivity.class.getName(), waitForStart(face).getComponent().getClassName());
	}
}
