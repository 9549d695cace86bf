/*
 * Shows the registration and password web pages in a pull-to-refresh WebView. processLogic reads
 * the cached access token and the type extra. It then configures the WebView, loads a URL built
 * from the registration address plus type-specific query parameters, and shows the refresh
 * indicator, which onPageFinished clears. When the page calls injs.goFinish with a mobile number
 * and password, the activity logs in with them on the UI thread, stores the registered-user role
 * and opens HomeActivity. The title is always set to 注册, whatever the type.
 */
package com.cydetia.customer.loginReg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.HomeActivity;
import com.cydetia.customer.activity.base.BaseFActivity;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.portal.activity.DefaultWebViewClient;
import com.cydetia.customer.portal.listener.impl.JavaScriptListenerImpl;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.customer.widget.pullview.PullToRefreshBase;
import com.cydetia.customer.widget.pullview.PullToRefreshWebView;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.person.MPersonCard;

/**
 * 注册和忘记密码
 *
 */
public class LoginRegActivity extends BaseMActivity implements View.OnClickListener{
	
	private RelativeLayout mTopbar;
	private ImageButton mBack;
	private TextView mTitle;
	/**
	 * Read from the user cache in processLogic and appended as-is to the URL for types 3 and 4.
	 */
	private String mAccessToken;

	WebView webView = null;
	private Button againbtn;
	private PullToRefreshWebView pullView;
	private int type;
	private String webUrl;
	private Intent fromIntent;
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_webview_pull);
	}

	@Override
	protected void getView() {
		mTopbar = (RelativeLayout) findViewById(R.id.top_bar);
		mBack = (ImageButton)mTopbar.findViewById(R.id.head_leftbtn);
		mTitle = (TextView) mTopbar.findViewById(R.id.head_text);
		
		againbtn = (Button) findViewById(R.id.web_error_trybtn);
		pullView = (PullToRefreshWebView) findViewById(R.id.webview);
		// Pull-to-refresh is allowed only from the top of the page.
		pullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		webView = pullView.getRefreshableView();
	}

	

	@Override
	protected void setView() {
		mTopbar.setVisibility(View.VISIBLE);
		mTitle.setText("注册");
	}
	@Override
	protected void processLogic() {	
		mAccessToken = CacheUserData.read(mContext, "access_token");
		djcService = new CydeTiaCustomerService(this);
		
		fromIntent = getIntent();
		type =fromIntent.getIntExtra("type", 0);//1 注册，2 自动输入验证码登录 ，3 快速登录点击切换密码登录 4 忘记密码 
		
		settingWebview();
		// Runs after settingWebview has started loading, and shows the indicator until
		// onPageFinished calls onRefreshComplete.
		pullView.setRefreshing();
	}

	
	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		againbtn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch(v.getId()){
		case R.id.web_error_trybtn://点击重新加载
			// Reloads whatever page the WebView currently shows, which may differ from the URL
			// first built in settingWebview.
			webView.reload();
			break;
		case R.id.head_leftbtn://点击返回
			finish();
			break;
		}	
	}

	CydeTiaCustomerService djcService = null;
	/**
	 * 添加各种WebView帮助对象
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void settingWebview() {
		// The base address. The switch below may append a query string before loadUrl.
		webUrl = Configuration.getRegUrl(mContext);//注册url
		/*WebSettings的设置*/
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//设置webview支持javascript脚本  
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口  
		webSettings.setAllowFileAccess(true);//允许访问文件   
		/*各种缓存*/
		webSettings.setAppCacheEnabled(true);//启用应用缓存  
		webSettings.setBuiltInZoomControls(true);//设置webview支持缩放功能 
		/*字符编码*/
		webSettings.setDefaultTextEncodingName("utf-8");//设置编码
		webSettings.setDatabaseEnabled(true);
		
		/*缓存模式*/
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存，没有缓存时从网络加载
		/*密码保存*/
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);//关闭表单数据保存  

		// The object is exposed to page scripts as "injs". The @JavascriptInterface annotation is
		// what makes goFinish callable from JavaScript on current Android versions.
		webView.addJavascriptInterface(new JavaScriptListenerImpl(this, webView,null){
			@Override
			@JavascriptInterface
			public void goFinish(final String mobile,final String pwd) {
				// injs的方法在页面的桥接线程上调用：登录回到UI线程启动
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Unlike LoginImmeActivity, this path shows no progress and does not call
						// finish(), so this activity stays on the back stack under HomeActivity.
						ServiceFactory.getLoginService(LoginRegActivity.this.mContext).login(mobile, pwd, 
								"1",new DefaultDataCallbackHandler<Void, Void, MPersonCard>(LoginRegActivity.this.errorHandler) {
									@Override
									public void onSuccess(MPersonCard result) {
										super.onSuccess(result);
										CacheUserData.keepInt(LoginRegActivity.this.mContext, "person_role", GlobalConstants.USER_TYPE_REGIST);
										BaseFActivity.setHomeMenu();
										Intent intent = new Intent(LoginRegActivity.this,HomeActivity.class);
										LoginRegActivity.this.startActivity(intent);
									}
						});
					}
				});
			}
		}, "injs");
		// DOM storage and geolocation are set before loadUrl at the end, so they apply to the
		// first page load.
		webSettings.setDomStorageEnabled(true);//启用DOM存储
		webSettings.setGeolocationEnabled(true);
		webView.setWebViewClient(new DefaultWebViewClient(getWindow().getDecorView()){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Ends the pull indicator after every load, whether it came from the first load, a
				// pull or the retry button.
				pullView.onRefreshComplete();
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {  
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
                // Only key-down is handled. Back with page history goes back inside the WebView
                // and consumes the event. Without history it returns false, so the activity
                // handles Back.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {  
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
                        webView.goBack();// 返回前一个页面  
                        return true;  
                    }  
                }  
                return false;  
            }  
        });
		// Type 1, and any unlisted type including the default 0, loads the bare registration URL.
		// For example, type 2 with phoneCode "a b" gives "?phoneCode=a%20b".
		switch (type) {
		case 2://自动输入验证码登录
			String phoneCode = fromIntent.getStringExtra("phoneCode");
			if(!StringUtil.isEmpty(phoneCode))
				webUrl += "?phoneCode="+Uri.encode(phoneCode);
			break;
		case 3://快速登录点击切换密码登录
			String phone1 = fromIntent.getStringExtra("phone");
			String personID = fromIntent.getStringExtra("personID");
			// If both personID and phone are present, the query has the token, phone and personID.
			// With only personID, it has the token and personID. Without personID, the bare URL
			// loads even if a phone was passed.
			if(!StringUtil.isEmpty(personID)&&!StringUtil.isEmpty(phone1))
				webUrl += "?access_token="+mAccessToken+"&phone="+Uri.encode(phone1)+"&personID="+Uri.encode(personID);
			else if(!StringUtil.isEmpty(personID))
				webUrl += "?access_token="+mAccessToken+"&personID="+Uri.encode(personID);
			break;
		case 4://忘记密码
			String personID1 = fromIntent.getStringExtra("personID");
			// Without a personID, the forgot-password case loads the bare registration URL.
			if(!StringUtil.isEmpty(personID1))
				webUrl += "?access_token="+mAccessToken+"&personID="+Uri.encode(personID1);
			break;
		}
		// Each branch starts its parameters with "?", so they make up the whole query of the
		// configured base address.
		webView.loadUrl(webUrl);
		
	}
	
}
