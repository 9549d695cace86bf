/*
 * Read-only holder: all three fields have getters only, so they are filled by deserialization.
 */
package com.cydetia.mobile.esn.model.person;

/**
 * 社区（门户搜索结果的一项）。
 */
public class MCommunity {

	private String communityID;

	private String communityName;

	private String logo;

	public String getCommunityID() {
		return communityID;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getLogo() {
		return logo;
	}
}
