/*
 * Describes the local table of conversation subjects, with one row per messageId, together with
 * its column names and SQL. The bean holds one row's values: person, latest message text, origin,
 * the other party, creation time and community id.
 */
package com.cydetia.customer.message.model;

import java.io.Serializable;

/*消息主题实体类*/
public class MessageSubjectBean implements Serializable{
	private static final long serialVersionUID = 7854361885458683938L;
	
	public static final String KEY_TABLE_NAME = "message";

	public static final String KEY_COLUMN_PERSONID = "personId";
	public static final String KEY_COLUMN_MESSAGEID = "messageId";
	public static final String KEY_COLUMN_LATESTMESSAGE = "latestMessage";
	public static final String KEY_COLUMN_FROMWHERE = "fromWhere";
	public static final String KEY_COLUMN_CONVERSATIONPERSON = "conversationPerson";
	public static final String KEY_COLUMN_CREATETIME = "createTime";
	public static final String KEY_COLUMN_COMMUNITYID = "communityID";

	/**
	 * Running DROP_TABLE and then CREAT_TABLE recreates the table empty.
	 */
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+KEY_TABLE_NAME;

	/**
	 * messageId is the INTEGER PRIMARY KEY, so no two subjects can share a messageId. Every other
	 * column is TEXT.
	 */
	public static final String CREAT_TABLE = "CREATE TABLE "
			+ KEY_TABLE_NAME+" ("+KEY_COLUMN_MESSAGEID+" INTEGER PRIMARY KEY,"
					+KEY_COLUMN_PERSONID +" TEXT,"
					+KEY_COLUMN_LATESTMESSAGE +" TEXT,"
					+KEY_COLUMN_FROMWHERE +" TEXT,"
					+KEY_COLUMN_CONVERSATIONPERSON +" TEXT,"
					+KEY_COLUMN_CREATETIME+" TEXT,"
					+KEY_COLUMN_COMMUNITYID+" TEXT )";
	/*变量*/
	private String personId;
	/**
	 * An int, to match the integer key column, unlike the String fields beside it.
	 */
	private int messageId;
	private String latestMessage;
	private String fromWhere;
	private String conversationPerson;
	private String createTime;
	private String communityID;
	
	
	public String getFromWhere() {
		return fromWhere;
	}
	public void setFromWhere(String fromWhere) {
		this.fromWhere = fromWhere;
	}
	public String getConversationPerson() {
		return conversationPerson;
	}
	public void setConversationPerson(String conversationPerson) {
		this.conversationPerson = conversationPerson;
	}
	/**
	 * A static accessor for the serialization version constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getPersonId() {
		return personId;
	}
	public void setPersonId(String personId) {
		this.personId = personId;
	}
	public String getLatestMessage() {
		return latestMessage;
	}
	public void setLatestMessage(String latestMessage) {
		this.latestMessage = latestMessage;
	}
	
	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCommunityID() {
		return communityID;
	}
	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}
	@Override
	public String toString() {
		// Builds a one-line debug string from the person, message id, latest message, origin,
		// conversation person and creation time.
		return "MessageInfoBean [personId="+ personId+ ", messageId=" + messageId + ", latestMessage="+ latestMessage + ", fromWhere="
				+ fromWhere+ ",conversationPerson=" + conversationPerson 
				+ ", createTime=" +createTime+"]";
	}
	
}
