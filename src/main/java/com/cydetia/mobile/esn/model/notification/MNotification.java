/*
 * Serializable record of one notification addressed to a person: text content, integer-coded type
 * and subtype, read and handled flags, a time string, a link and a community identifier. The
 * accessors only store and return fields, so interpreting the codes is left to callers.
 */
package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;

public class MNotification implements Serializable {
	/**
	 * Fixed stream identifier; altering it breaks reading back notifications that were serialized
	 * earlier.
	 */
	private static final long	serialVersionUID	= 427340103328284740L;

	private String				notificationID;

	private String				personID;

	private String				notificationContent;

	private Integer				notificationType;

	/**
	 * This is boxed, like the other Integer fields, so it can be null, and unboxing a null value
	 * throws.
	 */
	private Integer				isRead;

	/**
	 * Stored as text, not a date type; no parsing happens here.
	 */
	private String				notificationTime;

	private String				href;

	private String				communityID;

	/**
	 * isDeal and dealResult are independent fields; nothing clears or sets one when the other
	 * changes.
	 */
	private Integer				isDeal;

	private String				dealResult;

	private Integer				subNotificationType;

	public String getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(String notificationID) {
		this.notificationID = notificationID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	public Integer getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(Integer notificationType) {
		this.notificationType = notificationType;
	}

	public Integer getIsRead() {
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public Integer getIsDeal() {
		return isDeal;
	}

	public void setIsDeal(Integer isDeal) {
		this.isDeal = isDeal;
	}

	public String getDealResult() {
		return dealResult;
	}

	public void setDealResult(String dealResult) {
		this.dealResult = dealResult;
	}

	public Integer getSubNotificationType() {
		return subNotificationType;
	}

	public void setSubNotificationType(Integer subNotificationType) {
		this.subNotificationType = subNotificationType;
	}
	
	
}
