/*
 * Builds a whole multipart/form-data request body in memory for one file, with optional text
 * fields placed before it; BaseHttpProvider.requestFile supplies the boundary and sets the
 * matching Content-Type header.
 */
package com.cydetia.mobile.android.framework.model.attach;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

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

	/**
	 * multipart/form-data 正文：params（可为 null）各一个文字部分，再加本文件部分，以 boundary 分隔
	 */
	public byte[] toMultipart(String boundary, Map<String, Object> params) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each text part is "--" plus the boundary, a Content-Disposition naming the key,
				// a UTF-8 text/plain type, a blank line, the value and CRLF; a null value is
				// written as the text "null".
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + String.valueOf(entry.getValue())
						+ "\r\n").getBytes("UTF-8"));
			}
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
				+ fileName + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
		// The file's bytes are copied unchanged in 8 KB chunks; the stream is closed even when
		// reading fails, and the IOException reaches the caller.
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// The closing delimiter adds two dashes after the boundary and ends the body.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return body.toByteArray();
	}
}
