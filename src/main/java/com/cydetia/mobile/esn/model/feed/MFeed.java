/*
 * Serializable bean for one feed entry, holding two parallel groups of values: base fields, and a
 * Fwd-suffixed copy of most of them together with its own file, picture and sound attachment
 * lists. The two groups are plain independent fields with no code linking them, so callers must
 * fill and read each group themselves. Every accessor only stores or returns a field, with no
 * validation or defaults, and list setters keep the caller's list object rather than a copy.
 */
package com.cydetia.mobile.esn.model.feed;

import com.cydetia.mobile.esn.model.attachment.MAttachment;

import java.io.Serializable;
import java.util.List;

/**
 * 动态实体
 * 
 */
public class MFeed implements Serializable {
	/**
	 * Fixed serialization version; changing it makes feeds serialized with the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 250772786390353275L;
	private String feedID;
	private String publishRangeType;
	private String feedSourceType;
	/**
	 * A String rather than a boolean, and nothing here restricts which values it may hold.
	 */
	private String isPublic;
	/**
	 * toPersonIds and toPersonNames are independent strings that no code keeps in step, and only
	 * the names have a Fwd counterpart.
	 */
	private String toPersonIds;
	private String toPersonNames;
	private String toGroupID;
	private String toGroupName;
	private String infoType;
	private String content;
	private String publishTime;
	private String publishPersonID;
	private String publishPersonName;
	private String tagNames;
	/**
	 * Boxed Integer that starts null; unboxing it to int without a check throws
	 * NullPointerException, as with the other Integer fields.
	 */
	private Integer tagNumber;
	private String sourceInfoID;
	/**
	 * forwardNum, commentsNum and collectionNum exist only for the base group and have no Fwd
	 * versions.
	 */
	private Integer forwardNum;
	private Integer commentsNum;
	private Integer collectionNum;
	private String attentionCategoryID;
	private String timeDistance;
	private String communityID;
	/**
	 * From here on, the Fwd fields mirror 17 base fields one for one; setting a base field never
	 * changes its Fwd twin, or the reverse.
	 */
	private String feedIDFwd;
	private String publishRangeTypeFwd;
	private String feedSourceTypeFwd;
	private String isPublicFwd;
	private String toPersonNamesFwd;
	private String toGroupIDFwd;
	private String toGroupNameFwd;
	private String infoTypeFwd;
	private String contentFwd;
	private String publishTimeFwd;
	private String publishPersonIDFwd;
	private String publishPersonNameFwd;
	private String tagNamesFwd;
	private Integer tagNumberFwd;
	private String timeDistanceFwd;
	private String sourceInfoIDFwd;
	private String communityIDFwd;
	/**
	 * fileID, picID and soundID are single strings kept apart from the attachment lists below;
	 * nothing derives one from the other, and they have no Fwd versions.
	 */
	private String fileID;
	private String picID;
	private String soundID;
	/**
	 * The list fields hold the caller's list reference as is; serializing a feed succeeds only if
	 * each non-null list's class and every MAttachment in it are serializable, otherwise
	 * writeObject throws NotSerializableException.
	 */
	private List<MAttachment> files;
	private List<MAttachment> pics;
	private List<MAttachment> sounds;
	/**
	 * The Fwd attachment lists follow the same rules as files, pics and sounds and are never
	 * filled from them.
	 */
	private List<MAttachment> filesFwd;
	private List<MAttachment> picsFwd;
	private List<MAttachment> soundsFwd;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getPublishRangeType() {
		return publishRangeType;
	}

	public void setPublishRangeType(String publishRangeType) {
		this.publishRangeType = publishRangeType;
	}

	public String getFeedSourceType() {
		return feedSourceType;
	}

	public void setFeedSourceType(String feedSourceType) {
		this.feedSourceType = feedSourceType;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getToPersonIds() {
		return toPersonIds;
	}

	public void setToPersonIds(String toPersonIds) {
		this.toPersonIds = toPersonIds;
	}

	public String getToPersonNames() {
		return toPersonNames;
	}

	public void setToPersonNames(String toPersonNames) {
		this.toPersonNames = toPersonNames;
	}

	public String getToGroupID() {
		return toGroupID;
	}

	public void setToGroupID(String toGroupID) {
		this.toGroupID = toGroupID;
	}

	public String getToGroupName() {
		return toGroupName;
	}

	public void setToGroupName(String toGroupName) {
		this.toGroupName = toGroupName;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getPublishPersonID() {
		return publishPersonID;
	}

	public void setPublishPersonID(String publishPersonID) {
		this.publishPersonID = publishPersonID;
	}

	public String getPublishPersonName() {
		return publishPersonName;
	}

	public void setPublishPersonName(String publishPersonName) {
		this.publishPersonName = publishPersonName;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public Integer getTagNumber() {
		return tagNumber;
	}

	public void setTagNumber(Integer tagNumber) {
		this.tagNumber = tagNumber;
	}

	public String getSourceInfoID() {
		return sourceInfoID;
	}

	public void setSourceInfoID(String sourceInfoID) {
		this.sourceInfoID = sourceInfoID;
	}

	/**
	 * Returns null if the count was never set, because the field has no default of zero.
	 */
	public Integer getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(Integer forwardNum) {
		this.forwardNum = forwardNum;
	}

	public Integer getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(Integer commentsNum) {
		this.commentsNum = commentsNum;
	}

	public Integer getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(Integer collectionNum) {
		this.collectionNum = collectionNum;
	}

	public String getAttentionCategoryID() {
		return attentionCategoryID;
	}

	public void setAttentionCategoryID(String attentionCategoryID) {
		this.attentionCategoryID = attentionCategoryID;
	}

	public String getTimeDistance() {
		return timeDistance;
	}

	public void setTimeDistance(String timeDistance) {
		this.timeDistance = timeDistance;
	}

	public String getFeedIDFwd() {
		return feedIDFwd;
	}

	public void setFeedIDFwd(String feedIDFwd) {
		this.feedIDFwd = feedIDFwd;
	}

	public String getPublishRangeTypeFwd() {
		return publishRangeTypeFwd;
	}

	public void setPublishRangeTypeFwd(String publishRangeTypeFwd) {
		this.publishRangeTypeFwd = publishRangeTypeFwd;
	}

	public String getFeedSourceTypeFwd() {
		return feedSourceTypeFwd;
	}

	public void setFeedSourceTypeFwd(String feedSourceTypeFwd) {
		this.feedSourceTypeFwd = feedSourceTypeFwd;
	}

	public String getIsPublicFwd() {
		return isPublicFwd;
	}

	public void setIsPublicFwd(String isPublicFwd) {
		this.isPublicFwd = isPublicFwd;
	}

	public String getToPersonNamesFwd() {
		return toPersonNamesFwd;
	}

	public void setToPersonNamesFwd(String toPersonNamesFwd) {
		this.toPersonNamesFwd = toPersonNamesFwd;
	}

	public String getToGroupIDFwd() {
		return toGroupIDFwd;
	}

	public void setToGroupIDFwd(String toGroupIDFwd) {
		this.toGroupIDFwd = toGroupIDFwd;
	}

	public String getToGroupNameFwd() {
		return toGroupNameFwd;
	}

	public void setToGroupNameFwd(String toGroupNameFwd) {
		this.toGroupNameFwd = toGroupNameFwd;
	}

	public String getInfoTypeFwd() {
		return infoTypeFwd;
	}

	public void setInfoTypeFwd(String infoTypeFwd) {
		this.infoTypeFwd = infoTypeFwd;
	}

	public String getContentFwd() {
		return contentFwd;
	}

	public void setContentFwd(String contentFwd) {
		this.contentFwd = contentFwd;
	}

	public String getPublishTimeFwd() {
		return publishTimeFwd;
	}

	public void setPublishTimeFwd(String publishTimeFwd) {
		this.publishTimeFwd = publishTimeFwd;
	}

	public String getPublishPersonIDFwd() {
		return publishPersonIDFwd;
	}

	public void setPublishPersonIDFwd(String publishPersonIDFwd) {
		this.publishPersonIDFwd = publishPersonIDFwd;
	}

	public String getPublishPersonNameFwd() {
		return publishPersonNameFwd;
	}

	public void setPublishPersonNameFwd(String publishPersonNameFwd) {
		this.publishPersonNameFwd = publishPersonNameFwd;
	}

	public String getTagNamesFwd() {
		return tagNamesFwd;
	}

	public void setTagNamesFwd(String tagNamesFwd) {
		this.tagNamesFwd = tagNamesFwd;
	}

	public Integer getTagNumberFwd() {
		return tagNumberFwd;
	}

	public void setTagNumberFwd(Integer tagNumberFwd) {
		this.tagNumberFwd = tagNumberFwd;
	}

	public String getTimeDistanceFwd() {
		return timeDistanceFwd;
	}

	public void setTimeDistanceFwd(String timeDistanceFwd) {
		this.timeDistanceFwd = timeDistanceFwd;
	}

	public String getSourceInfoIDFwd() {
		return sourceInfoIDFwd;
	}

	public void setSourceInfoIDFwd(String sourceInfoIDFwd) {
		this.sourceInfoIDFwd = sourceInfoIDFwd;
	}

	/**
	 * getCommunityID and getCommunityIDFwd read separate fields, so the two can hold different
	 * values.
	 */
	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getCommunityIDFwd() {
		return communityIDFwd;
	}

	public void setCommunityIDFwd(String communityIDFwd) {
		this.communityIDFwd = communityIDFwd;
	}

	/**
	 * Returns the stored list itself rather than a copy, so edits through it change this feed; it
	 * is null until setFiles is called.
	 */
	public List<MAttachment> getFiles() {
		return files;
	}

	/**
	 * Keeps the passed reference, so later changes the caller makes to that list also appear
	 * through getFiles.
	 */
	public void setFiles(List<MAttachment> files) {
		this.files = files;
	}

	public List<MAttachment> getFilesFwd() {
		return filesFwd;
	}

	public void setFilesFwd(List<MAttachment> filesFwd) {
		this.filesFwd = filesFwd;
	}

	public List<MAttachment> getPics() {
		return pics;
	}

	public void setPics(List<MAttachment> pics) {
		this.pics = pics;
	}

	public List<MAttachment> getSounds() {
		return sounds;
	}

	public void setSounds(List<MAttachment> sounds) {
		this.sounds = sounds;
	}

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	public String getSoundID() {
		return soundID;
	}

	public void setSoundID(String soundID) {
		this.soundID = soundID;
	}

	public List<MAttachment> getPicsFwd() {
		return picsFwd;
	}

	public void setPicsFwd(List<MAttachment> picsFwd) {
		this.picsFwd = picsFwd;
	}

	public List<MAttachment> getSoundsFwd() {
		return soundsFwd;
	}

	/**
	 * Like the other list setters, it accepts null and simply stores it.
	 */
	public void setSoundsFwd(List<MAttachment> soundsFwd) {
		this.soundsFwd = soundsFwd;
	}
}
