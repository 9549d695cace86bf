/*
 * Walks from Settings into About and checks the heading and the version label. Tapping the mail
 * address must produce a chooser that wraps a send intent addressed to the shown address. The back
 * button must then finish the screen.
 */
package com.cydetia.customer.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;

import org.junit.Test;

/** About (from Settings): the version, the contact mail, back. */
public class AboutActivityTest extends AppTestCase {

	@Test
	public void showsTheVersionMailsTheContactAndGoesBack() {
		SettingActivity settings = SettingActivityTest.openSettings();
		settings.findViewById(R.id.about_rl).performClick();
		AboutActivity about = open(waitForStart(settings));
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.head_text)).getText().toString());
		assertEquals("V2.5", ((TextView) about.findViewById(R.id.app_name)).getText().toString());

		about.findViewById(R.id.email).performClick();
		// The mail app is not started directly: the tap yields a chooser, and the chooser's extra
		// holds the send intent.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The expected recipient is read from the label itself, so the check holds for whatever
		// address the layout shows.
		String address = ((TextView) about.findViewById(R.id.email)).getText().toString();
		assertArrayEquals(new String[] { address }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		about.findViewById(R.id.head_leftbtn).performClick();
		assertTrue(about.isFinishing());
	}
}
