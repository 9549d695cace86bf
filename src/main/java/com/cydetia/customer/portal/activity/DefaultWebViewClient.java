/*
 * Toggles two views found under the root passed in: webC becomes visible and webE gone whenever a
 * page starts loading, and the reverse when loading reports an error.
 */
package com.cydetia.customer.portal.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydetia.customer.R;

public class DefaultWebViewClient extends WebViewClient {
	private RelativeLayout webc;
	private LinearLayout webe;

	public DefaultWebViewClient() {

	}

	public DefaultWebViewClient(View mView) {
		webc = (RelativeLayout) mView.findViewById(R.id.webC);
		webe = (LinearLayout) mView.findViewById(R.id.webE);
	}

	/**
	 * Loading the URL here and returning true keeps every link inside this same WebView instead of
	 * handing it to another app.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		webc.setVisibility(View.VISIBLE);
		webe.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		webc.setVisibility(View.GONE);
		webe.setVisibility(View.VISIBLE);
	}
}
