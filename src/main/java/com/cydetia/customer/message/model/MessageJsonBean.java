/*
 * Describes a local table that keeps each message as a raw JSON string together with its read
 * flag, send time, type, send state and time id, plus a bean that mirrors one row of that table.
 */
package com.cydetia.customer.message.model;

import java.io.Serializable;

/**
 * 消息的Json信息表
 */

public class MessageJsonBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/*json数据表名称*/
	public static final String KEY_TABLE_NAME = "message_json";
	/*主键*/
	public static final String KEY_COLUMN_ID = "id";
	/*发送者ID*/
	public static final String KEY_COLUMN_MESSAGEID = "messageId";
	/*消息json字符串*/
	public static final String KEY_COLUMN_JSONCONTENT = "jsonContent";
	/*消息已读标识，0表示未读，1表示已读取*/
	public static final String KEY_COLUMN_READFLAG = "readFlag";
	/*消息发送时间*/
	public static final String KEY_COLUMN_SENDTIME = "sendTime";
	/*消息类型，0表示私信，1表示新鲜事，2表示只对某一人可见*/
	public static final String KEY_COLUMN_TYPE = "type";
	/*消息发送是否成功(1表示成功，0表示失败), 未发送默认为1*/
	public static final String KEY_COLUMN_ISSUCCESS = "isSuccess";

	/**
	 * Names the column that holds the long time id, matching the timeID field.
	 */
	public static final String KEY_COLUMN_TIMEID = "timeID";
	
	/**
	 * IF EXISTS lets this run safely even when the table was never created.
	 */
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + KEY_TABLE_NAME;

	/**
	 * Builds the table with id as INTEGER PRIMARY KEY. readFlag, sendTime and type are declared
	 * TEXT, isSuccess is INTEGER and timeID is LONG.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ KEY_TABLE_NAME + " (" + KEY_COLUMN_ID + " INTEGER PRIMARY KEY,"
			+ KEY_COLUMN_MESSAGEID + " TEXT," 
			+ KEY_COLUMN_JSONCONTENT + " TEXT,"
			+ KEY_COLUMN_READFLAG + " TEXT,"
			+ KEY_COLUMN_SENDTIME + " TEXT,"
			+ KEY_COLUMN_TYPE + " TEXT,"
			+ KEY_COLUMN_ISSUCCESS + " INTEGER,"
			+ KEY_COLUMN_TIMEID + " LONG)";

	//变量
	private String messageId;
	private String jsonContent;
	/**
	 * readFlag and type are held as ints here, while their columns are declared TEXT.
	 */
	private int readFlag;
	private String sendTime;
	private int type;
	/**
	 * Mirrors the primary key column id.
	 */
	private int id;
	private int isSuccess = 1;
	private long timeID;


	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getJsonContent() {
		return jsonContent;
	}
	public void setJsonContent(String jsonContent) {
		this.jsonContent = jsonContent;
	}
	public int getReadFlag() {
		return readFlag;
	}
	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}


	public long getTimeID() {
		return timeID;
	}


	public void setTimeID(long timeID) {
		this.timeID = timeID;
	}

}
