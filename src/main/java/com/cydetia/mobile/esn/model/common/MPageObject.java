/*
 * Generic holder for one page of results. totalNumber has no setter, so it comes only from parsing
 * and stays 0 when absent.
 */
package com.cydetia.mobile.esn.model.common;

import java.util.List;

/**
 * 分页结果：服务端 JSON 为 {"content":[...],"totalNumber":n}。
 */
public class MPageObject<T> {

	private List<T> content;

	private int totalNumber;

	public List<T> getContent() {
		return content;
	}

	public void setContent(List<T> content) {
		this.content = content;
	}

	public int getTotalNumber() {
		return totalNumber;
	}
}
