package com.cydetia.customer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cydetia.customer.contact.model.ContactSalesBean;
import com.cydetia.customer.home.model.CsIndexCountBean;
import com.cydetia.customer.message.model.MSystemInviteBean;
import com.cydetia.customer.message.model.MessageJsonBean;
import com.cydetia.customer.message.model.MessageSubjectBean;
import com.cydetia.customer.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CydeTiaCustomerDao extends BaseDBDao {

	public CydeTiaCustomerDao(Context context) {
		super(context);
	}

	/**
	 * 获取本地保存的销售信息，没有数据时返回null
	 * @param userid
	 * @return
	 */
	public List<ContactSalesBean> getOfflineSalerInfos(String userid) {
		List<ContactSalesBean> salerlist = new ArrayList<ContactSalesBean>();
		Cursor cursor = null;

		String strSql = "select  * from saler where userid=? order by pinYin ASC ";

		try {
			// String.valueOf turns a null userid into the text "null", so a null id only matches
			// rows stored with that text.
			cursor = db.queryBySql(strSql, new String[] { String.valueOf(userid) });
			if (cursor.moveToFirst()) {
				do {
					ContactSalesBean salerInfo = new ContactSalesBean();
					salerInfo.setpID(cursor.getString(cursor.getColumnIndex("pID")));
					salerInfo.setcName(cursor.getString(cursor.getColumnIndex("cName")));
					salerInfo.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
					salerInfo.setcID(cursor.getString(cursor.getColumnIndex("cID")));
					salerInfo.setPinYin(cursor.getString(cursor.getColumnIndex("pinYin")));
					salerInfo.setpName(cursor.getString(cursor.getColumnIndex("pName")));
					salerlist.add(salerInfo);
				} while (cursor.moveToNext());
			} else
				salerlist = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return salerlist;
	}

	/**
	 * 
	 * @param salerslist
	 * @param dbsalerslist
	 * @param userid
	 * @return
	 */
	public boolean saveSalers(List<ContactSalesBean> salerslist, List<ContactSalesBean> dbsalerslist,String userid) {
		// Returns before beginTransaction, so a null list never opens a transaction.
		if (salerslist == null) {
			return false;
		}
		boolean flag = true;
		// 开始事务处理
		db.beginTransaction();
		ContentValues values = null;

		// 如果本地数据库中没有数据，将新数据插入本地数据库中
		if (dbsalerslist == null) {
			// One ContentValues is reused for every row. Every key is overwritten on each pass, so
			// no value carries over between rows.
			values = new ContentValues();
			for (ContactSalesBean bean : salerslist) {
				values.put("cID", bean.getcID());
				values.put("pName", bean.getpName());
				values.put("pinYin", bean.getPinYin());
				values.put("pID", bean.getpID());
				values.put("picture", bean.getPicture());
				values.put("cName", bean.getcName());
				values.put("userid", userid);
				
				// A failed row only clears flag. The loop goes on and the batch is still marked
				// successful.
				long rowId = db.insert("saler", null, values);// 插入销售信息表
				if (rowId == 0) {
					flag = false;
				}
			}
		} else {
			// 如果本地数据库中存在数据，先清空本地数据，然后将网络上的数据批量进行插入本地数据库
			values = new ContentValues();
			if (null == salerslist) {
				return true;
			}
			// Runs inside the transaction opened above, so the delete and the reinserts are
			// committed by the same setTransactionSuccessful call.
			db.deleteSalers();// 删除所有数据
			for (int i = 0; i < salerslist.size(); i++) {// 以下是批量插入
				ContactSalesBean bean = salerslist.get(i);
				values.put("cID", bean.getcID());
				values.put("pName", bean.getpName());
				values.put("pinYin", bean.getPinYin());
				values.put("pID", bean.getpID());
				values.put("picture", bean.getPicture());
				values.put("cName", bean.getcName());
				values.put("userid", userid);
				long rowId = db.insert("saler", null,
						values);// 插入销售信息表
				if (rowId == 0) {
					flag = false;
				}
			}
		}
		// Marking success before endTransaction is what lets the batch commit.
		db.setTransactionSuccessful();
		db.endTransaction();// 关闭事务处理
		db.close();
		return flag;
	}
	
	/**
	 * 更新首页未读条数
	 * 
	 * @param userId
	 * @param sendPID
	 * @param sendPName
	 * @param countNum
	 * @return
	 */
	public boolean updateIndexCount(String userId, String sendPID,
			String sendPName, int countNum) {
		ContentValues values = new ContentValues();
		values.put("sendNum", countNum);
		boolean flag = true;
		try {
			int up = db.update("indexmsgcount", values,
					"userId = ? and sendPName=? and sendPID=?",
					new String[] { String.valueOf(userId),
							String.valueOf(sendPName), String.valueOf(sendPID) });
			// Zero matched rows means there is no row for this userId, sendPName and sendPID. No
			// row is inserted in that case.
			if (up == 0) {
				flag = false;
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	

	/**
	 * 获取客服首页所有未读信息
	 * @param userID
	 * @return
	 */
	public List<CsIndexCountBean> getPrivateMsgCount(String userID) {
		List<CsIndexCountBean> listMsg = new ArrayList<CsIndexCountBean>();
		Cursor cursor = null;

		String sql = "select a.fromWhere,a.personId,a.conversationPerson, count(b.messageId),a.messageId,a.createTime"
					+ " from message a"
					+ " left join message_json b"
					+ " on a.messageId = b.messageId"
					+ " and b.type='2' and b.readFlag='0'"
					+ " where a.personId=?"
					+ " group by a.messageId,a.fromWhere"
					+ " order by a.createTime"
					+ " DESC ";

		try {
			cursor = db.queryBySql(sql, new String[] {userID});
			if (cursor.moveToFirst()) {
				do {
					CsIndexCountBean indexCount = new CsIndexCountBean();
					indexCount.setSendNum(cursor.getInt(3)+"");
					indexCount.setMessageID(cursor.getString(4));
					indexCount.setSendPID(cursor.getString(cursor.getColumnIndex("fromWhere")));
					indexCount.setSendPName(cursor.getString(cursor.getColumnIndex("conversationPerson")));
					indexCount.setUserId(cursor.getString(cursor.getColumnIndex("personId")));
					// 系统小秘会话的条数取自邀请表
					if("99999".equals(cursor.getString(cursor.getColumnIndex("fromWhere")))){
						indexCount.setSendNum(getSystemInviteCount(userID)+"");
					}
					listMsg.add(indexCount);

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return listMsg;
	}
	
	/**
	 * Returns 0 when the query finds no row or throws.
	 */
	private int getSystemInviteCount(String userID) {
		Cursor cursor = null;

		int inviteCount = 0;
		String sql = "select count(*) from systeminviteinfo"
				+ " where userId=?"
				+ " and isRead=?";

		try {
			cursor = db.queryBySql(sql, new String[] {userID,"0"});
			if (cursor.moveToFirst()) {
				inviteCount =cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return inviteCount;
	}

	/**
	 * 修改会话消息内容的已读状态
	 * @param messageID
	 * @return
	 */
	public boolean updateUnReadFlag(String messageID) {
		boolean flag = true;
		try {
			ContentValues values = new ContentValues();
			values.put("readFlag", "1");
			// Marks every content row of the conversation read, whatever its type. The result is
			// false only on an exception; matching zero rows still returns true.
			db.update("message_json", 
					values, 
					"messageId =? ",
					new String[] { messageID });
			
		} catch (Exception e) {
			e.printStackTrace();
			flag=false;
		}
		return flag;
	}

	/**
	 * 根据当前用户ID和会话对象ID获取会话信息
	 * @param curPID
	 * @param personID
	 * @return
	 */
	public MessageSubjectBean getSessionMsg(String curPID, String personID) {
		Cursor cursor=null;
		MessageSubjectBean messageSubjectBean=null;
		
		String sql="select * from message"
				+ " where personId=?"
				+ " and fromWhere=?";
		
		try{
			cursor=db.queryBySql(sql, new String[]{curPID,personID});
			// Only the first matching row is read. Returns null when none match.
			if(cursor.moveToFirst()){
				messageSubjectBean = new MessageSubjectBean();
				messageSubjectBean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
				messageSubjectBean.setConversationPerson(cursor.getString(cursor.getColumnIndex("conversationPerson")));
				messageSubjectBean.setFromWhere(cursor.getString(cursor.getColumnIndex("fromWhere")));
				messageSubjectBean.setLatestMessage(cursor.getString(cursor.getColumnIndex("latestMessage")));
				messageSubjectBean.setMessageId(cursor.getInt(cursor.getColumnIndex("messageId")));
				messageSubjectBean.setCommunityID(cursor.getString(cursor.getColumnIndex("communityID")));
				messageSubjectBean.setPersonId(cursor.getString(cursor.getColumnIndex("personId")));
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return messageSubjectBean;
	}

	/**
	 * 修改系统小秘邀请未读状态
	 * @param userID
	 * @return
	 */
	public boolean updateSystemInviteUnReadFlag(String userID) {
		boolean flag = true;
		try {
			ContentValues values = new ContentValues();
			values.put("isRead", "1");
			db.update("systeminviteinfo", 
					values, 
					"userId=?",
					new String[] { userID });
			
		} catch (Exception e) {
			e.printStackTrace();
			flag=false;
		}
		return flag;
	}
	
	/**
	 * 添加系统小秘回话
	 * @param userID
	 * @param item
	 * @return
	 */
	public boolean saveSystemInviteMessage(String userID,MSystemInviteBean item) {
		boolean flag = true;
		
		//清除回话中重复的信息
		if (!deleteSystemInviteOne(item.getInviteID())) {
			return false;
		}
		
		ContentValues valuesJson =	new ContentValues();
		valuesJson.put("inviteCID", item.getInviteCID());
		valuesJson.put("inviteCName", item.getInviteCName());
		valuesJson.put("inviteCode", item.getInviteCode());
		valuesJson.put("inviteContent", item.getInviteContent());
		valuesJson.put("inviteID", item.getInviteID());
		valuesJson.put("invitedPhone", item.getInvitedPhone());
		valuesJson.put("invitePID", item.getInvitePID());
		valuesJson.put("invitePName", item.getInvitePName());
		valuesJson.put("inviteTime", item.getInviteTime());
		valuesJson.put("userId", userID);
		// New invites start with isDeal and isRead both "0".
		valuesJson.put("isDeal", "0");
		valuesJson.put("isRead", "0");
		
		long val =	db.insert("systeminviteinfo", null,
				valuesJson);// 插入systeminviteinfo表
		if(val<=0){
			flag = false;
		}else{
			// The "99999" conversation row is only touched after the invite insert succeeded.
			flag = updateSystemInviteTime(userID, item);
		}
		db.close();
		return flag;
	}
	
	/**
	 * 修改系统小秘最新显示内容
	 * @param userID
	 * @param item
	 * @return
	 */
	public boolean updateSystemInviteTime(String userID,MSystemInviteBean item) {
		boolean flag = true;
		try {
			// Looks up the conversation keyed by personId = userID and fromWhere = "99999". An
			// existing row gets updated; otherwise a new one is inserted with the same key.
			boolean isHave = findSystemInviteIsHave(userID, "99999");
			if(isHave){
				ContentValues valueUpdate = new ContentValues();
				valueUpdate.put("latestMessage",
						item.getInviteContent());
				valueUpdate.put("createTime", item.getInviteTime());
				db.update("message", valueUpdate,
						"personId = ? and fromWhere = ?",
						new String[] { userID,"99999" });
			}else{
				ContentValues values = new ContentValues();
				values.put("personId", userID);
				values.put("fromWhere", "99999");
				values.put("conversationPerson", "微小i");
				values.put("latestMessage", item.getInviteContent());
				values.put("createTime", item.getInviteTime());
				db.insert("message", null, values);
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		} finally {
			db.close();
		}
		return flag;
	}
	
	/**
	 * 判断当前消息是否已经存在了
	 * @param sendPID
	 * @param receiverIds
	 * @return
	 */
	public boolean findSystemInviteIsHave(String sendPID, String receiverIds) {
		Cursor cursor = null;
		// 根据返回来的MessageId、receivePIDs、sendPID判断是否已存在最近会话列表中
		// 如果存在会话列表中，则需要修改最新的消息的内容
		// 如果不存在会话列表中，则需要新增一条最新的消息数据
		try {

			String sql = "select * from message"
					+ " where personId=?"
					+ " and fromWhere=?";
			cursor = db.queryBySql(sql,
					new String[] { sendPID, receiverIds });
			 // True when at least one row matches. False when none match or the query throws.
			 if(cursor.moveToFirst()){
				 return true;
			 }else{
				 return false;
			 }

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 根据ID删除系统小秘信息
	 * @param inviteID
	 * @return
	 */
	public boolean deleteSystemInviteOne(String inviteID) {
		boolean flag = true;
		try {
			db.delete("systeminviteinfo", "inviteID",
					inviteID);
			
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 删除系统小秘会话
	 * @return
	 */
	public boolean deleteSystemInviteConversation(String messageID) {
		boolean flag = true;
		try {
			db.delete("message", "messageId=?", new String[] { messageID });
			db.delete("message_json", "messageId",
					messageID);
			
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}


	/**
	 * 根据邀请ID，修改该邀请处理状态
	 * @param inviteID
	 * @param isDeal
	 * @return
	 */
	public boolean updateSystemInviteState(String inviteID, String isDeal) {
		boolean flag = true;
		ContentValues values = new ContentValues();
		values.put("isDeal", isDeal);
		try {
			int up = db.update("systeminviteinfo", values,
					"inviteID = ?",
					new String[] { inviteID });
			// Zero updated rows means no invite has this inviteID.
			if (up == 0) {
				flag = false;
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取所有邀请信息
	 * @param personId
	 * @param fromTime
	 * @return
	 */
	public List<MSystemInviteBean> findSystemInviteMsgList(String personId, String fromTime) {
		List<MSystemInviteBean> listConversation = new LinkedList<MSystemInviteBean>();
		Cursor cursor = null;

		String sql = "select * from systeminviteinfo";
		// Without fromTime every invite of the user is listed. Otherwise only invites with
		// inviteTime after fromTime are listed, newest first.
		if(StringUtil.isEmpty(fromTime)){
			sql=sql+" where userId = ? order by inviteTime DESC";
		}else{
			
			sql=sql+" where userId = ?" +" and "
					+ "inviteTime> ?"
					+ " order by inviteTime DESC";
		}
		 
		try {
			
			// Repeats the same test as above so the argument count matches the placeholders chosen
			// there.
			if(StringUtil.isEmpty(fromTime)){
				cursor = db.queryBySql(sql, new String[] {personId});
			}else{
				cursor = db.queryBySql(sql, new String[] {personId,fromTime});
			}
			if (cursor.moveToFirst()) {
				do {
					MSystemInviteBean conversationBean = new MSystemInviteBean();
					conversationBean.setInviteCID(cursor.getString(cursor.getColumnIndex("inviteCID")));
					conversationBean.setInviteCName(cursor.getString(cursor.getColumnIndex("inviteCName")));
					conversationBean.setInviteCode(cursor.getString(cursor.getColumnIndex("inviteCode")));
					conversationBean.setInviteContent(cursor.getString(cursor.getColumnIndex("inviteContent")));
					conversationBean.setInvitedPhone(cursor.getString(cursor.getColumnIndex("invitedPhone")));
					conversationBean.setInviteID(cursor.getString(cursor.getColumnIndex("inviteID")));
					conversationBean.setInvitePID(cursor.getString(cursor.getColumnIndex("invitePID")));
					conversationBean.setInvitePName(cursor.getString(cursor.getColumnIndex("invitePName")));
					conversationBean.setInviteTime(cursor.getString(cursor.getColumnIndex("inviteTime")));
					conversationBean.setIsDeal(cursor.getString(cursor.getColumnIndex("isDeal")));
					listConversation.add(conversationBean);

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return listConversation;
	}

	public MessageSubjectBean findConversationIsHave(String sendPID, String receiverIds) {
		Cursor cursor = null;
		MessageSubjectBean bean = null;

		// 根据返回来的MessageId、receivePIDs、sendPID判断是否已存在最近会话列表中
		// 如果存在会话列表中，则需要修改最新的消息的内容
		// 如果不存在会话列表中，则需要新增一条最新的消息数据
		try {

			String sql = "select * from message"
					+ " where personId=?"
					+ " and fromWhere=?";
			
			cursor = db.queryBySql(sql,
					new String[] { sendPID, receiverIds });
			
			// Loops over every match but overwrites bean each time, so only the last row's values
			// are returned. Returns null when nothing matches. communityID is not read here.
			if (cursor.moveToFirst()) {
				do {
					bean = new MessageSubjectBean();
					bean.setMessageId( cursor.getInt(cursor.getColumnIndex("messageId")));
					bean.setPersonId(cursor.getString(cursor.getColumnIndex("personId")));
					bean.setFromWhere(cursor.getString(cursor.getColumnIndex("fromWhere")));
					bean.setConversationPerson(cursor.getString(cursor.getColumnIndex("conversationPerson")));
					bean.setLatestMessage(cursor.getString(cursor.getColumnIndex("latestMessage")));
					bean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
					
				} while (cursor.moveToNext());
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}

	/**
	 * 创建小秘回话
	 * @param systemID
	 * @param mPId
	 * @return
	 */
	public boolean createSystemMessage(String systemID, String mPId) {
		boolean flag = true;
		
		// Argument order gives personId = mPId and fromWhere = systemID.
		MessageSubjectBean messageSubjectBean = findConversationIsHave(
				mPId, systemID);
		Log.e("devtag", "系统小秘书已经存在了！");

		if (null == messageSubjectBean) {
			// 不存在，插入一条新的新的最近会话
			ContentValues values = new ContentValues();
			values.put("personId", mPId);
			values.put("fromWhere", systemID);
			values.put("conversationPerson", "微小i");
			// A new conversation starts with empty latestMessage and createTime.
			values.put("latestMessage", "");
			values.put("createTime", "");
			long val = db.insert("message", null, values);
			if (val == 0) {
				flag = false;
			}
		}else{
			flag = true;
		}
		db.close();
		return flag;
	}
	
	/**
	 * 保存会话的内容json数据 保存一条自己发送的最新消息的数据，如果发送或者接收方不存在与最近会话列表中 则新增一条最新消息数据
	 * 
	 * @param sendPID
	 * @param content
	 * @param sendTime
	 * @param jsonContent
	 * @param type
	 * @param receiverIds
	 * @param receiverNames
	 * @param communityID
	 * @return
	 */
	public boolean saveSendMessage(String sendPID, String content, String sendTime,
			 String jsonContent,String type,String receiverIds,String receiverNames,String communityID) {
		boolean flag = true;

		
		MessageSubjectBean messageSubjectBean = findConversationIsHave(
				sendPID, receiverIds);

		if (messageSubjectBean != null) {
			// 存在，修改最新的一条发送消息
			ContentValues valueUpdate = new ContentValues();
			valueUpdate.put("latestMessage",
					content);
			valueUpdate.put("createTime", sendTime);
			// Overwrites the stored display name with receiverNames on every send.
			valueUpdate.put("conversationPerson", receiverNames);

			db.update("message", valueUpdate,
					"personId = ? and fromWhere = ?",
					new String[] { sendPID,receiverIds });

			ContentValues valuesJson =	new ContentValues();
			valuesJson.put("jsonContent", jsonContent);
			// Links the content row to the existing conversation through its messageId.
			valuesJson.put("messageId", messageSubjectBean.getMessageId());
			// readFlag 0 means the row is counted as unread by getPrivateMsgCount when its type is
			// '2'.
			valuesJson.put("readFlag", 0);
			valuesJson.put("sendTime", sendTime);
			valuesJson.put("type", type);
			
			long val =	db.insert("message_json", null,
					valuesJson);// 插入message_json表
			if(val<=0){
				flag = false;
			}
		} else {
			
				// 不存在，插入一条新的新的最近会话
				ContentValues values = new ContentValues();
				values.put("personId", sendPID);
				values.put("fromWhere", receiverIds);
				values.put("conversationPerson", receiverNames);
				values.put("latestMessage", content);
				values.put("createTime", sendTime);
				values.put("communityID", communityID);

				long val = db.insert("message", null, values);
				if (val == 0) {
					flag = false;
				} else {
					ContentValues valuesJson =	new ContentValues();
					valuesJson.put("jsonContent", jsonContent);
					// Uses the row id returned by the message insert as messageId. This relies on
					// that row id being the conversation's messageId column.
					valuesJson.put("messageId", val);
					valuesJson.put("readFlag", 0);
					valuesJson.put("sendTime", sendTime);
					valuesJson.put("type", type);
					
					long jsonRowId =  db.insert("message_json", null,
							valuesJson);// 插入message_json表
					if(jsonRowId<=0){
						flag = false;
					}
				}
			

		}
		db.close();
		return flag;
	}

	/**
	 * 按发送时间分页获取会话的消息内容
	 * @param messageID
	 * @param latestTime
	 * @param orderType
	 * @param pageSize
	 * @return
	 */
	public List<MessageJsonBean> getPrivateMsgContents(String messageID, String latestTime, String orderType,
			String pageSize) {
		List<MessageJsonBean> listMsg = new LinkedList<MessageJsonBean>();
		Cursor cursor = null;

		String wsel = null;
		String[] warg = null;
		try {
			
			// With no latestTime this fetches the first page of the conversation. Otherwise it
			// continues from latestTime: "DESC" gives rows with sendTime < latestTime, newest
			// first. Any other orderType gives sendTime > latestTime.
			if (StringUtil.isEmpty(latestTime)) {
				wsel = "messageId = ? ";
				warg = new String[] { messageID };
			} else {
				wsel = "messageId = ? and " ;
				if("DESC".equalsIgnoreCase(orderType)){
					wsel = wsel + "sendTime< ?";
				}else{
					wsel = wsel + "sendTime> ?";
				}

				

				
				warg = new String[] { messageID, latestTime};
			}
			
			// orderType is appended unchanged to the ORDER BY clause, and pageSize is passed
			// through as the row limit.
			cursor = db.query("message_json", wsel, warg,
					"sendTime " + orderType, pageSize);

			if (cursor.moveToFirst()) {
				do {
					MessageJsonBean data = new MessageJsonBean();
					data.setId(cursor.getInt(cursor.getColumnIndex("id")));
					data.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
					data.setJsonContent(cursor.getString(cursor.getColumnIndex("jsonContent")));
					data.setReadFlag(cursor.getInt(cursor.getColumnIndex("readFlag")));
					data.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
					data.setType(cursor.getInt(cursor.getColumnIndex("type")));
					data.setIsSuccess(cursor.getInt(cursor.getColumnIndex("isSuccess")));
					data.setTimeID(cursor.getLong(cursor.getColumnIndex("timeID")));

					listMsg.add(data);

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if(cursor!=null){
				cursor.close();
			}
		}
		return listMsg;
	}

	/**
	 * 获取指定ID的消息
	 * @param contentID
	 * @return
	 */
	public MessageJsonBean getPrivateMsgContents(int contentID) {

		// Never returns null. An unknown contentID gives an empty bean with default field values.
		MessageJsonBean data = new MessageJsonBean();
		Cursor cursor = null;
		try {
			String sql = "select * from message_json"
					+ " where "
					+ "id"
					+ "=?";
			cursor = db.queryBySql(sql,
					new String[] { String.valueOf(contentID) });

			if (cursor.moveToFirst()) {

					data.setId(cursor.getInt(cursor.getColumnIndex("id")));
					data.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
					data.setJsonContent(cursor.getString(cursor.getColumnIndex("jsonContent")));
					data.setReadFlag(cursor.getInt(cursor.getColumnIndex("readFlag")));
					data.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
					data.setType(cursor.getInt(cursor.getColumnIndex("type")));
					data.setIsSuccess(cursor.getInt(cursor.getColumnIndex("isSuccess")));
					data.setTimeID(cursor.getLong(cursor.getColumnIndex("timeID")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if(cursor!=null){
				cursor.close();
			}
		}
		return data;
	}
	
	/**
	 * 删除会话的内容json数据
	 * 
	 * @param contentID
	 * @return
	 */
	public boolean deleteMsgContent(int contentID) {
		boolean flag = false;
		int del = db.delete("message_json", "id = ?",
				new String[] { String.valueOf(contentID) });// 删除
		// True only when at least one row was deleted.
		if (del != 0) {
			flag = true;
		}
		db.close();
		return flag;
	}

	/**
	 * 清除当前登录用户数据库中的数据
	 * @param userID
	 * @return
	 */
	public boolean clearDBData(String userID) {
		boolean flag=true;
	
		// None of these deletes filter by userID. The message rows with fromWhere "99999" are
		// kept, while all message_json and systeminviteinfo rows are removed.
		try{
			//清除除系统小秘书外的消息列表
			db.delete("message", 
					"fromWhere!=?", 
					new String[] { "99999"});
			//清除消息内容表
	
			db.delete("message_json",null,new String[]{});
			
			db.delete("systeminviteinfo",null,new String[]{});
			
		}catch(Exception e){
			e.printStackTrace();
			// Returns before db.close() when any delete throws.
			return false;
		}
		db.close();
		
		return flag;
	}

	/**
	 * Returns the messageId of the existing conversation, or the row id of a newly inserted one.
	 * It stays -1 when an exception is thrown.
	 */
	public long getMessageID(String userID,String toPersonID,String toPersonName,String messageContent,String sendTime,String communityID) {
		long messageId = -1;
		try{
			MessageSubjectBean bean = findConversationIsHave(userID,toPersonID);
			if(bean==null){
				ContentValues values = new ContentValues();
				values.put("personId", userID);
				values.put("fromWhere", toPersonID);
				values.put("conversationPerson", toPersonName);
				values.put("latestMessage", messageContent);
				values.put("createTime", sendTime);
				values.put("communityID", communityID);
				messageId = db.insert("message", null, values);
			}else{
				messageId = bean.getMessageId();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return messageId;
	}
	
	
}
