/*
 * Handles contacts, profiles, invites, messages and feedback by combining local database calls
 * through the inherited DAO with HTTP requests through the inherited HttpClient. Network methods
 * build the URL from Configuration and, in most cases, the cached access token, then parse the
 * body with org.json or Gson. They catch every exception, print it, and return null, false or an
 * empty list instead of throwing. Many methods are one-line DAO delegates. getService hands out
 * one shared instance.
 */
package com.cydetia.customer.service;

import android.content.Context;

import com.cydetia.customer.contact.model.ContactSalesBean;
import com.cydetia.customer.home.model.CsIndexCountBean;
import com.cydetia.customer.message.model.MSystemInviteBean;
import com.cydetia.customer.message.model.MessageSubjectBean;
import com.cydetia.customer.model.CsFirstInvieResultBean;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.esn.model.person.MPersonCard;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CydeTiaCustomerService extends BaseService {

	/**
	 * getService builds this shared instance on the context of its first caller and reuses it,
	 * with that context, for every later call.
	 */
	private static CydeTiaCustomerService service = null;
	/**
	 * Set to the same context as the inherited field; the methods of this class read this one.
	 */
	public Context context = null;

	public CydeTiaCustomerService(Context con) {
		super(con);
		this.context = con;
	}

	public static CydeTiaCustomerService getService(Context context) {
		if (service == null) {
			service = new CydeTiaCustomerService(context);
		}
		return service;
	}

	/**
	 * 从数据库获取数据
	 * 
	 * @param personID
	 * @return
	 */
	public List<ContactSalesBean> getOfflineAddresslist(String personID) {
		// Local database read only; getOnlineSalerInfos also uses it to re-read the list after a
		// sync.
		return customerDao.getOfflineSalerInfos(personID);
	}

	/**
	 * 根据人员ID，获取人员信息列表
	 * 
	 * @param personID
	 *            请求好友人员ID
	 * @return
	 */
	public List<ContactSalesBean> getOnlineSalerInfos(String personID, List<ContactSalesBean> dbsalerlist) {
		List<ContactSalesBean> salerlist = new ArrayList<ContactSalesBean>();

		// The access token is read from CacheUserData on each call, not when the object is built.
		String url = Configuration.getContactList(context) + "?uid=1&access_token=" + CacheUserData.read(context, "access_token") + "&personID=" + personID;
		try {
			String response = client.requestGet(url);
			// A null body returns the empty list at once and skips the database sync and the sort
			// below.
			if (response == null) {
				return salerlist;
			} else {
				JSONArray json = new JSONArray(response);
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				String real = json.toString();
				Type typeToken = new TypeToken<List<ContactSalesBean>>() {
				}.getType();
				salerlist = gson.fromJson(real, typeToken);

			}

		} catch (Exception e) {
			e.printStackTrace();
			// After a failed request or parse the list is null, but the sync below still runs with
			// that null.
			salerlist = null;

		}
		// 拉取网络成功后：1、把当前拉取到最新的通常录同步到数据库中 2、把离线的通讯录和在线的通讯录进行比对，
		// 把不存在的数据更新到在线通讯录列表中

		if (customerDao.saveSalers(salerlist, dbsalerlist, personID)) {
			salerlist = this.getOfflineAddresslist(personID);
		}

		// Sorting uses ContactSalesBean's natural order; a null list is returned as is.
		if (salerlist != null)
			Collections.sort(salerlist);
		return salerlist;
	}

	/**
	 * 根据人员ID获取业务员信息
	 * 
	 * @param personID
	 *            请求好友人员ID
	 * @param cid
	 *            园区ID
	 * @return
	 */
	public MPersonCard getSalerInfo(String personID, String cid) {
		MPersonCard personCard = null;
		String url = Configuration.getPersonInfo(context) + "?uid=1&access_token=" + CacheUserData.read(context, "access_token") + "&personID=" + personID+"&communityID="+cid;
		try {
			String response = client.requestGet(url);
			if (response == null) {
				return personCard;
			} else {
				// Parsing into a JSONObject first makes any body that is not a JSON object throw,
				// and the catch then returns null; Gson maps the text serialized again from that
				// object.
				JSONObject json = new JSONObject(response);
				if (json == null || json.toString().length() <= 0)
					return personCard;
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				String real = json.toString();
				Type typeToken = new TypeToken<MPersonCard>() {
				}.getType();
				personCard = gson.fromJson(real, typeToken);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return personCard;
	}

	/**
	 * 验证邀请码
	 * 
	 * @param personPhone
	 *            手机号码
	 * @param inviteCode
	 *            邀请码
	 * @return CsFirstInvieResultBean
	 */
	public CsFirstInvieResultBean joinCommunity(String personPhone, String inviteCode) {
		CsFirstInvieResultBean inviteResult = null;
		// This request sends no access token; it adds the device's phone name from SDCardUtil.
		String url = Configuration.getSmsReg(context) + "?uid=1" + "&personPhone=" + personPhone + "&inviteCode=" + inviteCode + "&phoneModel=" + SDCardUtil.getPhoneName();

		try {
			String response = client.requestGet(url);
			if (response == null) {
				return inviteResult;
			} else {
				Gson gson = new Gson();
				// Gson maps the body straight to CsFirstInvieResultBean; malformed JSON throws
				// into the catch, and the method returns null.
				inviteResult = gson.fromJson(response, CsFirstInvieResultBean.class);
				return inviteResult;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inviteResult;
	}

	/**
	 * 获取单聊消息列表
	 * 
	 * @param personID
	 *            用户ID
	 * @return List<CsIndexCountBean>
	 */
	public List<CsIndexCountBean> getPrivateMassageCount(String personID) {
		// Local database only; no network request is made for message counts.
		return customerDao.getPrivateMsgCount(personID);
	}

	/**
	 * 修改未读标识符为已读
	 * 
	 * @param messageID
	 *            消息ID
	 * @return boolean
	 */
	public boolean updateUnReadFlag(String messageID) {
		return customerDao.updateUnReadFlag(messageID);
	}

	/**
	 * 修改邀请消息数据状态为已读
	 * 
	 * @param messageID
	 * @return boolean
	 */
	public boolean updateSystemInviteUnReadFlag(String messageID) {
		return customerDao.updateSystemInviteUnReadFlag(messageID);
	}

	/**
	 * 获取单聊消息
	 * 
	 * @param curPID
	 *            当前用户ID
	 * @param sendPId
	 *            被聊用户ID
	 * @return MessageSubjectBean
	 */
	public MessageSubjectBean getSessionMsg(String curPID, String sendPId) {
		return customerDao.getSessionMsg(curPID, sendPId);
	}

	/**
	 * 请求服务器获取用户信息
	 * 
	 * @return MPersonCard
	 */
	public MPersonCard getCurrUserInfo() {
		MPersonCard personCard = null;
		String url = Configuration.getCurrPersonCard(context) + "?uid=1&clientType=1&access_token=" + CacheUserData.read(context, "access_token");

		try {
			String response = client.requestGet(url);
			if (response == null) {
				return personCard;
			} else {
				// Same parse path as getSalerInfo: a body that is not a JSON object ends with
				// null.
				JSONObject json = new JSONObject(response);
				if (json == null || json.toString().length() <= 0)
					return personCard;
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				String real = json.toString();
				Type typeToken = new TypeToken<MPersonCard>() {
				}.getType();
				personCard = gson.fromJson(real, typeToken);
			}
		} catch (Exception e) {
			e.printStackTrace();
			personCard = null;
		}
		return personCard;
	}

	/**
	 * 请求服务器更新用户信息
	 * 
	 * @param personCard
	 *            需要更新的用户信息
	 * 
	 * @return boolean
	 */
	public boolean EditUserInfo(MPersonCard personCard) {
		String url = Configuration.getUpdatePersonCard(context);
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personCard", personCard);
			// The MPersonCard object goes into the parameter map as is; HttpClient.requestPost
			// decides how it is encoded.
			String res = client.requestPost(url, param);
			// Any non-null body counts as success; its content is not checked.
			if (res != null)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 修改邀请信息状态
	 * 
	 * @param inviteID
	 *            邀请消息ID
	 * @param isDeal
	 *            是否已处理
	 * @return boolean
	 */
	public boolean updateSystemInviteState(String inviteID, String isDeal) {
		return customerDao.updateSystemInviteState(inviteID, isDeal);
	}

	/**
	 * 删除邀请信息
	 * 
	 * @param messageID
	 *            消息ID
	 * @return boolean
	 */
	public boolean deleteSystemInviteConversation(String messageID) {
		return customerDao.deleteSystemInviteConversation(messageID);
	}

	/**
	 * 获取系统邀请消息
	 * 
	 * @param personID
	 *            用户ID
	 * @param fromTime
	 *            消息起始时间
	 * @return List<MSystemInviteBean>
	 */
	public List<MSystemInviteBean> getSystemInviteMessageList(String personID, String fromTime) {
		return customerDao.findSystemInviteMsgList(personID, fromTime);
	}

	/**
	 * 创建系统邀请信息表
	 * 
	 * @param systemID
	 *            系统ID
	 * @param mPId
	 *            用户ID
	 * @return boolean
	 * 
	 */
	public boolean createSystemConversation(String systemID, String mPId) {
		return customerDao.createSystemMessage(systemID, mPId);
	}

	/**
	 * 请求服务器同意加入社区
	 * 
	 * @param inviteID
	 *            消息ID
	 * @param invitePID
	 *            邀请人ID即社区管理员ID
	 * @param personPhone
	 *            用户手机号码
	 * @param inviteCode
	 *            邀请码
	 * @param communityID
	 *            社区ID
	 * @return String
	 */
	public String agreeSMSInvite(String communityID, String invitePID, String personPhone, String inviteCode, String inviteID) {
		String s = null;

		String url = Configuration.getSMSInviteAgree(context) + "?access_token=" + CacheUserData.read(context, "access_token") + "&communityID=" + communityID + "&invitePID=" + invitePID + "&personPhone=" + personPhone + "&inviteCode="
				+ inviteCode + "&inviteID=" + inviteID;

		try {
			String response = client.requestGet(url);
			if (response != null) {
				// Returns the server's "code" field as text. A missing field makes getString
				// throw, so the result stays null, the same as when there is no response.
				s = new JSONObject(response).getString("code");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 发送消息到服务器
	 * 
	 * @param jsonObject
	 *            请求消息json
	 * @return Long
	 */
	public Long sendMessage(JSONObject jsonObject) {
		Long l = null;
		try {
			String url = Configuration.getMessageUpload(context);
			String response = client.requestPost(url,jsonObject.toString());
			if (response != null) {
				JSONObject reply = new JSONObject(response);
				// The reply's "time" field must match yyyy-MM-dd HH:mm:ss. It is read in the
				// device's default time zone and returned as epoch milliseconds, or null when the
				// field is absent or unparseable, or no reply came.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = sdf.parse(reply.getString("time"));
				l = date.getTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * 发送反馈信息
	 * 
	 * @param jsonObject
	 *            请求参数
	 * @return boolean
	 */
	public boolean sendFeedBack(JSONObject jsonObject) {
		try {
			String url = Configuration.getFeedBackUp(context);
			String bodyStr =client.requestPost(url,jsonObject.toString());
			// As in EditUserInfo, any non-null body means the feedback was sent.
			if (bodyStr != null)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除内容
	 * 
	 * @param conversationID
	 *            会话ID
	 * @return boolean
	 */
	public boolean delMsgContent(int conversationID) {
		return customerDao.deleteMsgContent(conversationID);
	}

	/**
	 * 清除所有数据
	 * 
	 * @param userID
	 *            当前用户ID
	 * @return boolean
	 */
	public boolean clearDBData(String userID) {
		return customerDao.clearDBData(userID);
	}

	/**
	 * 获取消息ID
	 * 
	 * @param userID
	 *            用户ID
	 * @param toPersonID
	 *            消息发送ID
	 * @param toPersonName
	 *            消息发送人名称
	 * @param messageContent
	 *            消息内容
	 * @param sendTime
	 *            消息发送时间
	 * @param communityID
	 *            社区ID
	 * @return
	 */
	public long getMessageID(String userID, String toPersonID, String toPersonName, String messageContent, String sendTime,
			String communityID) {
		// All six values pass unchanged to the DAO, which produces the ID locally; nothing is sent
		// to the server here.
		return customerDao.getMessageID(userID, toPersonID, toPersonName, messageContent, sendTime, communityID);
	}

}
