/*
 * Extends a shared private-message model with local fields for content id, send state, time id and
 * type, and makes contentID the identity used to compare messages.
 */
package com.cydetia.customer.message.model;

import java.io.Serializable;

/**
 * 用这个类的equals()方法判断消息是否相同
 *
 */
public class MPrivateMessage extends com.cydetia.mobile.esn.model.saler.MPrivateMessage implements Serializable {

	private static final long serialVersionUID = -8253609989336864187L;

	private int contentID;
	
	// 0：发送失败，以后再向服务器发送此消息； 1：发送成功; -1，已经提交到服务器
	private int isSuccess;
	
	private long timeID;
	
	// 消息类型，0：所有人看，1：私信 2:只对一个人看的消息
	private int type;
	 
	public int getContentID() {
		return contentID;
	}

	public void setContentID(int contentID) {
		this.contentID = contentID;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 判断消息是否相同
	 * 
	 */
	@Override
	public boolean equals(Object o) {
		// Two messages with the same contentID are equal; otherwise the superclass decides.
		if (o instanceof MPrivateMessage) {
			MPrivateMessage m = (MPrivateMessage)o;
			if (this.contentID == m.getContentID()) {
				return true;
			}
		}
		
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Returns contentID, so messages that are equal by contentID hash alike.
		return contentID;
	}

}
