/*
 * Covers the registration web screen, which loads the stub server's reg page. A finished
 * registration is reported back through the page's injs JavaScript bridge and ends on Home with
 * the user data cached. Settings reopens the page with query parameters that depend on the cached
 * role type. A load error swaps the web container for a retry view. Screens are reached through
 * the app's own clicks, so the tests also check the intents those clicks produce.
 */
package com.cydetia.customer.loginReg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.activity.setting.SettingActivity;
import com.cydetia.customer.portal.listener.JavaScriptListener;
import com.cydetia.customer.widget.pullview.PullToRefreshWebView;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LoginRegActivityTest extends AppTestCase {

	private static final Context APP = RuntimeEnvironment.getApplication();

	/**
	 * Every expected URL is built here, so all of them use the port the stub server actually
	 * listens on.
	 */
	private static String regHost() {
		return "http://127.0.0.1:" + StubServer.port() + "/m/reg.action";
	}

	private static WebView webView(Activity reg) {
		// The pull-to-refresh wrapper holds the real WebView, where Robolectric records loaded
		// URLs and registered JavaScript interfaces.
		return ((PullToRefreshWebView) reg.findViewById(R.id.webview)).getRefreshableView();
	}

	/** The registration screen as LoginHome's register row opens it on a fresh start. */
	private static Activity fromLoginHome() {
		Activity home = openFromLauncher();
		home.findViewById(R.id.login_reg).performClick();
		return open(waitForStart(home));
	}

	@Test
	public void registeredPageLogsInAndOpensHome() throws Exception {
		Activity reg = fromLoginHome();
		assertEquals(regHost(), shadowOf(webView(reg)).getLastLoadedUrl());
		// the page's form is sent, then its script calls window.injs.goFinish on the bridge thread
		HttpURLConnection form = (HttpURLConnection) new URL(regHost()).openConnection();
		// Posting the form straight to the stub server creates the account that the bridge call
		// below then logs in with.
		form.setDoOutput(true);
		form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = form.getOutputStream()) {
			out.write("mobile=13955556666&password=654321&personName=Wu".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, form.getResponseCode());
		JavaScriptListener injs = (JavaScriptListener) shadowOf(webView(reg)).getJavascriptInterface("injs");
		// The bridge method runs on a thread of its own rather than the main thread. join makes
		// sure it has returned before the test waits for the next activity.
		Thread bridge = new Thread(() -> injs.goFinish("13955556666", "654321"));
		bridge.start();
		bridge.join();
		assertEquals(HomeActivity.class.getName(), waitForStart(reg).getComponent().getClassName());
		// This registration path stores role type 4, unlike the 1 stored after password login.
		assertEquals(4, CacheUserData.readInt(APP, CacheUserData.PERSON_ROLE_TYPE, 0));
		// The expected person ID comes from the stub server's stored card for the new mobile
		// number.
		assertEquals(StubServer.store().accountCard("13955556666").get("personID").getAsString(),
				CacheUserData.readPersonID(APP));
	}

	@Test
	public void settingsOpensTheFormOfTheUnregisteredAccount() {
		signIn(CUSTOMER, CUSTOMER_PASSWORD);
		String token = CacheUserData.readToken(APP);
		Activity settings = open(new Intent(APP, SettingActivity.class));
		// The role type is overwritten after settings opens and is read at the click. With token
		// T, role 2 loads reg.action?access_token=T&phone=CUSTOMER&personID=1001, and role 3 loads
		// the same URL without the phone parameter.
		CacheUserData.keepInt(APP, CacheUserData.PERSON_ROLE_TYPE, 2);
		settings.findViewById(R.id.send_rl).performClick();
		assertEquals(regHost() + "?access_token=" + token + "&phone=" + CUSTOMER + "&personID=1001",
				shadowOf(webView(open(waitForStart(settings)))).getLastLoadedUrl());
		CacheUserData.keepInt(APP, CacheUserData.PERSON_ROLE_TYPE, 3);
		settings.findViewById(R.id.send_rl).performClick();
		assertEquals(regHost() + "?access_token=" + token + "&personID=1001",
				shadowOf(webView(open(waitForStart(settings)))).getLastLoadedUrl());
	}

	@Test
	public void pageErrorShowsTheRetryView() {
		Activity reg = fromLoginHome();
		WebView web = webView(reg);
		// Calling the client's onReceivedError directly simulates a failed load, using the code
		// and description given here.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", regHost());
		assertEquals(View.GONE, reg.findViewById(R.id.webC).getVisibility());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.webE).getVisibility());
		reg.findViewById(R.id.web_error_trybtn).performClick();
		// The retry button reloads the current page once rather than loading a new URL.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}
}
