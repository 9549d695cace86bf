/*
 * Implements MessageProvider against the server through BaseHttpProvider's request methods.
 * findNewMessage and findNotification send GET requests carrying only the filters that are set and
 * parse the JSON reply into a page object. saveMessage first uploads each attached file and writes
 * the returned file ID into that attachment. It then posts the whole message and copies the
 * server's reply time into its sendTime. The remaining methods make no request and return fixed
 * values: null, false or -1.
 */
package com.cydetia.customer.message.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.message.model.MPrivateMessage;
import com.cydetia.customer.message.model.MSystemInviteBean;
import com.cydetia.customer.message.provider.MessageProvider;
import com.cydetia.customer.service.ProviderFactory;
import com.cydetia.customer.util.Configuration;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息网络处理类
 * 
 */
public class MessageProviderHttpImpl extends BaseHttpProvider implements MessageProvider {

	public MessageProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public MPageObject<MPrivateMessage> findNewMessage(String destId, String time, int pageNo,
			int pageSize) throws AppException {
		
		Map<String, String> param = new HashMap<String, String>();

		// Blank strings and non-positive paging values are left out of the request. destId is sent
		// as sendPID, and appType "1" is always sent.
		if (!StringUtil.isBlank(destId)) {
			param.put("sendPID", destId);
		}
		if (!StringUtil.isBlank(time)) {
			param.put("time", time);
		}
		if (pageNo > 0) {
			param.put("pageNo", String.valueOf(pageNo));
		}
		if (pageSize > 0) {
			param.put("pageSize", String.valueOf(pageSize));
		}
		param.put("appType", "1");
		String json = requestGet(Configuration.getMessageDownload(mContext), param);
		Type typeToken = new TypeToken<MPageObject<MPrivateMessage>>() {}.getType();
		return JSONUtil.parseJSON(json, typeToken);
	}

	@Override
	public MPageObject<MPrivateMessage> findHistoryMessage(String destId, String time, int pageNo,
			int pageSize) throws AppException {
		// Returns null; history is not fetched from the server here.
		return null;
	}

	@Override
	public MPageObject<MSystemInviteBean> findNotification(String time, int pageNo, int pageSize) throws AppException {

		Map<String, String> param = new HashMap<String, String>();

		// Uses the same filter rules as findNewMessage, but sends no destId or appType.
		if (!StringUtil.isBlank(time)) {
			param.put("time", time);
		}
		if (pageNo > 0) {
			param.put("pageNo", String.valueOf(pageNo));
		}
		if (pageSize > 0) {
			param.put("pageSize", String.valueOf(pageSize));
		}
		String json = requestGet(Configuration.getSMSInviteList(mContext), param);
		Type typeToken = new TypeToken<MPageObject<MSystemInviteBean>>() {}.getType();
		return JSONUtil.parseJSON(json, typeToken);
	}

	@Override
	public Long saveMessage(MPrivateMessage mess) throws AppException {
		
		ProviderFactory.getMessageDBProvider(mContext);
		
		Type typeToken = new TypeToken<Map<String, String>>() {}.getType();
		// 上传附件
		if (!StringUtil.isEmpty(mess.getFiles())) {
			List<MAttachment> files = mess.getFiles();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("from", 2);
			params.put("communityID", mess.getCommunityID());
			
			// Each file goes up in its own request before the message is posted, so the posted
			// message already carries every fileName and fileID set in this loop. The file name is
			// the last part of the local path.
			for (int i = 0; i < files.size(); i++) {
				MAttachment fileBean = files.get(i);
				File file = new File(  fileBean.getFilePath());
				fileBean.setFileName(file.getName());
				UploadFile formFile = new UploadFile("file", file.getName(), file, null);
				String json = requestFile(Configuration.getFileUpload(mContext), params , formFile);
				// The upload reply is read as a string map, and its "fileID" entry becomes the
				// attachment's file ID.
				fileBean.setFileID(((Map<String, String>) JSONUtil.parseJSON(json, typeToken )).get("fileID"));
			}
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("message", mess);
		
		String json = requestPost(Configuration.getMessageUpload(mContext), param);
		// The server reply's "time" becomes the message's sendTime. A local store can then save it
		// with updateMessageState using isSuccess 1.
		mess.setSendTime( ((Map<String, String>) JSONUtil.parseJSON(json, typeToken )).get("time"));
		// Always returns -1L because no local row id exists here, unlike the database provider,
		// which returns the message_json row id.
		return -1L;
	}

	

	@Override
	public boolean saveInvite(MSystemInviteBean invite) throws AppException {
		// Invite storage and state updates make no request here and only return the failure values
		// false or -1.
		return false;
	}

	@Override
	public boolean updateInviteState(String messID, Boolean isDeal)
			throws AppException {
		return false;
	}

	@Override
	public int updateMessageState(String messID, Boolean isRead)
			throws AppException {
		return -1;
	}

	@Override
	public long getMessageId(final String destPID, String destPName, String destCID) throws AppException {
		return -1L;
	}

	@Override
	public int updateInviteRead(String inviteID, Boolean isRead)
			throws AppException {
		return -1;
	}

	@Override
	public boolean updateMessageState(MPrivateMessage mess, Boolean isRead,
			Integer isSuccess) throws AppException {
		return false;
	}
}
