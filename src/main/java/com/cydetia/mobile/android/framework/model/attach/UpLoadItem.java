/*
 * Describes one file upload: it builds the upload URL from the base URL, file name and source tag,
 * and tracks progress, status and the resulting attachment id. startUpLoad hands the item to
 * attachmentService, and the lifecycle methods update state before forwarding each event to the
 * listener when one is set.
 */
package com.cydetia.mobile.android.framework.model.attach;

import android.util.Log;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataHandlerFactory;
import com.cydetia.mobile.android.framework.handler.IDataRequestExecutor;
import com.cydetia.mobile.android.framework.handler.IUpLoadListener;
import com.cydetia.mobile.android.framework.service.attach.IAttachmentService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpLoadItem {

	private String baseUrl = "http://203.0.113.10:8080/esn_mobile/attach";
	private String taskID;
	private IUpLoadListener upLoadListener;
	private String mAttFrom;
	private String mFileName;
	private String mfilePath;
	private String mattID;
	private AppException mErrorMessage;
	private boolean mIsFinished;
	private boolean mIsAborted;
	private int mProgress;
	/**
	 * Never assigned in this class; until something sets it, startUpLoad does nothing.
	 */
	protected IAttachmentService attachmentService;

	public UpLoadItem(String baseUrl,String fileName, String filePath,String attfrom) {
		this.baseUrl = baseUrl;
		mFileName = fileName;
		mfilePath = filePath;
		mAttFrom = attfrom;
		taskID = System.currentTimeMillis() + "";
	}

	public String getUpLoadUrl() {
		String url = null;
		// A null or empty base URL gives a null URL, which getDataRequestExecutor turns into a
		// null executor.
		if (baseUrl != null && !"".equals(baseUrl)) {
			try {
				String filename = mFileName;
				// mFileName must be non-null here; its bytes in the platform charset are re-read
				// as UTF-8 before encoding.
				filename = new String(filename.getBytes(), "utf-8");
				// The single-argument URLEncoder uses the platform default charset, and AttFrom is
				// appended as-is; e.g. name "a b.txt" and source "chat" give
				// "?action=upload&AttName=a+b.txt&AttFrom=chat".
				String urlpart = "?action=upload&AttName="
						+ URLEncoder.encode(filename) + "&AttFrom=" + mAttFrom;
				url = getBaseUrl() + urlpart;

			} catch (UnsupportedEncodingException e) {
				// Fallback when UTF-8 is rejected: the same URL, built from the unconverted name.
				String urlpart = "?action=upload" + "&AttName="
						+ URLEncoder.encode(mFileName) + "&AttFrom="
						+ mAttFrom;
				url = getBaseUrl() + urlpart;
				Log.v("tag", "url fmart erro");
			}
		}else {
			url = null;
		}
		return url;
	}

	public IDataRequestExecutor getDataRequestExecutor() {
		String url = getUpLoadUrl();
		if (url != null && (!"".equals(url))) {
			// getUpLoadUrl runs again here and yields the same string as url while the fields are
			// unchanged.
			return DataHandlerFactory.getDataRequestExecutor(getUpLoadUrl());
		} else {
			return null;
		}
	}

	public void startUpLoad() {
		if (attachmentService != null) {
			attachmentService.uploadFile(this);
		}
	}

	public IUpLoadListener getUpLoadListener() {
		return upLoadListener;
	}

	public void setUpLoadListener(IUpLoadListener upLoadListener) {
		this.upLoadListener = upLoadListener;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}


	public String getAttFrom() {
		return mAttFrom;
	}

	public void setAttFrom(String attFrom) {
		mAttFrom = attFrom;
	}


	public String getAttID() {
		return mattID;
	}

	public void setAttID(String attId) {
		mattID = attId;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public String getFilePath() {
		return mfilePath;
	}

	public void setFilePath(String filePath) {
		mfilePath = filePath;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setErrorMessage(AppException error) {
		mErrorMessage = error;
		if(upLoadListener!= null){
			upLoadListener.OnError(error);
		}
	}

	public AppException getErrorMessage() {
		return mErrorMessage;
	}

	/**
	 * Clears progress and flags so the same item can be uploaded again.
	 */
	public void onStart() {
		mProgress = 0;
		mIsAborted = false;
		mIsFinished = false;
		if(upLoadListener!= null){
			upLoadListener.onStart();
		}
	}

	/**
	 * The id is only passed to the listener; mattID is not updated, so getAttID changes only
	 * through setAttID.
	 */
	public void onFinished(String attID) {
		mProgress = 100;
		mIsFinished = true;
		if(upLoadListener!= null){
			upLoadListener.onFinished(attID);
		}
	}

	public void onProgress(int progress) {
		mProgress = progress;
		if(upLoadListener!= null){
			upLoadListener.onProgress(progress);
		}
	}

	public void abortUpload() {
		mIsAborted = true;
		if(upLoadListener!= null){
			upLoadListener.onAbort();
		}
	}

	public boolean isFinished() {
		return mIsFinished;
	}

	public boolean isAborted() {
		return mIsAborted;
	}

	public String getTaskID() {
		return taskID;
	}

}
