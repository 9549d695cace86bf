/*
 * Checks MenuActivity as reached from a BaseFActivity screen. Each button's result makes the
 * screen start the matching section, the menu marks the section it was opened from, and a tap on
 * its background closes it with nothing started. AppTestCase.viaMenu runs each round trip: it
 * opens the menu, clicks a button, hands the menu's result back to the screen and returns the
 * intent the screen starts next.
 */
package com.cydetia.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.invite.InviteFaceMActivity;
import com.cydetia.customer.activity.message.FeedBackActivity;
import com.cydetia.customer.activity.setting.SettingActivity;
import com.cydetia.customer.contact.activity.ContactActivity;
import com.cydetia.customer.portal.activity.FindPortalActivity;

import org.junit.Test;

public class MenuActivityTest extends Screens {

	private static void assertOpens(HomeActivity home, int button, Class<?> screen) {
		assertEquals(screen.getName(), viaMenu(home, button).getComponent().getClassName());
	}

	@Test
	public void eachButtonOpensItsSection() {
		HomeActivity home = home(CUSTOMER);
		// Feedback opens on top of home, so home stays unfinished. Choosing home starts a new
		// HomeActivity and finishes this one. The later buttons still go through the same finished
		// object, which can still start activities in Robolectric.
		assertOpens(home, R.id.menu_idea_btn, FeedBackActivity.class);
		assertFalse("feedback opens on top of the screen", home.isFinishing());
		assertOpens(home, R.id.menu_index_btn, HomeActivity.class);
		assertTrue("a section replaces the screen", home.isFinishing());
		assertOpens(home, R.id.menu_addlist_btn, ContactActivity.class);
		assertOpens(home, R.id.menu_find_btn, FindPortalActivity.class);
		assertOpens(home, R.id.menu_face_btn, InviteFaceMActivity.class);
		assertOpens(home, R.id.menu_setting_btn, SettingActivity.class);
	}

	@Test
	public void menuHighlightsTheCurrentSectionAndABackgroundTapClosesIt() {
		HomeActivity home = home(CUSTOMER);
		home.findViewById(R.id.menu_btn).performClick();
		Intent request = waitForStart(home);
		MenuActivity menu = open(request);
		// The menu marks the section it was opened from by showing its image and hiding its text
		// label.
		assertEquals(View.VISIBLE, shown(menu, R.id.menu_index_image));
		assertEquals(View.GONE, shown(menu, R.id.menu_index_text));
		menu.findViewById(R.id.menu_bg).performClick();
		assertTrue(menu.isFinishing());
		// A background tap leaves a result with no data, and handing it back must start nothing.
		shadowOf(home).receiveResult(request, shadowOf(menu).getResultCode(), null);
		assertNull(shadowOf(home).getNextStartedActivity());

		FindPortalActivity find = open(viaMenu(home, R.id.menu_find_btn));
		// The hardware menu key opens the menu too. Opened from FindPortalActivity, the menu marks
		// find and no longer marks home.
		find.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		MenuActivity again = open(waitForStart(find));
		assertEquals(View.VISIBLE, shown(again, R.id.menu_find_image));
		assertEquals(View.GONE, shown(again, R.id.menu_index_image));
	}
}
