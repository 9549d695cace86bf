/*
 * Implements MessageService over two providers from ProviderFactory. The download, upload and
 * agree paths fetch from or send through getMessageProvider and mirror the outcome into
 * getMessageDBProvider; the find and lookup paths only query getMessageDBProvider. Callback
 * methods run their work in an MAsyncTask bound to the caller's handler. The find, lookup and
 * agree tasks hand an AppException to setError on failure, wrapping any other exception as
 * ErrorCode.e3000. The two download methods run on the caller's thread and throw that AppException
 * instead.
 */
package com.cydetia.customer.message.service.impl;

import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.message.model.MPrivateMessage;
import com.cydetia.customer.message.model.MSystemInviteBean;
import com.cydetia.customer.message.provider.MessageProvider;
import com.cydetia.customer.message.service.MessageService;
import com.cydetia.customer.service.ProviderFactory;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MPageObject;

public class MessageServiceImpl extends BaseService implements MessageService {

	public MessageServiceImpl(Context applicationContext) {
		super(applicationContext);
	}

	@Override
	public void findMessages(final String subjectID,final String time, final int pageNo,
			final int pageSize,
			DataCallbackHandler<Void, Void, MPageObject<MPrivateMessage>> handler) {

		new MAsyncTask<Void, Void, MPageObject<MPrivateMessage>>(handler) {

			@Override
			protected MPageObject<MPrivateMessage> doInBackground(Void... params) {

				try {
					MessageProvider provider = ProviderFactory.getMessageDBProvider(mContext);

					return provider.findNewMessage(subjectID,time,pageNo,pageSize);
				} catch (AppException appE) {
					setError(appE);

				} catch (Exception e) {

					setError(new AppException(ErrorCode.e3000, e));

				}
				return null;
				}
		}.execute();
	}

	@Override
	public void findHistoryMessages(final String subjectID,final String time, final int pageNo,
			final int pageSize,
			DataCallbackHandler<Void, Void, MPageObject<MPrivateMessage>> handler) {

		new MAsyncTask<Void, Void, MPageObject<MPrivateMessage>>(handler) {

			@Override
			protected MPageObject<MPrivateMessage> doInBackground(Void... params) {

				try {
					MessageProvider provider = ProviderFactory.getMessageDBProvider(mContext);

					return provider.findHistoryMessage(subjectID,time,pageNo,pageSize);
				} catch (AppException appE) {
					setError(appE);

				} catch (Exception e) {

					setError(new AppException(ErrorCode.e3000, e));

				}
				return null;
			}
		}.execute();
	}
	
	@Override
	public MPageObject<MPrivateMessage> downloadMessages(String time, int pageNo, int pageSize)
			throws AppException {
		try {
			MessageProvider nProvider = ProviderFactory.getMessageProvider(mContext);
			MPageObject<MPrivateMessage> result = nProvider.findNewMessage("",time, pageNo,
					pageSize);
			// Messages are stored only when the page has content; an empty or null page is still
			// returned to the caller unchanged.
			if (result != null && !StringUtil.isEmpty(result.getContent())) {
				MessageProvider mProvider = ProviderFactory.getMessageDBProvider(mContext); 
				for (MPrivateMessage mm : result.getContent()) {
					// The type is set on the downloaded object itself, so the page returned to the
					// caller also carries type 2.
					mm.setType(2);
					mProvider.saveMessage(mm);
				}
			}
			return result;
		} catch (Exception ex) {
			// An AppException from either provider passes through unchanged, and any other
			// exception is wrapped as ErrorCode.e3000, so callers only ever catch AppException.
			if (ex instanceof AppException) {
				throw (AppException) ex;
			}
			throw new AppException(ErrorCode.e3000, ex);
		}
	}
	
	

	@Override
	public void findNotification(final String time, final int pageNo, final int pageSize,
			DataCallbackHandler<Void, Void, MPageObject<MSystemInviteBean>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MSystemInviteBean>>(handler) {
			
			@Override
			protected MPageObject<MSystemInviteBean> doInBackground(Void... params) {
				try {
					MessageProvider mProvider = ProviderFactory.getMessageDBProvider(mContext);
					return mProvider.findNotification(time,pageNo,pageSize);
				} catch (AppException appE) {
					setError(appE);
					
				} catch (Exception e) {
					
					setError(new AppException(ErrorCode.e3000, e));
					
				}
				return null;
			}
		}.execute();
	}
	
	@Override
	public MPageObject<MSystemInviteBean> downloadNotification(String time, int pageNo, int pageSize) throws AppException {
		try {
			MessageProvider mProvider = ProviderFactory.getMessageProvider(mContext);
			MPageObject<MSystemInviteBean> result = mProvider.findNotification(time, pageNo,
					pageSize);
			// The page is returned only if saveInvite reported true for at least one invite. For
			// example, a page of three invites for which saveInvite returns false every time
			// yields null. If one call returns true, the whole page of three comes back, the
			// unsaved ones included.
			boolean anySaved = false;
			if (result != null && !StringUtil.isEmpty(result.getContent())) {
				MessageProvider dbProvider = ProviderFactory.getMessageDBProvider(mContext); 
				for (MSystemInviteBean mm : result.getContent()) {
					if (dbProvider.saveInvite(mm)) {
						anySaved = true;
					}
				}
			}
			if(!anySaved){
				result = null;
			}
			return result;
		} catch (Exception ex) {
			if (ex instanceof AppException) {
				throw (AppException) ex;
			}
			throw new AppException(ErrorCode.e3000, ex);
		}
	}

	/**
	 * Saves the message locally first; a result of -1 skips everything else, with no broadcast.
	 * Otherwise it broadcasts the message with isSuccess 2, sends it through getMessageProvider,
	 * records state 1 locally, shows a toast and broadcasts again with isSuccess 1. Any exception,
	 * including one from the first local save, records state 0 locally and broadcasts with
	 * isSuccess 0. The same intent is reused, and each putExtra replaces the previous "msgbean".
	 */
	@Override
	public void uploadMessage(final MPrivateMessage mess, DataCallbackHandler<Void, Void,Boolean> handler) {

		new MAsyncTask<Void, Void, Boolean>(handler) {

			@Override
			protected Boolean doInBackground(Void... params) {
				Intent intent = new Intent();
				intent.setAction("message");
				intent.setPackage(mContext.getPackageName());
				MessageProvider mProvider = ProviderFactory.getMessageDBProvider(mContext);
				try {
					long result = mProvider.saveMessage(mess);
					if (result != -1) {
						mess.setIsSuccess(2);  //状态为上传中
						intent.putExtra("msgbean", mess);
						mContext.sendBroadcast(intent);
						MessageProvider httpProvider = ProviderFactory.getMessageProvider(mContext);
						httpProvider.saveMessage(mess);
						mProvider.updateMessageState(mess, true, 1);
						mess.setIsSuccess(1);//状态为上传成功
						ToastUtil.showMessage(mContext, "发送成功");
						intent.putExtra("msgbean", mess);
						mContext.sendBroadcast(intent);

					}
				} catch (Exception e) {
					Logger.E(MessageServiceImpl.this.toString(), "私信上传出错", e);
					mProvider.updateMessageState(mess, true, 0);
					mess.setIsSuccess(0);//状态为上传失败
					intent.putExtra("msgbean", mess);
					mContext.sendBroadcast(intent);
				}
				// The task always yields null; listeners learn the outcome only through the
				// "message" broadcasts.
				return null;
			}

			// This empty override replaces MAsyncTask's own post-execute step for this task.
			@Override
			protected void onPostExecute(Boolean result) {
					
			}
		}.execute();
	}

	@Override
	public void agreeInvite(final String inviteID,final boolean isAgree,
			DataCallbackHandler<Void, Void, Boolean> handler) {
		new MAsyncTask<Void, Void, Boolean>(handler){

			@Override
			protected Boolean doInBackground(Void... params) {
				try{
					MessageProvider mProvider = ProviderFactory.getMessageProvider(mContext);
					// The local invite state is updated only when the remote update returns true.
					boolean isSuccess = mProvider.updateInviteState(inviteID, isAgree);
					if(isSuccess){
						MessageProvider mDBProvider = ProviderFactory.getMessageDBProvider(mContext);
						mDBProvider.updateInviteState(inviteID, isAgree);
					}
					
				}catch (AppException appE) {
					setError(appE);
					
				} catch (Exception e) {
					
					setError(new AppException(ErrorCode.e3000, e));
					
				}
				// True is returned on every path, including after setError has recorded a failure.
				return true;
			}
			
		}.execute();
	}
	
	@Override
	public void getMessageId(final String destPID, final String destPName, final String destCID, DataCallbackHandler<Void, Void, Long> handler) {
		new MAsyncTask<Void, Void, Long>(handler){
			@Override
			protected Long doInBackground(Void... params) {
				try {
					MessageProvider pProvider = ProviderFactory.getMessageDBProvider(mContext);
					return pProvider.getMessageId(destPID, destPName, destCID); 
				} catch (AppException appEx) {
					setError(appEx);
				} catch (Exception e) {
					setError(new AppException(ErrorCode.e3000, e));
				}
				return null;
			}
		}.execute();
	}
	
	/**
	 * Starts the read-flag update in the background and returns 0 at once; the Integer from the
	 * provider's updateInviteRead reaches the caller only through the handler.
	 */
	@Override
	public int updateInviteRead(final String inviteID, DataCallbackHandler<Void, Void, Integer> handler) throws AppException  {
		new MAsyncTask<Void, Void, Integer>(handler){
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					MessageProvider pProvider = ProviderFactory.getMessageDBProvider(mContext);
					return 	pProvider.updateInviteRead(inviteID,true);
				} catch (AppException appEx) {
					setError(appEx);
				} catch (Exception e) {
					setError(new AppException(ErrorCode.e3000, e));
				}
				return null;
			}
		}.execute();
		return 0;
		
	}

}
