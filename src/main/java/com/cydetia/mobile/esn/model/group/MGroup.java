/*
 * Plain serializable holder for one group's attributes: identifiers, name and description,
 * integer-coded settings, owner, logo, organization and counters, each reached through a getter
 * and setter pair. No method validates, derives or links values. Every setter stores its argument
 * as given, so any rule about codes or counts is left to whoever fills the object.
 */
package com.cydetia.mobile.esn.model.group;

import java.io.Serializable;

public class MGroup implements Serializable {
	/**
	 * Fixed stream identifier; changing it makes previously serialized instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long	serialVersionUID	= -6668029361852503069L;

	private String				groupID;

	private String				communityID;

	private String				groupName;

	private String				description;

	/**
	 * The settings from here to userStatus are boxed Integers, so null can mark an unset value
	 * apart from zero. Unboxing a null one into an int throws NullPointerException.
	 */
	private Integer				groupType;

	private Integer				isVisiable;

	private Integer				isSearch;

	private Integer				joinType;

	private Integer				status;

	private Integer				groupLevel;

	/**
	 * Kept as text with no parsing here, so its format is whatever the producer supplied.
	 */
	private String				createTime;

	/**
	 * ownerID and ownerName are set separately, and nothing keeps them consistent with each other.
	 */
	private String				ownerID;

	private String				ownerName;

	private String				groupLogo;

	private Integer				quitType;

	private Integer				isForward;

	/**
	 * The three counters are stored, not computed. joinNumber is not derived from any member list,
	 * so it can differ from the size of the members list in MGroupAndMembers.
	 */
	private Integer				joinNumber;

	private Integer				feedNumber;

	private Integer				groupDocumentNumber;

	private String				orgID;

	private Integer				userStatus;

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getGroupType() {
		return groupType;
	}

	public void setGroupType(Integer groupType) {
		this.groupType = groupType;
	}

	public Integer getIsVisiable() {
		return isVisiable;
	}

	public void setIsVisiable(Integer isVisiable) {
		this.isVisiable = isVisiable;
	}

	public Integer getIsSearch() {
		return isSearch;
	}

	public void setIsSearch(Integer isSearch) {
		this.isSearch = isSearch;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public void setJoinType(Integer joinType) {
		this.joinType = joinType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(Integer groupLevel) {
		this.groupLevel = groupLevel;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getGroupLogo() {
		return groupLogo;
	}

	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public Integer getQuitType() {
		return quitType;
	}

	public void setQuitType(Integer quitType) {
		this.quitType = quitType;
	}

	public Integer getIsForward() {
		return isForward;
	}

	public void setIsForward(Integer isForward) {
		this.isForward = isForward;
	}

	public Integer getJoinNumber() {
		return joinNumber;
	}

	public void setJoinNumber(Integer joinNumber) {
		this.joinNumber = joinNumber;
	}

	public Integer getFeedNumber() {
		return feedNumber;
	}

	public void setFeedNumber(Integer feedNumber) {
		this.feedNumber = feedNumber;
	}

	public Integer getGroupDocumentNumber() {
		return groupDocumentNumber;
	}

	public void setGroupDocumentNumber(Integer groupDocumentNumber) {
		this.groupDocumentNumber = groupDocumentNumber;
	}

	public String getOrgID() {
		return orgID;
	}

	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}

	public Integer getUserStatus() {
		return userStatus;
	}

	/**
	 * Like every setter here, this accepts null and stores the reference without checks.
	 */
	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}

}
