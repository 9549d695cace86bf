/*
 * Tests the portal web screen, and the plain web screen it opens, under Robolectric, whose WebView
 * loads nothing. Each test calls the WebViewClient callbacks, touches and key listener by hand. It
 * then checks the pull header's scroll offset, the error and content views, reload counts, history
 * and the screens started. key reaches the page's OnKeyListener through View's private listener
 * record, and drag replays a vertical gesture.
 */
package com.cydetia.customer.portal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.Screens;
import com.cydetia.customer.activity.attach.FileActivity;
import com.cydetia.customer.portal.listener.JavaScriptListener;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.widget.pullview.PullToRefreshWebView;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;

import java.lang.reflect.Field;

public class WebPullActivityTest extends Screens {

	/** A key pressed, handed to the page's key listener (Robolectric's WebView passes keys to none). */
	private static boolean key(WebView web, int code) throws Exception {
		// Reading View's private fields by reflection ties this helper to the Android classes
		// Robolectric runs.
		Field info = View.class.getDeclaredField("mListenerInfo");
		info.setAccessible(true);
		Object listeners = info.get(web);
		Field key = listeners.getClass().getDeclaredField("mOnKeyListener");
		key.setAccessible(true);
		// The listener's own result is returned, so callers can tell whether the key was consumed.
		return ((View.OnKeyListener) key.get(listeners)).onKey(web, code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private static void back(WebView web) throws Exception {
		// The consumed flag is dropped here; tests check the URL or the finishing state instead.
		key(web, KeyEvent.KEYCODE_BACK);
	}

	/**
	 * Every event shares one timestamp, and the first move repeats the down position. For example,
	 * drag(pull, 10, 60, 200, 400) goes down at y 10, moves through 10, 60, 200 and 400, and lifts
	 * at 400.
	 */
	private static void drag(View v, float... ys) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (float y : ys) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}

	@Test
	public void pageLoadsRefreshingShowsTheErrorViewRetriesAndReloadsOnAPull() {
		WebPullActivity page = portal();
		PullToRefreshWebView pull = page.findViewById(R.id.webview);
		WebView web = pull.getRefreshableView();
		String url = Configuration.getPortalUrl(page, "3001", "1001", "1");
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// A negative scrollY means the header is pulled into view, so the first load already shows
		// a refresh.
		assertTrue("refreshing", pull.getScrollY() < 0);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		// After an error, the finish callback ends the refresh at scroll 0 and shows the error
		// view in place of the content view.
		client.onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", url);
		client.onPageFinished(web, url);
		assertEquals(0, pull.getScrollY());
		assertEquals(View.VISIBLE, shown(page, R.id.webE));
		assertEquals(View.GONE, shown(page, R.id.webC));

		// Retry reloads once and starts a refresh. A finish with no error then brings the content
		// view back.
		page.findViewById(R.id.web_error_trybtn).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertTrue("refreshing", pull.getScrollY() < 0);
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
		assertEquals(View.VISIBLE, shown(page, R.id.webC));
		assertEquals(View.GONE, shown(page, R.id.webE));

		// A 390-pixel downward drag, past the header, triggers the second reload.
		drag(pull, 10, 60, 200, 400);
		assertEquals(2, shadowOf(web).getReloadInvocations());
		assertTrue("refreshing", pull.getScrollY() < 0);
	}

	@Test
	public void portalLinksLoadInPlaceAndBackGoesThroughTheirHistoryFirst() throws Exception {
		WebPullActivity page = portal();
		WebView web = ((PullToRefreshWebView) page.findViewById(R.id.webview)).getRefreshableView();
		String url = web.getUrl(), topic = url + "&page=2";
		// Robolectric's history is not filled by loadUrl, so the test pushes each entry itself.
		shadowOf(web).pushEntryToHistory(url);
		// A link under the portal URL loads in this same WebView: the override returns true and
		// the link becomes the last loaded URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, topic));
		assertEquals(topic, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(topic);
		// Any key other than back returns false and passes on to the screen.
		assertFalse("passed on", key(web, KeyEvent.KEYCODE_A));
		assertFalse(page.isFinishing());
		// The first back returns to the previous entry. The second has no history left and
		// finishes the screen.
		back(web);
		assertEquals(url, web.getUrl());
		assertFalse(page.isFinishing());
		back(web);
		assertTrue(page.isFinishing());
	}

	@Test
	public void otherLinksOpenWebActivityWhoseErrorViewStaysAndWhosePageOpensFilesOfTheCommunity() {
		WebPullActivity page = portal();
		WebView portal = ((PullToRefreshWebView) page.findViewById(R.id.webview)).getRefreshableView();
		// A link to another path on the stub server starts WebActivity instead of loading in
		// place.
		String link = "http://127.0.0.1:" + StubServer.port() + "/m/c.action?c=4002";
		shadowOf(portal).getWebViewClient().shouldOverrideUrlLoading(portal, link);
		WebActivity inner = open(waitForStart(page));
		WebView web = inner.findViewById(R.id.webview);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, link, null);
		client.onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", link);
		client.onPageFinished(web, link);
		assertEquals(View.VISIBLE, shown(inner, R.id.webE));
		inner.findViewById(R.id.web_error_trybtn).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());

		((JavaScriptListener) shadowOf(web).getJavascriptInterface("injs")).goOpenFile("5004", "购房须知.txt");
		// The file screen gets the file id and name from the page and the community the portal was
		// opened for, 3001.
		Intent file = waitForStart(inner);
		assertEquals(FileActivity.class.getName(), file.getComponent().getClassName());
		assertEquals("5004", file.getStringExtra("fileID"));
		assertEquals("购房须知.txt", file.getStringExtra("fileName"));
		assertEquals("3001", file.getStringExtra("communityID"));

		String outside = "https://www.example.com/";
		// The inner page sends this link to a further WebActivity, which registers no injs bridge.
		assertTrue(client.shouldOverrideUrlLoading(web, outside)); // not in this page, which has window.injs
		WebActivity other = open(waitForStart(inner));
		WebView otherWeb = other.findViewById(R.id.webview);
		assertEquals(outside, shadowOf(otherWeb).getLastLoadedUrl());
		assertNull(shadowOf(otherWeb).getJavascriptInterface("injs"));
	}
}
