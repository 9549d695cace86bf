/*
 * Exercises the SMS invite join screen. The fields are filled, and the join area's background
 * shows whether the input is complete. A join tap is answered by a local toast, a toast or dialog
 * driven by the server's reply, or a new screen. serverAnswersRouteTheUser reopens the screen
 * several times from one login-home activity kept in a field. join compares toast and dialog state
 * before and after each tap, so each wait ends on the answer to that tap.
 */
package com.cydetia.customer.loginReg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.widget.pullview.PullToRefreshWebView;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginSMSActivityTest extends AppTestCase {

	private static final Context APP = RuntimeEnvironment.getApplication();

	/**
	 * It is created on first use and then reused, so later smsScreen calls tap the same login home
	 * instead of relaunching the app.
	 */
	private Activity loginHome;

	/** The SMS-invite screen as LoginHome opens it on a fresh start. */
	private Activity smsScreen() {
		if (loginHome == null) {
			loginHome = openFromLauncher();
		}
		loginHome.findViewById(R.id.login_sms).performClick();
		// Each call starts a fresh SMS screen from the same login home.
		return open(waitForStart(loginHome));
	}

	private static void type(Activity sms, String phone, String code) {
		((EditText) sms.findViewById(R.id.invite_mobile)).setText(phone);
		((EditText) sms.findViewById(R.id.invite_num)).setText(code);
	}

	private static int background(Activity sms) {
		// Returns the drawable resource the join layout's background was created from, which
		// reflects whether both fields are filled.
		return shadowOf(sms.findViewById(R.id.invite_addlayout).getBackground()).getCreatedFromResId();
	}

	/** Taps join and waits for the screen to answer with a toast, a dialog or another screen. */
	private static void join(Activity sms) {
		// The toast count and current dialog are captured before the tap. The wait ends when
		// either changes or the screen finishes, so a repeated toast with identical text still
		// counts as an answer.
		int toasts = ShadowToast.shownToastCount();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		sms.findViewById(R.id.invite_addlayout).performClick();
		waitFor("the answer to the join", () -> ShadowToast.shownToastCount() > toasts
				|| ShadowAlertDialog.getLatestAlertDialog() != dialog || sms.isFinishing());
	}

	private static Intent register(Activity sms) {
		// Confirms the latest dialog, the registration offer, and returns the intent it starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return waitForStart(sms);
	}

	@Test
	public void inviteCodeJoinsAndOpensHome() {
		Activity sms = smsScreen();
		type(sms, "13911112222", "");
		// With the code empty, the join area keeps csinvitehsbtn; filling both fields switches it
		// to csinvitebluebtn.
		assertEquals(R.drawable.csinvitehsbtn, background(sms));
		type(sms, "13911112222", "1234");
		assertEquals(R.drawable.csinvitebluebtn, background(sms));
		sms.findViewById(R.id.invite_addlayout).performClick();
		assertEquals(HomeActivity.class.getName(), waitForStart(sms).getComponent().getClassName());
		// An account joined by invite is stored with role type 2, and the typed phone is kept as
		// the username.
		assertEquals(2, CacheUserData.readInt(APP, CacheUserData.PERSON_ROLE_TYPE, 0));
		assertEquals(StubServer.store().accountCard("13911112222").get("personID").getAsString(),
				CacheUserData.readPersonID(APP));
		assertEquals("13911112222", CacheAppData.read(APP, "username"));
		assertFalse(CacheUserData.readToken(APP).isEmpty());
	}

	@Test
	public void emptyFieldsAndNoNetworkAreRefused() {
		Activity sms = smsScreen();
		// A phone of a single space is refused with the wrong-number toast, not treated as a
		// filled field.
		type(sms, " ", "1234");
		sms.findViewById(R.id.invite_addlayout).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(sms, "13911112222", "");
		sms.findViewById(R.id.invite_addlayout).performClick();
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
		// The network is cleared last, since nothing after it in this test needs a connection.
		shadowOf((ConnectivityManager) APP.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(sms, "13911112222", "1234");
		sms.findViewById(R.id.invite_addlayout).performClick();
		assertEquals("当前网络获取失败，请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverAnswersRouteTheUser() {
		// "1": a wrong code is told twice, then registration is offered
		Activity sms = smsScreen();
		type(sms, "13911112222", "0000");
		// Two wrong codes each get the error toast; the third wrong try gets the dialog offering
		// registration instead.
		for (int i = 0; i < 2; i++) {
			join(sms);
			assertEquals("手机号或者验证码错误", ShadowToast.getTextOfLatestToast());
		}
		join(sms);
		assertEquals("让销售再发个邀请，或者直接注册吧。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Intent reg = register(sms);
		assertEquals(LoginRegActivity.class.getName(), reg.getComponent().getClassName());
		// Type 2 and phoneCode tell the registration screen it was opened from here, with this
		// phone.
		assertEquals(2, reg.getIntExtra("type", 0));
		assertEquals("13911112222", reg.getStringExtra("phoneCode"));

		// "6": no invite for the phone, registration is offered with the server's message
		sms = smsScreen();
		type(sms, "13933334444", "1234");
		join(sms);
		assertEquals("没有找到发给13933334444的邀请，您可以直接注册。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Activity regScreen = open(register(sms));
		// The phone is passed on as the phoneCode query parameter of the reg page.
		assertEquals("http://127.0.0.1:" + StubServer.port() + "/m/reg.action?phoneCode=13933334444", shadowOf(
				((PullToRefreshWebView) regScreen.findViewById(R.id.webview)).getRefreshableView()).getLastLoadedUrl());

		// "2": the phone is registered, the password login opens with it
		sms = smsScreen();
		type(sms, CUSTOMER, "1234");
		join(sms);
		// A registered phone leads to the password login screen with the user name already filled
		// in.
		Activity login = open(waitForStart(sms));
		assertEquals(CUSTOMER, ((EditText) login.findViewById(R.id.user_name)).getText().toString());
	}
}
