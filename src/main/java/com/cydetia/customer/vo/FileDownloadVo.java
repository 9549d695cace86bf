/*
 * Mutable description of one attachment download: target URL, request parameters, save directory
 * and file name, and a cache key. Callers fill it through the setters and put, then read it back
 * through the getters.
 */
package com.cydetia.customer.vo;

import android.content.Context;

import java.util.HashMap;

/**
 * 附件下载请求：下载地址、请求参数、保存目录与文件名
 */
public class FileDownloadVo {

	/**
	 * 缓存键
	 */
	private String fileID;

	/**
	 * 保存的文件名
	 */
	private String fileName;

	/**
	 * 保存目录
	 */
	private String filePath;

	private Context context;

	private String requestUrl;

	/**
	 * 请求参数，拼接在URL后
	 */
	private HashMap<String, Object> requestDataMap = new HashMap<String, Object>();

	/**
	 * Stores the context; setContext can replace it later.
	 */
	public FileDownloadVo(Context context) {
		this.context = context;
	}

	/**
	 * 添加一个请求参数
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, Object value) {
		// A repeated key replaces its earlier value; HashMap does not keep insertion order, so
		// parameters may be appended in any order.
		requestDataMap.put(key, value);
	}

	public HashMap<String, Object> getRequestDataMap() {
		// Returns the live map, not a copy, so changes made through it change this request.
		return requestDataMap;
	}

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
}
