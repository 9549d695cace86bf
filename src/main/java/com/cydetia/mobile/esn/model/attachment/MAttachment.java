/*
 * Serializable holder of one attachment's identifiers and metadata. fileName has only a setter and
 * fileSize only a getter, so fileSize can be filled only through deserialization.
 */
package com.cydetia.mobile.esn.model.attachment;

import java.io.Serializable;

/**
 * 消息附件：fileType 1 图片、3 语音；fileID 是服务端分配的文件ID，filePath 是本地路径。
 * 随消息放入 Intent，所以要可序列化。
 */
public class MAttachment implements Serializable {

	private static final long serialVersionUID = 4385960216353620121L;

	private String fileID;

	private String filePath;

	private String fileName;

	/**
	 * The boxed types let fileSize and fileType stay null when the source omits them.
	 */
	private Long fileSize;

	private Integer fileType;

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public Integer getFileType() {
		return fileType;
	}

	public void setFileType(Integer fileType) {
		this.fileType = fileType;
	}
}
