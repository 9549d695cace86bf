/*
 * Keeps private messages and invitation notifications in local database tables through the
 * BaseDBProvider helpers. Each conversation is one row in "message", found by the current user's
 * personId and the other party's ID in fromWhere. Each message is a row in "message_json" holding
 * the serialized MPrivateMessage, separately updatable columns (readFlag, sendTime, type,
 * isSuccess) and its conversation's messageId. saveMessage and saveInvite find or create the
 * conversation row and then insert the item inside one transaction, while the find methods page
 * through the tables and rebuild model objects. Invitations live in "systeminviteinfo" and share
 * one conversation row whose fromWhere is "99999".
 */
package com.cydetia.customer.message.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.message.model.MPrivateMessage;
import com.cydetia.customer.message.model.MSystemInviteBean;
import com.cydetia.customer.message.provider.MessageProvider;
import com.cydetia.customer.util.TimeUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.saler.MMessageDestPerson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 消息本地处理类
 * 
 */
public class MessageProviderDBImpl extends BaseDBProvider implements MessageProvider {

	public MessageProviderDBImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public MPageObject<MPrivateMessage> findNewMessage(String destId, String time,
			int pageNo, int pageSize) throws AppException {

		MPageObject<MPrivateMessage> result = new MPageObject<MPrivateMessage>();
		// The where clause is built only from the filters given. destId is matched against the
		// conversation key messageId, not a person ID, and time keeps only messages sent strictly
		// after it.
		StringBuilder wsql = new StringBuilder();
		List<String> whereValues = new LinkedList<String>();
		if (!StringUtil.isEmpty(destId)) {
			wsql.append("messageId").append(" = ? ");
			whereValues.add(destId);
		}
		if (!StringUtil.isEmpty(time)) {
			if (wsql.length() > 0)
				wsql.append(" and ");
			wsql.append("sendTime").append(" > ? ");
			whereValues.add(time);
		}
		
		String limit = "";
		// The limit string becomes "offset,count" after page 1: pageNo 3 with pageSize 20 gives
		// "40,20", while pageNo 1 or 0 gives just "20".
		if (pageNo > 1) {
			limit = new StringBuilder(limit).append((pageNo - 1) * pageSize).append(",").toString();
		}
		limit = new StringBuilder(limit).append(pageSize).toString();
		
		// Ascending order returns the oldest of the newer messages first, so the page continues on
		// from time in chronological order.
		String orderBy = "sendTime ASC";
		
		List<Map<String, Object>> lists = query("message_json", wsql.toString(), whereValues, orderBy, limit);
		// With no rows the returned page keeps its content unset.
		if (!StringUtil.isEmpty(lists)) {
			List<MPrivateMessage> messList = new LinkedList<MPrivateMessage>();
			for (Map<String, Object> map : lists) {
				messList.add(transMessageJson(map));
			}
			result.setContent(messList);
			return result;
		}
		return result;
	}

	@Override
	public MPageObject<MPrivateMessage> findHistoryMessage(String destId, String time,
			int pageNo, int pageSize) throws AppException {

		MPageObject<MPrivateMessage> result = new MPageObject<MPrivateMessage>();
		
		StringBuilder wsql = new StringBuilder();
		List<String> whereValues = new LinkedList<String>();
		if (!StringUtil.isEmpty(destId)) {
			wsql.append("messageId").append(" = ? ");
			whereValues.add(destId);
		}
		if (!StringUtil.isEmpty(time)) {
			if (wsql.length() > 0)
				wsql.append(" and ");
			// History keeps only messages sent strictly before time.
			wsql.append("sendTime").append(" < ? ");
			whereValues.add(time);
		}
		
		String limit = "";
		if (pageNo > 1) {
			limit = new StringBuilder(limit).append((pageNo - 1) * pageSize).append(",").toString();
		}
		limit = new StringBuilder(limit).append(pageSize).toString();
		
		// Descending order makes the limit pick the most recent page before time. The rows are
		// then re-sorted ascending in memory, so the caller still receives them oldest first.
		String orderBy = "sendTime DESC";

		List<Map<String, Object>> lists = query("message_json", wsql.toString(), whereValues, orderBy, limit);
		
		ComparatorMessageJsonMap comparator = new ComparatorMessageJsonMap();  
        Collections.sort(lists, comparator); 
		
		if (!StringUtil.isEmpty(lists)) {
			List<MPrivateMessage> messList = new LinkedList<MPrivateMessage>();
			for (Map<String, ?> map : lists) {
				messList.add(transMessageJson(map));
			}
			result.setContent(messList);
		}
		// Reading history marks every message of the conversation as read, not only the rows on
		// this page.
		updateMessageState(destId, true);
		return result;
	}
	
	@Override
	public MPageObject<MSystemInviteBean> findNotification(String time, int pageNo, int pageSize) throws AppException {
		
		MPageObject<MSystemInviteBean> result = new MPageObject<MSystemInviteBean>();
		
		// Notifications are always limited to the current user's rows. A given time keeps only
		// invites after it, newest first.
		StringBuilder wsql = new StringBuilder("userId").append(" = ? ");
		List<String> whereValues = new LinkedList<String>();
		whereValues.add(CacheUserData.readPersonID(mContext));
		if (!StringUtil.isEmpty(time)) {
			wsql.append(" and ").append("inviteTime").append(" > ? ");
			whereValues.add(time);
		}
		
		String limit = "";
		if (pageNo > 1) {
			limit = new StringBuilder(limit).append((pageNo - 1) * pageSize).append(",").toString();
		}
		limit = new StringBuilder(limit).append(pageSize).toString();
		
		String orderBy = "inviteTime DESC ";
		
		List<Map<String, Object>> lists = query("systeminviteinfo", wsql.toString(), whereValues, orderBy, limit);
		if (!StringUtil.isEmpty(lists)) {
			// The row maps become beans by serializing them to JSON and parsing that back, so each
			// column fills the bean field with the same name.
			Type typeToken = new TypeToken<List<MSystemInviteBean>>() {}.getType();
			List<MSystemInviteBean> messList = JSONUtil.parseJSON(JSONUtil.toJSON(lists), typeToken);
			result.setContent(messList);
		}
		return result;
	}
	
	/**
	 * 保存
	 * @param mess
	 * @return
	 * @throws AppException
	 */
	@Override
	public Long saveMessage(MPrivateMessage mess) throws AppException {
		Long result = -1L;
		String sendPID = CacheUserData.readPersonID(mContext);
		
		ContentValues subject = new ContentValues();
		subject.put("personId", sendPID);
		String destPID;
		// For type 1 the conversation partner is the first receiver, so getReceives() must hold at
		// least one entry. For any other type the partner is the sender.
		if (mess.getType() == 1) {
			List<MMessageDestPerson> ps = mess.getReceives();
			MMessageDestPerson person = ps.get(0);
			destPID = person.getDestPID();
			subject.put("fromWhere", destPID);
			subject.put("conversationPerson", person.getDestPName());
		} else {
			destPID = mess.getSendPID();
			subject.put("fromWhere", destPID);
			subject.put("conversationPerson", mess.getSendPName());
		} 
		subject.put("latestMessage", mess.getContent());
		subject.put("createTime", mess.getSendTime());
		subject.put("communityID", mess.getCommunityID());
		
		ContentValues message = new ContentValues();
		// The JSON is built before the insert, so it carries whatever contentID the message had
		// then. transMessageJson replaces that value with the row id on reading.
		message.put("jsonContent", JSONUtil.toJSON(mess));
		message.put("readFlag", 0);
		message.put("sendTime", mess.getSendTime());
		message.put("type", mess.getType());
		
		// The conversation write and the message insert share one transaction, and endTransaction
		// runs in finally so the transaction is closed even when a write throws.
		try {
			super.beginTransaction();
			// existMessageSubject returns -1 when the user has no conversation with destPID. In
			// that case a new conversation row is inserted and its row id becomes the messageId.
			long messageid = existMessageSubject(destPID).intValue();
			if (messageid == -1L) {
				messageid = insert("message", subject);
			} else {
				update("message", subject, "messageId", String.valueOf(messageid));
			}
			message.put("messageId", messageid);
			result = insert("message_json", message);
			// The new message_json row id is both returned and stored as the message's contentID,
			// which the later state updates use to find the row.
			mess.setContentID(result.intValue());
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction(); 
		}
		return result;
	}
	
	/**
	 * 更新消息状态
	 * @param mess
	 * @throws AppException
	 */
	@Override
	public boolean updateMessageState(MPrivateMessage mess, Boolean isRead, Integer isSuccess)
			throws AppException {
		// Flags are written as the strings "1" or "0". A null isRead or isSuccess leaves that
		// column unchanged.
		ContentValues values = new ContentValues();
		if (isRead != null) {
			values.put("readFlag", isRead ? "1" : "0");
		}
		if (isSuccess != null) {
			values.put("isSuccess", isSuccess);
			// isSuccess 1 also stores sendTime. The HTTP saveMessage sets it from the server
			// reply.
			if (1 == isSuccess.intValue()) {
				values.put("sendTime", mess.getSendTime());
			}
		}
		// The JSON is always rewritten from mess, and the row is found by mess's contentID, so
		// mess must carry the id given by saveMessage or a find method.
		values.put("jsonContent", JSONUtil.toJSON(mess));
		int count = update("message_json", values, "id", String.valueOf(mess.getContentID()));
		return count > 0;
	}
	
	@Override
	public int updateMessageState(String subjectID, Boolean isRead) throws AppException {
		ContentValues values = new ContentValues();
		if (isRead != null) {
			values.put("readFlag", isRead ? "1" : "0");
		}
		// Updates every message row whose messageId is subjectID and returns the number changed.
		// With a null isRead no column is set.
		return update("message_json", values, "messageId", subjectID);
	}

	@Override
	public boolean saveInvite(MSystemInviteBean invite) throws AppException {

		String personId = CacheUserData.readPersonID(mContext);

		ContentValues values = new ContentValues();
		values.put("inviteCID", invite.getInviteCID());
		values.put("inviteCName", invite.getInviteCName());
		values.put("inviteCode", invite.getInviteCode());
		values.put("inviteContent", invite.getInviteContent());
		values.put("inviteID", invite.getInviteID());
		values.put("invitedPhone", invite.getInvitedPhone());
		values.put("invitePID", invite.getInvitePID());
		values.put("invitePName", invite.getInvitePName());
		values.put("inviteTime", invite.getInviteTime());
		values.put("userId", personId);
		// New invites start unhandled and unread, both stored as "0".
		values.put("isDeal", "0");
		values.put("isRead", "0");

		ContentValues subject = new ContentValues();
		subject.put("personId", personId);
		subject.put("fromWhere", "99999");
		subject.put("conversationPerson", "微小i");
		subject.put("latestMessage", invite.getInviteContent());
		subject.put("createTime", invite.getInviteTime());

		// An invite whose inviteID is already stored is skipped and false is returned, so a
		// repeated delivery of the same invite adds no row.
		Map<String, ?> result = findById("systeminviteinfo", "inviteID", invite.getInviteID());
		if (StringUtil.isEmpty(result)) {
			try {
				beginTransaction();
				// All invites share the conversation row whose fromWhere is "99999". It is created
				// on the first invite and afterwards updated with the latest invite text and time.
				long subjectId = existMessageSubject("99999");
				if (subjectId == -1) {	
					insert("message", subject);
				} else {
					update("message", subject, "messageId", String.valueOf(subjectId));
				}
				insert("systeminviteinfo", null, values);
				setTransactionSuccessful();
				return true;
			} finally {
				endTransaction();
			}
		}
		return false;
	}

	@Override
	public boolean updateInviteState(String  messID, Boolean isPass)
			throws AppException {
		ContentValues values = new ContentValues();
		if (isPass != null) {
			// isPass is stored in the isDeal column as "1" or "0". The result is true when an
			// invite row whose inviteID equals messID changed.
			values.put("isDeal", isPass ? "1" : "0");
		}
		int count = update("systeminviteinfo", values, "inviteID", messID);
		return count > 0;
	}
	
	@Override
	public int updateInviteRead(String messID, Boolean isRead)
			throws AppException {
		// Writes isRead. A null isRead is treated as true ("1").
		ContentValues invite = new ContentValues();
		if (isRead != null) {
			invite.put("isRead", isRead ? "1" : "0");
		}else {
			invite.put("isRead", "1");
		}
		// Returns the number of invite rows changed.
		return update("systeminviteinfo", invite, "inviteID", messID);
	}

	@Override
	public long getMessageId(final String destPID, String destPName, String destCID) throws AppException {
		long result;
		// Returns the existing conversation's messageId. Otherwise it inserts a new conversation
		// row stamped with the current time and returns that row's id; unlike in saveMessage, this
		// insert runs outside a transaction.
		Map<String, ?> map = findMessageSubject(destPID);
		if (StringUtil.isEmpty(map)) {
			ContentValues subject = new ContentValues();
			subject.put("personId", CacheUserData.readPersonID(mContext));
			subject.put("fromWhere", destPID);
			subject.put("conversationPerson", destPName);
			subject.put("createTime", TimeUtil.getTime());
			result = insert("message", subject);
		} else {
			result = Integer.valueOf(String.valueOf(map.get("messageId")));
		}
		return result;
	}

	/**
	 * 是否存在已经存在对话
	 * 
	 * @return
	 */
	private Integer existMessageSubject(String destId) throws AppException {
		Integer result;
		
		Map<String, ?> map = findMessageSubject(destId);
		
		if (StringUtil.isEmpty(map)) {
			// -1 means no conversation exists. Otherwise the messageId column is parsed as an int.
			result = -1;
		} else {
			result = Integer.valueOf(String.valueOf(map.get("messageId")));
		}
		return result;
	}

	private Map<String, ?> findMessageSubject(String destId) throws AppException {
		List<String> whereColumns = new LinkedList<String>();
		List<String> whereValues = new LinkedList<String>();
		
		// Conversations are always restricted to the current user. Without destId, the first
		// conversation row of that user is returned, and null is returned when nothing matches.
		whereColumns.add("personId");
		whereValues.add(CacheUserData.readPersonID(mContext));
		
		if (!StringUtil.isEmpty(destId)) {
			whereColumns.add("fromWhere");
			whereValues.add(destId);
		}
		
		List<Map<String, Object>> results;
		results = query("message",
				whereColumns, whereValues, null, null);
		return StringUtil.isEmpty(results) ? null : results.get(0);
	}
	
	/**
	 * 转换成MPrivateMessage
	 * 
	 * @param map
	 * @return
	 */
	private MPrivateMessage transMessageJson(Map<String, ?> map) {
		MPrivateMessage msg = null;
		// The parsed JSON is overlaid with the sendTime, type and id columns, because those
		// columns change apart from the stored JSON: updateMessageState writes sendTime, and id is
		// assigned on insert.
		int type = Integer.parseInt(String.valueOf(map.get("type")));
		String json = String.valueOf(map.get("jsonContent"));
		Type typeToken = new TypeToken<MPrivateMessage>() {}.getType();
		try {
			msg = JSONUtil.parseJSON(json, typeToken);
			msg.setSendTime(String.valueOf(map.get("sendTime")));
			msg.setType(type);
			msg.setContentID(Integer.parseInt(String.valueOf(map.get("id"))));
			// Only type 1 messages get isSuccess, and a missing column value counts as 1.
			if (type == 1) {
				Object o = map.get("isSuccess");
				if ( o != null) {
					msg.setIsSuccess(Integer.parseInt(String.valueOf(o)));
				} else {
					msg.setIsSuccess(1);
				}
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed. A parse failure returns null, and a failure
			// after parsing returns the object with only the fields set so far.
			e.printStackTrace();
		}
		return msg;
	}
	
	
	// 按发送时间升序排列，空时间排在前面
    class ComparatorMessageJsonMap implements Comparator<Map<String, ?>>{  
  
        @Override  
        public int compare(Map<String, ?> map0, Map<String, ?> map1) {  
        	// Times are compared as strings, so the order is chronological only when all times
        	// share one fixed-width format. A blank time0 against a non-blank time1 returns -1,
        	// putting the blank entry first.
        	String time0 = (String) map0.get("sendTime");
        	String time1 = (String) map1.get("sendTime");
        	if (StringUtil.isBlank(time0)) {
        		if (StringUtil.isBlank(time1)) {
        			return 0;
        		} else {
        			return -1;
        		}
        	} else {
        		if (StringUtil.isBlank(time1)) {
        			return 1;
        		} else {
        			return time0.compareTo(time1);
        		}
        	}
        }  
        
    } 

}
