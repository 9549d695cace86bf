/*
 * Checks the relogin dialog raised when the server refuses a session, from a provider call on Home
 * and from an HTTP client call on the feedback screen. Each test signs in, resets the stub server
 * so the saved token is no longer known, triggers calls until the dialog appears, and checks that
 * it shows only once, sits in the activity's window, and stores a new token after a login with the
 * password typed in. Dialogs are picked out of all shown ones by having both a login button and a
 * username field.
 */
package com.cydetia.customer.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.message.FeedBackActivity;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** The relogin dialog a refused session (errorCode 1003) raises, from both paths that raise it. */
public class ReloginDialogTest extends AppTestCase {

	private static final Context APP = RuntimeEnvironment.getApplication();

	/** The relogin dialogs shown so far. */
	private static List<Dialog> reloginDialogs() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.login) != null
				&& d.findViewById(R.id.username) != null).collect(Collectors.toList());
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Signs in, then the server forgets the session (its store back to the seed). */
	private static String expiredSession() {
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		// Resetting drops the session on the server while the app keeps the token it just saved,
		// so the next call is refused.
		StubServer.reset();
		return CacheUserData.readToken(APP);
	}

	@Test
	public void providerCallRaisesItOnceAndItLogsInAgain() {
		String old = expiredSession();
		Activity home = openFromLauncher();
		waitFor("the relogin dialog", () -> !reloginDialogs().isEmpty());
		// A second call with the same dead session must not raise another dialog, so the count
		// stays at one.
		home.findViewById(R.id.home_trybtn).performClick();
		waitForTasks();
		assertEquals(1, reloginDialogs().size());
		Dialog dialog = reloginDialogs().get(0);
		// a window of the screen, as the platform accepts without the overlay permission
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
		// Sharing the activity's window token ties the dialog to that screen.
		assertSame(home.getWindow().getAttributes().token, dialog.getWindow().getAttributes().token);
		assertEquals(CUSTOMER, text(dialog, R.id.username));
		assertEquals("", text(dialog, R.id.password)); // not kept: the user types it
		((TextView) dialog.findViewById(R.id.password)).setText(CUSTOMER_PASSWORD);
		dialog.findViewById(R.id.login).performClick();
		waitFor("the dialog to close", () -> !dialog.isShowing());
		assertNotEquals(old, CacheUserData.readToken(APP));
	}

	@Test
	public void httpClientCallRaisesItOnceAndEmptyFieldsAreRefused() {
		String old = expiredSession();
		Activity feedback = open(new Intent(APP, FeedBackActivity.class));
		// Sending twice makes two refused calls; still only one dialog may appear.
		for (int i = 0; i < 2; i++) {
			((TextView) feedback.findViewById(R.id.mess)).setText("希望增加夜间模式");
			feedback.findViewById(R.id.head_rightbtn).performClick();
			waitForTasks();
		}
		waitFor("the relogin dialog", () -> !reloginDialogs().isEmpty());
		assertEquals(1, reloginDialogs().size());
		Dialog dialog = reloginDialogs().get(0);
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
		assertSame(feedback.getWindow().getAttributes().token, dialog.getWindow().getAttributes().token);
		((TextView) dialog.findViewById(R.id.password)).setText("");
		// An empty password gets a toast and leaves the dialog open; only the filled-in login
		// closes it and stores a new, non-empty token.
		dialog.findViewById(R.id.login).performClick();
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((TextView) dialog.findViewById(R.id.password)).setText(CUSTOMER_PASSWORD);
		dialog.findViewById(R.id.login).performClick();
		waitFor("the dialog to close", () -> !dialog.isShowing());
		assertNotEquals(old, CacheUserData.readToken(APP));
		assertFalse(CacheUserData.readToken(APP).isEmpty());
	}
}
