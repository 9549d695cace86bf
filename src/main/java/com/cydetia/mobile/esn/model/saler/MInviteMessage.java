/*
 * Serializable bean with a getter and setter for each of its nine string fields and no logic of
 * its own. Local rows are mapped onto it by field name, so renaming a field breaks that mapping
 * for the renamed value.
 */
package com.cydetia.mobile.esn.model.saler;

import java.io.Serializable;

/**
 * 邀请消息：字段名与 systeminviteinfo 表的列名相同（本地行经 JSON 转回对象靠这一点），
 * inviteTime 为 "yyyy-MM-dd HH:mm:ss"。
 */
public class MInviteMessage implements Serializable {

	private static final long serialVersionUID = 6102530718962261187L;

	/**
	 * A plain string; nothing here checks that it is unique or non-null.
	 */
	private String inviteID;

	private String invitePID;

	private String invitePName;

	private String inviteCID;

	private String inviteCName;

	private String invitedPhone;

	private String inviteCode;

	private String inviteContent;

	/**
	 * The "yyyy-MM-dd HH:mm:ss" text is zero-padded with the most significant part first.
	 * Comparing two such strings as text therefore gives the same order as comparing the times.
	 */
	private String inviteTime;

	public String getInviteID() {
		return inviteID;
	}

	public void setInviteID(String inviteID) {
		this.inviteID = inviteID;
	}

	public String getInvitePID() {
		return invitePID;
	}

	public void setInvitePID(String invitePID) {
		this.invitePID = invitePID;
	}

	public String getInvitePName() {
		return invitePName;
	}

	public void setInvitePName(String invitePName) {
		this.invitePName = invitePName;
	}

	public String getInviteCID() {
		return inviteCID;
	}

	public void setInviteCID(String inviteCID) {
		this.inviteCID = inviteCID;
	}

	public String getInviteCName() {
		return inviteCName;
	}

	public void setInviteCName(String inviteCName) {
		this.inviteCName = inviteCName;
	}

	public String getInvitedPhone() {
		return invitedPhone;
	}

	public void setInvitedPhone(String invitedPhone) {
		this.invitedPhone = invitedPhone;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getInviteContent() {
		return inviteContent;
	}

	public void setInviteContent(String inviteContent) {
		this.inviteContent = inviteContent;
	}

	public String getInviteTime() {
		return inviteTime;
	}

	public void setInviteTime(String inviteTime) {
		this.inviteTime = inviteTime;
	}
}
