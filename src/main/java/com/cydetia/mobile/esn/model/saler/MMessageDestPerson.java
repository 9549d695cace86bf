/*
 * Holds one recipient's ID and name as a serializable pair. Both are plain strings with no checks,
 * so either may be null.
 */
package com.cydetia.mobile.esn.model.saler;

import java.io.Serializable;

/**
 * 私信的接收人（随消息放入 Intent，所以要可序列化）。
 */
public class MMessageDestPerson implements Serializable {

	private static final long serialVersionUID = -1583940211756238814L;

	private String destPID;

	private String destPName;

	public String getDestPID() {
		return destPID;
	}

	public void setDestPID(String destPID) {
		this.destPID = destPID;
	}

	public String getDestPName() {
		return destPName;
	}

	public void setDestPName(String destPName) {
		this.destPName = destPName;
	}
}
