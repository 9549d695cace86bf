/*
 * Hosts a WebView for the url extra and passes the communityId extra to the JavaScript bridge.
 * Pages under the configured web host get file access and the injs interface. Links on such a page
 * that leave the host open in a new WebActivity, which grants neither. The retry button reloads
 * the page, and the back key walks WebView history before leaving the screen.
 */
package com.cydetia.customer.portal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.portal.listener.impl.JavaScriptListenerImpl;
import com.cydetia.customer.util.Configuration;

public class WebActivity extends BaseMActivity {
	WebView webView = null;
	private String url;
	public String communityId = "";
	private Button web_error_trybtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_webview);
	}

	@Override
	protected void getView() {
		webView = (WebView) findViewById(R.id.webview);
		web_error_trybtn = (Button) findViewById(R.id.web_error_trybtn);
	}

	@Override
	protected void setView() {

	}

	@Override
	protected void setListener() {
		web_error_trybtn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.web_error_trybtn:
			webView.reload();
			break;
		}
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		// settingWebview reads url, so both extras must be read before it runs and before loading.
		communityId = intent.getStringExtra("communityId");
		url = intent.getStringExtra("url");
		settingWebview();
		webView.loadUrl(url);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void settingWebview() {
		// 只有门户服务器的页面才能读本地文件、调用客户端（injs）
		final String host = Configuration.getWebHost(this) + "/";
		// The trailing slash makes the prefix check exact: with web host H, "H/index" is a portal
		// page but "Hx/index" is not.
		final boolean portal = url.startsWith(host);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(portal);
		webSettings.setAppCacheEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDatabaseEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSaveFormData(false);
		if (portal) {
			webView.addJavascriptInterface(new JavaScriptListenerImpl(WebActivity.this, webView, communityId), "injs");
		}
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webView.setWebViewClient(new DefaultWebViewClient(getWindow().getDecorView()) {
			// 门户页面里指向服务器以外的链接在新的 WebActivity（没有 injs）打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Pages outside the host, and links on a portal page that stay inside it, load in
				// this WebView through the parent client.
				if (!portal || link.startsWith(host)) {
					return super.shouldOverrideUrlLoading(view, link);
				}
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("url", link);
				// communityId is carried over, but the new screen's url lies outside the host, so
				// it gets no file access or injs.
				intent.putExtra("communityId", communityId);
				startActivity(intent);
				return true;
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Only a Back key-down with history left is consumed; otherwise returning false
				// lets the activity handle Back.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();
					flag = true;
				}
				return flag;
			}
		});
	}
}
