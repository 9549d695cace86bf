/*
 * Abstract base for one download: subclasses choose the URL, the request executor and the service
 * call, while this class holds the progress and status that the lifecycle methods onStart,
 * onProgress, onFinished, setErrorMessage and abortDownload update. Each of those methods changes
 * the stored state first and then forwards the event to the listener when one is set. A listener
 * attached after an event has fired never receives that event, so it should be set before
 * startDownLoad.
 */
package com.cydetia.mobile.android.framework.model.attach;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.IDataRequestExecutor;
import com.cydetia.mobile.android.framework.handler.IDownLoadListener;
import com.cydetia.mobile.android.framework.service.attach.IAttachmentService;
import com.cydetia.mobile.android.framework.service.attach.impl.AttachmentServiceImp;

public abstract class DownLoadItem {

	public static final int C_iDownloadType_Plain = 100;
	public static final int C_iDownloadType_Avatar = 200;
	public static final int C_iDownloadType_PicImage = 300;
	public static final int C_iDownloadType_Sound = 400;
	/**
	 * This initial value is always replaced by the constructor's type argument.
	 */
	private int downloadType = C_iDownloadType_Plain;

	/**
	 * Default base URL; the constructor always replaces it, even when its argument is null.
	 */
	private String baseUrl = "http://203.0.113.10:8080/esn_mobile/attach";
	private String taskID;
	private IDownLoadListener downLoadListener;
	private String mFileName;
	private String mfilePath;
	private AppException mErrorMessage;
	private boolean mIsFinished;
	private boolean mIsAborted;
	private int mProgress;
	protected String attId;
	protected int attSiz;
	/**
	 * Each item creates its own service instance at construction.
	 */
	protected IAttachmentService attachmentService = new AttachmentServiceImp();

	abstract public IDataRequestExecutor getDataRequestExecutor();

	abstract public String getDownLoadUrl();

	abstract public void startDownLoad();

	public DownLoadItem(String baseUrl, int type) {
		this.downloadType = type;
		this.baseUrl = baseUrl;
		// The task id is the creation time in milliseconds as a string, so two items created in
		// the same millisecond get the same id.
		this.taskID = System.currentTimeMillis() + "";
	}

	public IDownLoadListener getDownLoadListener() {
		return downLoadListener;
	}

	public void setDownLoadListener(IDownLoadListener downLoadListener) {
		this.downLoadListener = downLoadListener;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getAttId() {
		return attId;
	}

	public void setAttId(String attId) {
		this.attId = attId;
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
		if(downLoadListener!= null){
			downLoadListener.OnError(error);
		}
	}

	public AppException getErrorMessage() {
		return mErrorMessage;
	}

	/**
	 * Resets progress and both flags so an item can be started again after finishing or aborting.
	 */
	public void onStart() {
		mProgress = 0;
		mIsAborted = false;
		mIsFinished = false;
		if(downLoadListener!= null){
			downLoadListener.onStart();
		}
	}

	/**
	 * Progress is forced to 100 regardless of the last onProgress value.
	 */
	public void onFinished(String filePath) {
		mProgress = 100;
		mIsFinished = true;
		if(downLoadListener!= null){
			downLoadListener.onFinished(filePath);
		}
	}

	public void onProgress(int progress) {
		mProgress = progress;
		if(downLoadListener!= null){
			downLoadListener.onProgress(progress);
		}
	}

	/**
	 * Only sets the flag and notifies the listener; nothing here touches the transfer itself.
	 */
	public void abortDownload() {
		mIsAborted = true;
		if(downLoadListener!= null){
			downLoadListener.onAbort();
		}
	}

	public boolean isFinished() {
		return mIsFinished;
	}

	public boolean isAborted() {
		return mIsAborted;
	}

	public int getType() {
		return this.downloadType;
	}

	public String getTaskID() {
		return taskID;
	}

	public int getAttSiz() {
		return attSiz;
	}

	public void setAttSiz(int attSiz) {
		this.attSiz = attSiz;
	}

}
