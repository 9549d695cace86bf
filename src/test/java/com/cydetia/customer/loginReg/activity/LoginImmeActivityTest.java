/*
 * Drives the password login screen end to end against the stub server. loginScreen reaches the
 * screen either through the first-run launcher path or directly, and login fills both fields and
 * taps the login button. Each test then checks which activity was started and what the app and
 * user caches hold. The first-run flag is written before launching, so each test chooses which
 * route the launcher takes.
 */
package com.cydetia.customer.loginReg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginImmeActivityTest extends AppTestCase {

	private static final Context APP = RuntimeEnvironment.getApplication();

	/** The app started (fresh or logged out) up to the password login screen. */
	private static Activity loginScreen(boolean firstRun) {
		// The flag is written before launch() so the launcher reads it. When it is true, the
		// login-home screen opens and its password-login row is tapped; when it is false, the
		// launch intent is opened as the login screen itself.
		CacheAppData.keepBoolean(APP, "isFirstRun", firstRun);
		Intent next = launch();
		if (firstRun) {
			Activity home = open(next);
			home.findViewById(R.id.login_imme).performClick();
			next = waitForStart(home);
		}
		return open(next);
	}

	private static void login(Activity screen, String user, String password) {
		((EditText) screen.findViewById(R.id.user_name)).setText(user);
		((EditText) screen.findViewById(R.id.user_password)).setText(password);
		screen.findViewById(R.id.login).performClick();
	}

	@Test
	public void goodPasswordOpensHome() {
		Activity screen = loginScreen(true);
		login(screen, CUSTOMER, CUSTOMER_PASSWORD);
		assertEquals(HomeActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
		// The CUSTOMER account comes back from the stub server as person 1001 with role type 1.
		// The default 0 passed to readInt would show up if no role had been stored.
		assertEquals("1001", CacheUserData.readPersonID(APP));
		assertEquals(1, CacheUserData.readInt(APP, CacheUserData.PERSON_ROLE_TYPE, 0));
		// Reading with a default of true makes this fail if the flag were removed rather than set
		// to false.
		assertFalse(CacheAppData.readBoolean(APP, "isFirstRun", true));
		assertFalse(CacheUserData.readToken(APP).isEmpty());
		assertNull(CacheAppData.read(APP, "password")); // the user's password is not kept on the device
	}

	@Test
	public void emptyFieldsNoNetworkAndWrongPasswordAreRefused() {
		Activity screen = loginScreen(true);
		login(screen, CUSTOMER, "");
		// An empty password is refused with a toast.
		waitForToast("用户名或密码不能为空");
		ConnectivityManager cm = (ConnectivityManager) APP.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The active network is cleared so the screen reports no connectivity. The saved
		// NetworkInfo is put back afterwards so the wrong-password attempt can reach the stub
		// server.
		shadowOf(cm).setActiveNetworkInfo(null);
		login(screen, CUSTOMER, CUSTOMER_PASSWORD);
		waitForToast("请检查网络");
		shadowOf(cm).setActiveNetworkInfo(network);
		// The count is sampled first because the refusal's text is not asserted; a growing count
		// only shows that some answer arrived.
		int toasts = ShadowToast.shownToastCount();
		login(screen, CUSTOMER, "654321");
		waitFor("the refusal", () -> ShadowToast.shownToastCount() > toasts);
		// Letting pending tasks finish means a late navigation would still be caught by the null
		// check below.
		waitForTasks();
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The refused login leaves the cached token empty.
		assertEquals("", CacheUserData.readToken(APP));
	}

	@Test
	public void forgetAndRegisterLinks() {
		// Passing false skips the login-home detour.
		Activity screen = loginScreen(false);
		screen.findViewById(R.id.forget2).performClick();
		// The forget link starts an intent whose data is the stub server's forget page, built with
		// the port the stub server listens on.
		assertEquals("http://127.0.0.1:" + StubServer.port() + "/m/forget.action",
				waitForStart(screen).getDataString());
		screen.findViewById(R.id.register).performClick();
		Intent reg = waitForStart(screen);
		assertEquals(LoginRegActivity.class.getName(), reg.getComponent().getClassName());
		// Type 1 marks registration opened from this screen; the SMS invite screen passes 2.
		assertEquals(1, reg.getIntExtra("type", 0));
	}
}
