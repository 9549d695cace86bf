/*
 * Carries out attachment transfers by handing response handlers to an injected
 * IDataRequestExecutor, which performs the request and returns its result. Downloads wrap the item
 * and the progress Handler in a DownLoadHttpResponseHandler and return whatever the executor
 * returns. The upload passes the Handler and file path to the executor itself, then reports the
 * resulting ID as a message on that Handler and returns null.
 */
package com.cydetia.mobile.android.framework.provider.attachment.impl;

import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DownLoadHttpResponseHandler;
import com.cydetia.mobile.android.framework.handler.IDataRequestExecutor;
import com.cydetia.mobile.android.framework.handler.UpLoadHttpResponseHandler;
import com.cydetia.mobile.android.framework.model.attach.DownLoadItem;
import com.cydetia.mobile.android.framework.model.attach.UpLoadItem;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.attachment.IAttachmentProvider;

public  class AttachmentProviderHttpImpl extends BaseHttpProvider implements IAttachmentProvider {
	
	/**数据获取器*/
	IDataRequestExecutor executor;
	
	public AttachmentProviderHttpImpl(IDataRequestExecutor executor){
		// No Context is passed to the base class; every method here reaches the network only
		// through the executor.
		super(null);
		this.executor = executor;
	}
	/**
	 * 
	 * @description 下载头像文件
	 * @param file 下载文件的描述 
	 * @param handler 下载进度处理器
	 * @return 返回下载文件的位置
	 * @throws AppException 
	 */
	@Override
	public String downloadAvatarFile(DownLoadItem file,Handler handler)throws AppException{
		return executor.execute(new DownLoadHttpResponseHandler(file,handler));
	}
	/**
	 * 
	 * @description 下载图片文件
	 * @param picFile 下载文件的描述 
	 * @param handler 下载进度处理器
	 * @return 返回下载文件的位置 
	 * @throws AppException
	 */
	@Override
	public String downloadPicFile(DownLoadItem picFile,Handler handler)throws AppException{
		return executor.execute(new DownLoadHttpResponseHandler(picFile,handler));
	}
	
	
	/**
	 * 
	 * @description 上传图片文件，上传结果的id通过handler发送
	 * @param uploadItem 上传文件的描述
	 * @param handler 上传进度处理器
	 * @return 始终返回null
	 * @throws AppException
	 */
	@Override
	public String uploadPicFile(UpLoadItem uploadItem,Handler handler)throws AppException
	{
		String attId= executor.execute(new UpLoadHttpResponseHandler(),handler,uploadItem.getFilePath());
		if(handler!=null)
		{
			Message msg=new Message();
			// Code 2001 is the one UploadRunnable's handler treats as finished, passing msg.obj on
			// to the item's onFinished.
			msg.what=2001;
			msg.obj=attId;
			
			handler.sendMessage(msg);
		}
		return null;
	}

}
