/*
 * Declares the message operations: the find, upload, invite-answer and ID-lookup calls take a
 * DataCallbackHandler and deliver their result through it, while downloadMessages and
 * downloadNotification return a page directly and report failure as AppException.
 */
package com.cydetia.customer.message.service;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.customer.message.model.MPrivateMessage;
import com.cydetia.customer.message.model.MSystemInviteBean;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;

public interface MessageService {
	
	/**
	 * 获取消息
	 * @param pageNo 根据此变量进行分页，即客户端展示的第几页
	 * @param pageSize 根据此变量进行分页，即客户端每页展示的数量
	 */
	public void findMessages(String subjectID,String time,int pageNo,int pageSize, DataCallbackHandler<Void, Void, MPageObject<MPrivateMessage>> handler);
	
	/**
	 * Unlike findMessages, this returns the page to the caller instead of through a handler, and
	 * it takes no subjectID.
	 */
	public MPageObject<MPrivateMessage> downloadMessages(String time,int pageNo,int pageSize)
	throws AppException;
	
	public void getMessageId(String destPID,String destPName,String destCID,DataCallbackHandler<Void, Void, Long> handler);
	
	public void findHistoryMessages(String subjectID,String time,int pageNo,int pageSize, DataCallbackHandler<Void, Void, MPageObject<MPrivateMessage>> handler);
 
	public void uploadMessage(MPrivateMessage mess,DataCallbackHandler<Void, Void,Boolean> handler);
	
	public void findNotification(String time,int pageNo,int pageSize, DataCallbackHandler<Void, Void, MPageObject<MSystemInviteBean>> handler);
	
	public MPageObject<MSystemInviteBean> downloadNotification(String time,int pageNo,int pageSize)throws AppException;
	
	public void agreeInvite(String inviteID,boolean isAgree, DataCallbackHandler<Void, Void, Boolean> handler);
	
	/**
	 * Both returns an int and takes a handler; in MessageServiceImpl the int is always 0 and the
	 * real value arrives through the handler.
	 */
	public int updateInviteRead(String inviteID,DataCallbackHandler<Void, Void, Integer> handler)
	throws AppException;
	
}
