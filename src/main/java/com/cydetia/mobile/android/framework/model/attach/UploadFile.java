package com.cydetia.mobile.android.framework.model.attach;

import java.io.File;

/**
 * multipart 上传中的一个文件部分：表单字段名、文件名、文件、内容类型（null 时为 application/octet-stream）。
 */
public class UploadFile {

	private String fieldName;

	private String fileName;

	private File file;

	private String contentType;

	public UploadFile(String fieldName, String fileName, File file, String contentType) {
		this.fieldName = fieldName;
		this.fileName = fileName;
		this.file = file;
		this.contentType = contentType == null ? "application/octet-stream" : contentType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getContentType() {
		return contentType;
	}
}
