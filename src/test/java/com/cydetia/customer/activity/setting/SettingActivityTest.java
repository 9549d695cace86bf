/*
 * Drives the Settings screen after a real sign-in and a pass through Home's menu; other tests
 * reuse that same path through openSettings. Each test acts through taps and dialogs, then checks
 * what persisted. That covers push hours in the user cache across a reopened screen, files on
 * external storage, the card screen chosen by the kept role, and the device tokens the server
 * records. Logout is checked for a signed-in customer and for role 2, whose confirmation leads to
 * registration instead.
 */
package com.cydetia.customer.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.contact.activity.PersonInfoActivity;
import com.cydetia.customer.loginReg.activity.LoginImmeActivity;
import com.cydetia.customer.loginReg.activity.LoginRegActivity;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/** Settings (menu 4101): push switch and hours, the picture cache, my card by role, logout. */
public class SettingActivityTest extends AppTestCase {

	/** Signs the customer in, starts the app (Home) and opens Settings from the menu. */
	static SettingActivity openSettings() {
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		return open(viaMenu(openFromLauncher(), R.id.menu_setting_btn));
	}

	private static String text(SettingActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/**
	 * Checks the newest alert's message before pressing its positive button, so a wrong or stale
	 * dialog fails here rather than in a later wait.
	 */
	private static AlertDialog confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void pushSwitchAndHoursAreKept() {
		SettingActivity settings = openSettings();
		// The hours row stays hidden until the push row is tapped; the same tap repeated later
		// hides it again.
		assertEquals(View.GONE, settings.findViewById(R.id.new_msgtime_rl).getVisibility());
		settings.findViewById(R.id.new_version_rl).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.new_msgtime_rl).getVisibility());

		settings.findViewById(R.id.new_msgtime_rl).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((TimePicker) picker.findViewById(R.id.timePicker_timer1)).setCurrentHour(8);
		((TimePicker) picker.findViewById(R.id.timePicker_timer2)).setCurrentHour(21);
		// Start hour 8 and end hour 21 are shown as "08:00 - 21:59": the hours are zero-padded and
		// the end runs to minute 59 of its hour.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the new hours", () -> "08:00 - 21:59".equals(text(settings, R.id.new_msgtime_text)));

		// The second screen gets nothing from its intent, so it must read the switch and the hours
		// back from storage.
		SettingActivity again = open(new Intent(settings, SettingActivity.class));
		assertEquals(View.VISIBLE, again.findViewById(R.id.new_msgtime_rl).getVisibility());
		assertEquals("08:00 - 21:59", text(again, R.id.new_msgtime_text));
		again.findViewById(R.id.new_version_rl).performClick();
		assertEquals(View.GONE, again.findViewById(R.id.new_msgtime_rl).getVisibility());
		// With true as the default, this passes only if the tap stored false.
		assertFalse(CacheUserData.readBoolean(again, "isPushOnline", true));
	}

	@Test
	public void localPicturesAreDeletedAfterConfirming() throws IOException {
		File cache = new File(SDCardUtil.CACHE_DIR);
		deleteFiles(cache); // the directory outlives a test
		// One 1536-byte file gives the label 1.50K, since 1536 / 1024 = 1.5, shown with two
		// decimals.
		File picture = new File(SDCardUtil.PICTURE_BIG_DIR, "5003.jpg");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[1536]);
		}
		SettingActivity settings = openSettings();
		assertEquals("删除本地全部图片(1.50K)", text(settings, R.id.delete_cache));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		settings.findViewById(R.id.cache_rl).performClick();
		confirm("删除本地全部图片(1.50K)？");
		waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(picture.exists());
		// Once deleted, the label loses its size, and a second tap only reports that everything is
		// already cleared.
		assertEquals("删除本地全部图片", text(settings, R.id.delete_cache));
		settings.findViewById(R.id.cache_rl).performClick();
		assertEquals("已经全部清空", ShadowToast.getTextOfLatestToast());
	}

	private static void deleteFiles(File dir) {
		// listFiles returns null for a missing directory or a plain file, so the recursion stops
		// at files and a missing cache counts as empty. Children are removed before their
		// directory.
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			deleteFiles(f);
			f.delete();
		}
	}

	@Test
	public void myCardOpensByRoleAndUnregisteredRolesGetTheRedDot() {
		SettingActivity first = openSettings();
		// Roles 0, 2 and 3 lead to registration with types 1, 3 and 4 and show the dot. Roles 1
		// and 4 open the card screen.
		Object[][] roles = { // role, screen, type extra, red dot
				{ 0, LoginRegActivity.class, 1, true }, { 1, PersonInfoActivity.class, 0, false },
				{ 2, LoginRegActivity.class, 3, true }, { 3, LoginRegActivity.class, 4, true },
				{ 4, PersonInfoActivity.class, 0, false } };
		for (Object[] r : roles) {
			CacheUserData.keepInt(first, CacheUserData.PERSON_ROLE_TYPE, (Integer) r[0]);
			// A fresh Settings per role, so the dot and the target come from a screen created
			// after the role was kept.
			SettingActivity settings = open(new Intent(first, SettingActivity.class));
			assertEquals("role " + r[0], r[3], settings.findViewById(R.id.reg_redlight).getVisibility() == View.VISIBLE);
			settings.findViewById(R.id.send_rl).performClick();
			Intent card = shadowOf(settings).getNextStartedActivity();
			assertEquals("role " + r[0], ((Class<?>) r[1]).getName(), card.getComponent().getClassName());
			assertEquals("role " + r[0], r[2], card.getIntExtra("type", 0));
			if (r[1] == PersonInfoActivity.class) {
				assertEquals("edit", card.getStringExtra("edit"));
			}
			// Types 3 and 4 (roles 2 and 3) carry the customer's person id. Only role 2 also
			// carries the phone; role 3 gets null.
			if ((Integer) r[2] >= 3) {
				assertEquals("1001", card.getStringExtra("personID"));
				assertEquals((Integer) r[0] == 2 ? CUSTOMER : null, card.getStringExtra("phone"));
			}
		}
		assertEquals("我的名片", text(first, R.id.reg_text));
	}

	@Test
	public void logoutRemovesTheDeviceTokenClearsTheUserAndOpensPasswordLogin() {
		SettingActivity settings = openSettings();
		// Home started push: the device's token reached the server
		String device = CacheAppData.read(settings, CacheAppData.DEVICE_TOKEN);
		// The token is read from the app cache first; the server must then hold exactly that one
		// token for the customer.
		waitFor("the device token registered", () -> !StubServer.store().deviceTokens(CUSTOMER).isEmpty());
		assertEquals(Collections.singleton(device), StubServer.store().deviceTokens(CUSTOMER));

		settings.findViewById(R.id.logout_bt).performClick();
		confirm("确定要退出吗？");
		// Confirming starts password login with showBack -1, empties the stored token and leaves
		// isFirstRun false. The server's token list empties later, hence the final wait.
		Intent login = waitForStart(settings);
		assertEquals(LoginImmeActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(-1, login.getIntExtra("showBack", 0));
		assertEquals("", CacheUserData.readToken(settings));
		assertFalse(CacheAppData.readBoolean(settings, "isFirstRun", true));
		waitFor("the device token removed", () -> StubServer.store().deviceTokens(CUSTOMER).isEmpty());
	}

	@Test
	public void unregisteredUserIsWarnedAndOfferedRegistrationInstead() {
		SettingActivity settings = openSettings();
		// The role is changed after Settings opened, and the logout tap still shows the
		// unregistered warning instead of the plain question.
		CacheUserData.keepInt(settings, CacheUserData.PERSON_ROLE_TYPE, 2);
		settings.findViewById(R.id.logout_bt).performClick();
		confirm("您还未注册，退出后将无法再次登录。");
		Intent reg = waitForStart(settings);
		assertEquals(LoginRegActivity.class.getName(), reg.getComponent().getClassName());
		assertEquals(3, reg.getIntExtra("type", 0));
		assertEquals(CUSTOMER, reg.getStringExtra("phone"));
		// Confirming the warning opens registration with type 3 and the customer's phone, and the
		// stored token stays, unlike a real logout.
		assertTrue(CacheUserData.readToken(settings).length() > 0);
	}
}
