/*
 * Opens the web page named by the "url" extra in a WebView under a top bar. processLogic reads the
 * url and communityID extras, sets the title, then configures the WebView with JavaScript, DOM
 * storage, databases, geolocation and no caching. It exposes a JavaScriptListenerImpl bound to the
 * community ID under the name "injs" before loading the page. The back button finishes the
 * activity and the error retry button reloads the current page.
 */
package com.cydetia.customer.activity.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.portal.activity.DefaultWebViewClient;
import com.cydetia.customer.portal.listener.impl.JavaScriptListenerImpl;

public class PortalDetailActivity extends BaseMActivity {

	/** 顶部标题栏 */
	private RelativeLayout mTopbar;
	
	/** 返回按钮 */
	private ImageButton mBack;
	
	/** 顶部标题 */
	private TextView mTitle;
	
	private WebView mWeb;
	
	private Button web_error_trybtn;
	
	private String weburl;
	
	private String mCommunityID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_webview);	
	}

	@Override
	protected void getView() {
		mTopbar = (RelativeLayout) findViewById(R.id.top_bar);
		mBack = (ImageButton) mTopbar.findViewById(R.id.head_leftbtn);
		mTitle = (TextView) mTopbar.findViewById(R.id.head_text);
		mWeb = (WebView) findViewById(R.id.webview);
		web_error_trybtn = (Button) findViewById(R.id.web_error_trybtn);
	}

	@Override
	protected void setView() {
		mTopbar.setVisibility(View.VISIBLE);
		
	}
	
	@Override 
	protected void setListener() {
		mBack.setOnClickListener(this);
		web_error_trybtn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch(view.getId()) {
		case R.id.web_error_trybtn:
			// reload repeats the WebView's current load, which is the URL last loaded.
			mWeb.reload();
			break;
		case R.id.head_leftbtn:
			finish();
			break;
		}
	}
	
	@Override
	protected void processLogic() {
		
		mTitle.setText(getString(R.string.portal));
		
		weburl = getIntent().getStringExtra("url");
		// The community ID must be read before settingWebView, because the JavaScript bridge
		// receives it when it is constructed.
		mCommunityID = getIntent().getStringExtra("communityID");
		
		// Settings and the bridge are applied before loadUrl, so the first page load already has
		// JavaScript enabled and the injs object present.
		settingWebView();/*将WebView设置为支持js*/
		mWeb.loadUrl(weburl);
	}
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void settingWebView() {

		mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings webSettings = mWeb.getSettings();
		 // 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);
		// 设置允许JS弹窗
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置允许访问文件数据  
		webSettings.setAllowFileAccess(true);
		//启用或禁用应用程序缓存  
		webSettings.setAppCacheEnabled(true);
		//使用内置缩放机制
		webSettings.setBuiltInZoomControls(true);
		//设置WebView默认编码
		webSettings.setDefaultTextEncodingName("utf-8");
		
		//启用或禁用html5 Databases
		webSettings.setDatabaseEnabled(true);
		//cache mode
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webSettings.setDomStorageEnabled(true);  
		//地理定位  
		webSettings.setGeolocationEnabled(true);
		
		
		
		// Page scripts reach this object as window.injs and can call its exposed methods.
		mWeb.addJavascriptInterface(new JavaScriptListenerImpl(this, mWeb, mCommunityID), "injs");
		
		// The client receives the window's decor view rather than the WebView itself.
		mWeb.setWebViewClient(new DefaultWebViewClient(getWindow().getDecorView()));
	
	}
		
}
