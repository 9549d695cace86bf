/*
 * Write-only bean: every field has a setter and none has a getter, so its values are read only by
 * serialization. Serialization uses the field names exactly as written, for example clentMfg and
 * clentModel.
 */
package com.cydetia.mobile.esn.model.saler;

import java.util.List;

/**
 * 意见反馈：以 Gson 序列化后放在 {"feedback":{...}} 中发送，字段名即 JSON 名。
 */
public class MFeedBack {

	private String communityID;

	private String content;

	private String clentMfg;

	private String clentModel;

	private String systemVersion;

	/**
	 * Times and versions are plain strings; nothing here formats them, so callers choose the exact
	 * text that is sent.
	 */
	private String appInstallTime;

	private String appVersion;

	private String appLoginTime;

	/**
	 * With Gson's default settings, a null fileIds is left out of the JSON.
	 */
	private List<String> fileIds;

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setClentMfg(String clentMfg) {
		this.clentMfg = clentMfg;
	}

	public void setClentModel(String clentModel) {
		this.clentModel = clentModel;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setAppInstallTime(String appInstallTime) {
		this.appInstallTime = appInstallTime;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppLoginTime(String appLoginTime) {
		this.appLoginTime = appLoginTime;
	}

	public void setFileIds(List<String> fileIds) {
		this.fileIds = fileIds;
	}
}
