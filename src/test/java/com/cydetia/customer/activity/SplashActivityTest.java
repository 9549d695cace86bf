/*
 * Drives the launcher screen from each starting state and checks which screen it leads to: a fresh
 * install goes to the login home, a saved login goes to Home, one near its expiry goes to Home
 * after its token is replaced, and an expired one goes to password login carrying the username
 * from a view link. A last case points external storage at a folder that is never created, so the
 * app's folders fall back under its internal files directory and the action log is written there.
 */
package com.cydetia.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.loginReg.activity.LoginHomeActivity;
import com.cydetia.customer.loginReg.activity.LoginImmeActivity;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

public class SplashActivityTest extends AppTestCase {

	private static final Context APP = RuntimeEnvironment.getApplication();

	@Test
	public void freshStartReachesLoginHome() {
		// With no one signed in the launcher picks the login home; the avatar folder must exist
		// afterwards, and the version host taken from the stub server must reach the app cache,
		// which happens asynchronously, hence the wait.
		assertEquals(LoginHomeActivity.class.getName(), launch().getComponent().getClassName());
		assertTrue(FilePathUtil.getDownloadAvatarFolder().isDirectory());
		String versionHost = "http://127.0.0.1:" + StubServer.port() + "/mobile/version";
		waitFor("the server's hosts in the app cache", () -> versionHost.equals(CacheAppData.read(APP, "mobile.version.host")));
	}

	@Test
	public void savedValidLoginReachesHome() {
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void loginExpiringSoonReachesHomeAndIsRefreshed() {
		// Five days of token lifetime is 5 × 24 × 3600 = 432000 seconds, short enough that the
		// launcher is expected to renew it, so once the background tasks end the saved token
		// differs from the one read before launch.
		StubServer.settings().tokenSeconds = 5L * 24 * 3600;
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		String old = CacheUserData.readToken(APP);
		assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
		waitForTasks();
		assertNotEquals(old, CacheUserData.readToken(APP));
		assertTrue(AccessTokenKeeper.check(APP));
	}

	@Test
	public void expiredLoginReachesPasswordLoginWithTheLaunchUsername() {
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		// Putting the saved expiry time a second in the past makes the login count as expired
		// while the rest of the signed-in state stays.
		CacheUserData.keepLong(APP, CacheUserData.ACCESS_TOEKN_TIME, System.currentTimeMillis() - 1000);
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("cydetia-customer://login?username=13911112222"))
				.setClass(APP, SplashActivity.class);
		Intent next = waitForStart(open(view));
		assertEquals(LoginImmeActivity.class.getName(), next.getComponent().getClassName());
		// A showBack of -1 is the value the launcher is expected to pass to the password login
		// screen on this path.
		assertEquals(-1, next.getIntExtra("showBack", 0));
		Activity login = open(next);
		assertEquals("13911112222", ((EditText) login.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void aCardThatCannotBeWrittenLeavesTheFoldersInsideWithTheActionLog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This directory under the cache folder is never created, so the mounted card cannot be
		// written.
		ShadowEnvironment.setExternalStorageDirectory(new File(RuntimeEnvironment.getApplication().getCacheDir(), "no-card").toPath());
		SplashActivity splash = openLauncher();
		assertEquals(LoginHomeActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
		assertTrue(FilePathUtil.getDownloadAvatarFolder().getPath().startsWith(splash.getFilesDir().getPath()));
		splash.addAction(SplashActivity.class, "start");
		String log = new String(Files.readAllBytes(FilePathUtil.getLogFile("action.log").toPath()), "UTF-8");
		assertTrue(log.endsWith(SplashActivity.class.getName() + ".start\n"));
	}
}
