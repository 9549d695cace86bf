/*
 * Connects calls from page JavaScript to the host activity through the methods marked
 * @JavascriptInterface. The four navigation calls and goFinish all end in goBack, which steps back
 * in WebView history or finishes the activity. goOpenFile opens FileActivity for a file in the
 * stored community. joinWork moves to the UI thread, asks PortalService to join, then shows a
 * toast with the answer and reloads the page.
 */
package com.cydetia.customer.portal.listener.impl;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cydetia.customer.activity.attach.FileActivity;
import com.cydetia.customer.portal.listener.JavaScriptListener;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.ShowMessage;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;

public class JavaScriptListenerImpl implements JavaScriptListener {

	private BaseActivity mContext;
	private WebView webView;
	private String communityID;

	/**
	 * The context must be a BaseActivity, or the cast throws ClassCastException; the activity is
	 * used for UI-thread hops, finish, startActivity and its errorHandler.
	 */
	public JavaScriptListenerImpl(Context mContext, WebView webView, String communityID) {
		this.mContext = (BaseActivity) mContext;
		this.webView = webView;
		this.communityID = communityID;
	}

	/**
	 * 返回上一页
	 */
	@Override
	@JavascriptInterface
	public void goBack() {
		// 页面的调用在 JavaBridge 线程上，WebView 只能在 UI 线程操作
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no history left, a back request closes the whole activity.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					mContext.finish();
				}
			}
		});
	}

	/**
	 * 回顶栏页面
	 * 
	 */
	@Override
	@JavascriptInterface
	public void goTop() {
		goBack();
	}

	/**
	 * 回列表页面
	 */
	@Override
	@JavascriptInterface
	public void goList() {
		goBack();
	}

	/**
	 * 回前一页面
	 */
	@Override
	@JavascriptInterface
	public void goBackup() {
		goBack();
	}

	/**
	 * 结束返回
	 */
	@Override
	@JavascriptInterface
	public void goFinish(String mobile, String pwd) {
		// mobile and pwd are ignored, so finishing behaves exactly like goBack.
		goBack();
	}

	/**
	 * 打开制定文件
	 * 
	 * @param fileID
	 *            文件id
	 * @param fileName
	 *            文件名称
	 */
	@Override
	@JavascriptInterface
	public void goOpenFile(String fileID, String fileName) {
		// An empty community ID drops the request with no message to the page.
		if (!StringUtil.isEmpty(communityID)) {
			Intent intent = new Intent();
			intent.setClass(mContext, FileActivity.class);
			intent.putExtra("fileID", fileID);
			intent.putExtra("fileName", fileName);
			intent.putExtra("communityID", communityID);
			mContext.startActivity(intent);
		}
	}

	/**  
	 * 加入社区  
	 * @param communityID 社区id  
	 * @param communityName 社区名称  
	 */  
	@Override
	@JavascriptInterface
	public void joinWork(final String communityID, final String communityName) {
		// 页面的调用在 JavaBridge 线程上：在 UI 线程启动任务
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This is the page-supplied communityID parameter, which hides the field set in
				// the constructor.
				join(communityID, communityName);
			}
		});
	}

	private void join(String communityID, String communityName) {
		ServiceFactory.getPortalService(mContext).joinCommuncity(communityID, communityName, new DefaultDataCallbackHandler<Void, Void, Boolean>(mContext.errorHandler) {
			@Override
			public void onSuccess(Boolean result) {
				super.onSuccess(result);
				// The provider turns any reply other than "true" or "false" into null, so this
				// path shows the failure toast and skips the reload.
				if (result == null) {
					ShowMessage.ShowToast(mContext, "加入失败");
				} else {
					if (result) {
						ShowMessage.ShowToast(mContext, "加入成功");
					} else {
						ShowMessage.ShowToast(mContext, "你已经加入过该社区了");
					}
					// Both true (joined now) and false (already a member) reload without cache;
					// the cache mode stays set on these settings for later loads.
					webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					webView.reload();
				}
			}
		});

	}
}
