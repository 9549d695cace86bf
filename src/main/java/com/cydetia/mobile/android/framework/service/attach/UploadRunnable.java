/*
 * Runs an upload on a worker thread and relays its events back to an UpLoadItem, mirroring
 * DownloadRunnable with codes 2000 for start, 2001 for finished, 2002 for progress and 2003 for
 * error.
 */
package com.cydetia.mobile.android.framework.service.attach;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.model.attach.UpLoadItem;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.provider.attachment.IAttachmentProvider;

@SuppressLint("HandlerLeak")
public class UploadRunnable implements Runnable{

	UpLoadItem uploadItem; 
	
	/** 处理线程返回消息的Handler */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2003:
				/* 异常处理 */
				if (uploadItem != null)
					uploadItem.setErrorMessage(((AppException) msg.obj));
				break;
			case 2000:
				if (uploadItem != null)
					uploadItem.onStart();
				break;
			case 2002:
				if (uploadItem != null)
					uploadItem.onProgress(msg.arg1);
				break;
			case 2001:
				if (uploadItem != null)
					uploadItem.onFinished(msg.obj.toString());
				break;
			}
		}
	};
	
	public UploadRunnable(UpLoadItem uploadItem) {
		super();
		this.uploadItem = uploadItem;
	}
	@Override
	public void run() {
		IAttachmentProvider attachmentProvider=BaseProviderFactory.getAttachmentProvider(uploadItem.getDataRequestExecutor());
        try {
        	
        	
			// The return value is ignored, because uploadPicFile reports the ID only through
			// mHandler.
			attachmentProvider.uploadPicFile(uploadItem, mHandler);
			
			
		} catch (AppException e) {
			/* 发送异常消息 */
			Message msg = new Message();
			msg.what = 2003;
			msg.obj = e;
			mHandler.sendMessage(msg);
		}

	}

}
