/*
 * Extends an invite message with read and handled flags, and holds the table name, column names
 * and SQL used to store invites locally.
 */
package com.cydetia.customer.message.model;

import com.cydetia.mobile.esn.model.saler.MInviteMessage;

import java.io.Serializable;

/**
 * 邀请所接收的消息
 *
 */
public class MSystemInviteBean extends MInviteMessage implements Serializable{
	private static final long serialVersionUID = -7638483648830089629L;
	public static final String KEY_TABLE_NAME = "systeminviteinfo";
	public static final String KEY_COLUMN_ID = "inviteID";
	public static final String KEY_COLUMN_PID = "invitePID";
	public static final String KEY_COLUMN_PNAME = "invitePName";
	public static final String KEY_COLUMN_CID = "inviteCID";
	public static final String KEY_COLUMN_CNAME = "inviteCName";
	public static final String KEY_COLUMN_PHONE = "invitedPhone";
	public static final String KEY_COLUMN_CODE = "inviteCode";
	public static final String KEY_COLUMN_CONTENT = "inviteContent";
	public static final String KEY_COLUMN_TIME = "inviteTime";
	public static final String KEY_COLUMN_USERID = "userId";
	public static final String KEY_COLUMN_ISREAD = "isRead";//是否已读，0表示未读，1已读
	public static final String KEY_COLUMN_ISDEAL = "isDeal";//是否通过,0表示未通过，1已通过
	
	/**
	 * Yields "CREATE TABLE systeminviteinfo ( _id INTEGER PRIMARY KEY ,inviteID TEXT, ... isDeal
	 * TEXT )". Every invite column, including both flags, is stored as text.
	 */
	public static final String CREAT_TABLE = "CREATE TABLE "
			+ KEY_TABLE_NAME + " ( " + "_id INTEGER PRIMARY KEY ,"
			+ KEY_COLUMN_ID + " TEXT,"
			+ KEY_COLUMN_PID + " TEXT,"
			+ KEY_COLUMN_PNAME + " TEXT,"
			+ KEY_COLUMN_CID + " TEXT,"
			+ KEY_COLUMN_CNAME + " TEXT,"
			+ KEY_COLUMN_PHONE + " TEXT,"
			+ KEY_COLUMN_CODE + " TEXT,"
			+ KEY_COLUMN_CONTENT + " TEXT,"
			+ KEY_COLUMN_TIME + " TEXT,"
			+ KEY_COLUMN_USERID + " TEXT, "
			+ KEY_COLUMN_ISREAD + " TEXT, "
			+ KEY_COLUMN_ISDEAL + " TEXT"
			+ " )";
	
	/**
	 * Running DROP_TABLE and then CREAT_TABLE rebuilds the table empty; IF EXISTS lets the drop
	 * run even before the table exists.
	 */
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + KEY_TABLE_NAME;
	
	/**
	 * Both flags default to "1", so a new bean counts as read and handled until it is set to "0".
	 * The adapter shows the join button only for an isDeal of "0".
	 */
	private String isDeal = "1";
	private String isRead = "1";
	public String getIsDeal() {
		return isDeal;
	}
	public void setIsDeal(String isDeal) {
		this.isDeal = isDeal;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	
	
	
}
