/*
 * Tests the injs bridge that the portal screen registers. It calls the bridge off the main thread,
 * as page script would, then waits for what the bridge posts back: toasts, reloads, back steps and
 * the screen finishing.
 */
package com.cydetia.customer.portal.listener.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.Screens;
import com.cydetia.customer.portal.activity.WebPullActivity;
import com.cydetia.customer.portal.listener.JavaScriptListener;
import com.cydetia.customer.widget.pullview.PullToRefreshWebView;
import com.cydetia.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class JavaScriptListenerImplTest extends Screens {

	private static WebView web(WebPullActivity page) {
		return ((PullToRefreshWebView) page.findViewById(R.id.webview)).getRefreshableView();
	}

	/** window.injs of the page, as the screen registered it. */
	private static JavaScriptListener injs(WebView web) {
		// Robolectric keeps each registered interface under its script name.
		return (JavaScriptListener) shadowOf(web).getJavascriptInterface("injs");
	}

	/** Calls the bridge as a page does, on a thread of the page's own, and waits for the call to return. */
	private static void fromPage(Runnable call) throws InterruptedException {
		// Bridge calls arrive on a thread that is not the UI thread. join finishes the call
		// itself, and the work it posts to the main looper is then awaited with waitFor.
		Thread bridge = new Thread(call, "JavaBridge");
		bridge.start();
		bridge.join();
	}

	@Test
	public void joinWorkJoinsOnceThenSaysAlreadyJoinedAndReloads() throws Exception {
		WebView web = web(portal());
		fromPage(() -> injs(web).joinWork("3003", "金色家园"));
		waitFor("the join", () -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
		// A first join adds the community on the server and reloads the page once.
		assertTrue(StubServer.store().communitiesOf(CUSTOMER).contains("3003"));
		assertEquals(1, shadowOf(web).getReloadInvocations());
		fromPage(() -> injs(web).joinWork("3003", "金色家园"));
		// Joining the same community again shows a different toast but still reloads.
		waitFor("the answer", () -> "你已经加入过该社区了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, shadowOf(web).getReloadInvocations());
		fromPage(() -> injs(web).joinWork("3999", "无此社区"));
		// An unknown community shows the e3000 description and does not reload.
		waitFor("the failure", () -> ErrorCode.e3000.desc().equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void goBackAndItsAliasesGoBackInThePageOnTheUiThreadThenClose() throws Exception {
		WebPullActivity page = portal();
		WebView web = web(page);
		// Five history entries give each of the four back calls somewhere to go.
		for (int i = 0; i < 5; i++) {
			shadowOf(web).pushEntryToHistory(web.getUrl() + "#" + i);
		}
		Runnable[] calls = { injs(web)::goBack, injs(web)::goTop, injs(web)::goList, injs(web)::goBackup };
		for (int i = 0; i < calls.length; i++) {
			fromPage(calls[i]);
			// Right after the call returns, the count is still i, because goBack is posted to the
			// UI thread. waitFor then sees it reach i + 1.
			assertEquals("WebView calls wait for the UI thread", i, shadowOf(web).getGoBackInvocations());
			int n = i + 1;
			waitFor("going back", () -> shadowOf(web).getGoBackInvocations() == n);
		}
		assertFalse(page.isFinishing());
		// goFinish with null arguments closes the screen.
		fromPage(() -> injs(web).goFinish(null, null));
		waitFor("closing", page::isFinishing);
	}
}
