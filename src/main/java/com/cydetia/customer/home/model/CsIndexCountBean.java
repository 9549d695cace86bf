/*
 * A serializable record for one row of the indexmsgcount table: who sent, their name, a count, a
 * send time and the owning user id. The SQL and column-name constants give the schema. Beans sort
 * by comparing their send-time strings, ignoring case.
 */
package com.cydetia.customer.home.model;

import java.io.Serializable;

public class CsIndexCountBean implements Serializable,Comparable<CsIndexCountBean> {

	private static final long serialVersionUID = 78543612521938L;
	
	
	
    /**
     * Only id is INTEGER (the primary key); every other column is TEXT, so sendNum and getSendTime
     * are stored and read as strings.
     */
    public static final String CREAT_TABLE = "CREATE TABLE indexmsgcount (id INTEGER PRIMARY KEY,sendPID TEXT,sendPName TEXT,sendNum TEXT,getSendTime TEXT,userId TEXT )";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS indexmsgcount";
	public static final String KEY_TABLE_NAME ="indexmsgcount";
	public static final String KEY_COLUMN_ID ="id";
	public static final String KEY_COLUMN_SENDPID ="sendPID";
	public static final String KEY_COLUMN_SENDPNAME ="sendPName";
	public static final String KEY_COLUMN_SENDNUM ="sendNum";
	public static final String KEY_COLUMN_GETSENDTIME ="getSendTime";
	public static final String KEY_COLUMN_USERID ="userId";

	
	private String userId;
	private int id;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	private String getSendTime;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getSendPID() {
		return sendPID;
	}
	public String getSendPName() {
		return sendPName;
	}
	public void setSendPName(String sendPName) {
		this.sendPName = sendPName;
	}
	public String getMessageID() {
		return messageID;
	}
	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}
	public void setSendPID(String sendPID) {
		this.sendPID = sendPID;
	}
	private String sendNum;
	private String sendPID;
	private String sendPName;
	/**
	 * messageID has no matching column in CREAT_TABLE, although toString prints it.
	 */
	private String messageID;
	public String getSendNum() {
		return sendNum;
	}
	public void setSendNum(String sendNum) {
		this.sendNum = sendNum;
	}
	public String getGetSendTime() {
		return getSendTime;
	}
	public void setGetSendTime(String getSendTime) {
		this.getSendTime = getSendTime;
	}
	@Override
	public String toString() {
		return "CsIndexCountBean [id=" + id + ", sendPID=" + sendPID
				+ ", sendPNAME=" + sendPName + ", sendNum=" + sendNum
				+ ", getSendTime=" + getSendTime + ", userId=" + userId
				+ ", messageID=" + messageID + "]";
	}
	@Override
	public int compareTo(CsIndexCountBean another) {
		// Ordering is plain text order, not numeric: "9" sorts after "10". getSendTime on this
		// bean must be non-null, or the call throws NullPointerException.
		return getSendTime.compareToIgnoreCase(another.getGetSendTime());
	}
	
	
}
