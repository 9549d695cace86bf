/*
 * Read-only serializable bean; every field has only a getter, so instances are filled by
 * deserialization. size is text, so it has to be parsed before any arithmetic, and any field may
 * be null.
 */
package com.cydetia.mobile.esn.model.saler;

import java.io.Serializable;

/**
 * 消息里附带的门户内容；type 为 "MOBILEPORTALWIDGETTYPEFILELIST" 时是文件（fileID、title、size）。
 */
public class MPortalContent implements Serializable {

	private static final long serialVersionUID = 2893746559310948812L;

	private String contentID;

	private String type;

	private String title;

	private String size;

	private String picId;

	private String sumary;

	private String fileID;

	public String getContentID() {
		return contentID;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getSize() {
		return size;
	}

	public String getPicId() {
		return picId;
	}

	public String getSumary() {
		return sumary;
	}

	public String getFileID() {
		return fileID;
	}
}
