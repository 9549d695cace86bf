/*
 * Runs a picture download on a worker thread and relays its events back to a DownLoadItem. The
 * provider posts numbered messages to mHandler, which calls the item's onStart, onProgress,
 * onFinished or setErrorMessage. An AppException thrown by the download is posted there too, as
 * message 1003.
 */
package com.cydetia.mobile.android.framework.service.attach;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.model.attach.DownLoadItem;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.provider.attachment.IAttachmentProvider;

@SuppressLint("HandlerLeak")
public class DownloadRunnable implements Runnable {
	
	private DownLoadItem mParent;
	
	/** 处理线程返回消息的Handler */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1003:
				/* 异常处理 */
				if (mParent != null)
					mParent.setErrorMessage(((AppException) msg.obj));
				break;
			case 1000:
				
				if (mParent != null)
					mParent.onStart();
				break;
			case 1002:
				if (mParent != null)
					mParent.onProgress(msg.arg1);
				break;
			case 1001:
				if (mParent != null)
					mParent.onFinished(msg.obj.toString());
				break;
			}
		}
	};
	/**
	 * @param parent
	 */
	public DownloadRunnable(DownLoadItem parent) {
		super();
		this.mParent = parent;
	}

	@Override
	public void run() {
		IAttachmentProvider attachmentProvider=BaseProviderFactory.getAttachmentProvider(mParent.getDataRequestExecutor());
        try {
        	
        	
			attachmentProvider.downloadPicFile(mParent, mHandler);
			
			
		} catch (AppException e) {
			/* 发送异常消息 */
			Message msg = new Message();
			msg.what = 1003;
			msg.obj = e;
			mHandler.sendMessage(msg);
		}
	}

}
