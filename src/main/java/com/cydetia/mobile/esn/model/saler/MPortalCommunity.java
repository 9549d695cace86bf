/*
 * Read-only bean: every field has only a getter, so instances are filled by deserialization. Every
 * field is a string, so isNew has to be compared as text, as in "1".equals(getIsNew()), which also
 * handles null.
 */
package com.cydetia.mobile.esn.model.saler;

/**
 * 用户加入的门户（社区）及其最新发布；isNew 为 "1" 表示有新内容。
 */
public class MPortalCommunity {

	private String communityID;

	private String communityName;

	private String isNew;

	private String logo;

	private String publishPic;

	private String publishTitle;

	public String getCommunityID() {
		return communityID;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getIsNew() {
		return isNew;
	}

	public String getLogo() {
		return logo;
	}

	public String getPublishPic() {
		return publishPic;
	}

	public String getPublishTitle() {
		return publishTitle;
	}
}
