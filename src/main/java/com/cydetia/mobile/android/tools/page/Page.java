/*
 * Adds query options and results on top of PaginationParameters. columns and needTotal have
 * getters only and default to all columns and no count. setData(list) leaves total unchanged,
 * while setData(list, total) sets both.
 */
package com.cydetia.mobile.android.tools.page;

import java.util.List;

/**
 * 一页查询：在分页参数之上加要查的列、是否统计总数，以及查到的数据和总数。
 */
public class Page<T> extends PaginationParameters {

	private static final long serialVersionUID = -1861360213496530254L;

	/** 要查询的列，null 表示全部 */
	private String[] columns = null;

	/** 是否需要总数 */
	private boolean needTotal = false;

	/** 当前页的数据 */
	private List<T> data;

	/** 总数 */
	private int total;

	public String[] getColumns() {
		return columns;
	}

	public boolean isNeedTotal() {
		return needTotal;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public void setData(List<T> data, int total) {
		this.data = data;
		this.total = total;
	}
}
