/*
 * Runs attachment uploads off the calling thread. Each method builds an MAsyncTask around the
 * caller's callback, fetches an AttachProvider from BaseProviderFactory in doInBackground and
 * returns the provider's file ID as the task result. Failures are recorded on the task with
 * setError, and the result is then null.
 */
package com.cydetia.mobile.android.framework.service.attach.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.provider.attachment.AttachProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.attach.AttachService;

public class AttachServiceImpl extends BaseService implements AttachService
{
	public AttachServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void uploadFile(final String filePath,final DataCallbackHandler<Void, Void, String> callback) {
		
		MAsyncTask<Void,Void,String> task = new MAsyncTask<Void,Void,String>(callback){
			@Override
			protected String doInBackground(Void... params) {	
				try {
					// The provider is obtained inside the background method, so building it also
					// happens off the calling thread and any failure there is caught below.
					AttachProvider provider = BaseProviderFactory.getAttachProvider(mContext);
					return provider.uploadFile(filePath);
				}catch(AppException ae){
					setError(ae);
				}catch(Exception e){
					// Any other exception is wrapped in an AppException with code e3000, so
					// setError always receives an AppException.
					setError(new AppException(ErrorCode.e3000,e));
				}
				return null;
			}
		};
		task.execute();
	}

	@Override
	public void uploadAvatar(final String filePath, final DataCallbackHandler<Void, Void, String> callback) {
		
		MAsyncTask<Void,Void,String> task = new MAsyncTask<Void,Void,String>(callback){
			@Override
			protected String doInBackground(Void... params) {	
				try {
					AttachProvider provider = BaseProviderFactory.getAttachProvider(mContext);
					return provider.uploadAvatar(filePath);
				}catch(AppException ae){
					setError(ae);
				}catch(Exception e){
					setError(new AppException(ErrorCode.e3000,e));
				}
				return null;
			}
		};
		task.execute();
	}
}
