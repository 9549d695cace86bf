package com.cydetia.customer.model;

import java.io.File;

/**
 * 表单上传的文件段：参数名、文件名、文件与内容类型
 */
public class FormFile {

	private String parameterName;

	private String fileName;

	private File file;

	private String contentType;

	/**
	 * @param parameterName
	 *            表单参数名
	 * @param fileName
	 *            上传时的文件名
	 * @param file
	 *            本地文件
	 * @param contentType
	 *            内容类型，为null时取 application/octet-stream
	 */
	public FormFile(String parameterName, String fileName, File file, String contentType) {
		this.parameterName = parameterName;
		this.fileName = fileName;
		this.file = file;
		this.contentType = contentType == null ? "application/octet-stream" : contentType;
	}

	public String getParameterName() {
		return parameterName;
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
