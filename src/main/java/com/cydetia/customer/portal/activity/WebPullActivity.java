/*
 * Shows a community portal page in a pull-to-refresh WebView, taking the page address and
 * community id from the launching Intent. processLogic reads those extras, configures the WebView
 * through settingWebview and starts the load with the refresh indicator on; onPageFinished turns
 * the indicator off again, and both pull-down and the retry button restart it. Links outside the
 * portal address open in a separate WebActivity, and the back key walks the WebView history before
 * closing the screen.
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
import com.cydetia.customer.widget.pullview.PullToRefreshBase;
import com.cydetia.customer.widget.pullview.PullToRefreshWebView;

/**
 * 门户页面<br>
 */
public class WebPullActivity extends BaseMActivity {

	private WebView webView = null;

	private PullToRefreshWebView pullView = null;

	private Button web_error_trybtn;

	// 门户地址
	private String webUrl;

	// 社区id
	private String communityId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is used later by the link handler to start WebActivity.
		mContext = this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_webview_pull);
	}

	@Override
	protected void getView() {

		web_error_trybtn = (Button) findViewById(R.id.web_error_trybtn);

		pullView = (PullToRefreshWebView) findViewById(R.id.webview);

		// 仅允许下拉刷新
		pullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// The inner WebView is what gets configured, loaded and navigated; the wrapper draws the
		// pull indicator around it.
		webView = pullView.getRefreshableView();

	}

	@Override
	protected void setView() {

	}

	@Override
	protected void setListener() {

		web_error_trybtn.setOnClickListener(this);

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.web_error_trybtn:
			// Turning the indicator on here is balanced by onRefreshComplete in onPageFinished
			// when the reload finishes.
			pullView.setRefreshing();
			webView.reload();
			break;
		}

	}

	@Override
	protected void processLogic() {

		// 接受参数
		Intent intent = getIntent();
		// Must be read before settingWebview, which passes communityId into the JavaScript
		// interface and the link handler.
		communityId = intent.getStringExtra("communityId");
		webUrl = intent.getStringExtra("url");

		// 设置webView相关属性
		settingWebview();

		// 加载界面
		webView.loadUrl(webUrl);
		// processLogic relies on getView having already set webView and pullView.
		pullView.setRefreshing();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void settingWebview() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);// 可以读取本地资源
		settings.setAppCacheEnabled(true);// 允许缓存
		settings.setBuiltInZoomControls(true);// 设置显示缩放按钮
		settings.setDefaultTextEncodingName("utf-8");
		settings.setDatabaseEnabled(true);
		// The first load prefers cached content; onPageFinished switches to LOAD_NO_CACHE so later
		// reloads fetch from the network.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式
		settings.setSaveFormData(false);
		// 添加js监听 这样html就能调用客户端
		webView.addJavascriptInterface(new JavaScriptListenerImpl(this, webView, communityId),
				"injs");
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		webView.setWebViewClient(new DefaultWebViewClient(getWindow().getDecorView()) {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = true;
				// A link whose text begins with the portal address is left to the default client;
				// any other link starts WebActivity with the same community id and returns true,
				// so this WebView does not load it.
				if (url.startsWith(webUrl)) {
					flag = super.shouldOverrideUrlLoading(view, url);
				} else {
					// 打开一个新的webActivity
					Intent intent = new Intent();
					intent.setClass(WebPullActivity.this.mContext, WebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("communityId", communityId);
					mContext.startActivity(intent);
				}
				return flag;

			}

			// 页面加载完毕 关闭刷新显示
			public void onPageFinished(WebView view, String url) {
				pullView.onRefreshComplete();
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			};

		});

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				boolean flag = true;

				// Checking ACTION_DOWN makes one back press count once, since the matching
				// ACTION_UP returns false and is passed on.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {// 只处理返回键的向下事件

					if (webView.canGoBack()) {
						webView.goBack();// 返回上一页面
					} else {
						// With no history left, the back press closes the screen.
						WebPullActivity.this.finish();
					}
				} else {// 本次不处理其他按键、其他动作，传给后续的动作
					flag = false;
				}
				return flag;
			}
		});

	}

}
