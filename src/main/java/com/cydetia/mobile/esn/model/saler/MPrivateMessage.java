/*
 * Plain bean with getter and setter pairs, except portals, which has only a getter and is filled
 * only when a message is deserialized. Any of the three lists may be null when the source omits
 * them, so callers check before iterating.
 */
package com.cydetia.mobile.esn.model.saler;

import java.io.Serializable;
import java.util.List;

import com.cydetia.mobile.esn.model.attachment.MAttachment;

/**
 * 私信：字段名即服务端 JSON 名，也是 message_json.jsonContent 的内容；sendTime 为 "yyyy-MM-dd HH:mm:ss"。
 * 子类（customer MPrivateMessage）另有 contentID、isSuccess、timeID、type，这里不能再声明。
 * 随广播放入 Intent，所以它和列表元素都要可序列化。
 */
public class MPrivateMessage implements Serializable {

	private static final long serialVersionUID = 7412058817724417603L;

	private String communityID;

	private String content;

	private String sendPID;

	private String sendPName;

	/**
	 * The zero-padded, most-significant-first format means string order matches time order.
	 */
	private String sendTime;

	/**
	 * The declared type is the List interface, so serialization also needs the concrete list
	 * instance to be serializable, as ArrayList is.
	 */
	private List<MAttachment> files;

	private List<MPortalContent> portals;

	private List<MMessageDestPerson> receives;

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendPID() {
		return sendPID;
	}

	public void setSendPID(String sendPID) {
		this.sendPID = sendPID;
	}

	public String getSendPName() {
		return sendPName;
	}

	public void setSendPName(String sendPName) {
		this.sendPName = sendPName;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public List<MAttachment> getFiles() {
		return files;
	}

	public void setFiles(List<MAttachment> files) {
		this.files = files;
	}

	public List<MPortalContent> getPortals() {
		return portals;
	}

	public List<MMessageDestPerson> getReceives() {
		return receives;
	}

	public void setReceives(List<MMessageDestPerson> receives) {
		this.receives = receives;
	}
}
