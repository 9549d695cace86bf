/*
 * Carries one changed field from a comparison: its description, its stored local value and its new
 * value, all as text, filled through setters.
 */
package com.cydetia.mobile.android.framework.model;

/**
 * 一个被修改的字段：字段说明、本地原值、新值（BaseDBProvider.findUpdateColumn 的结果项）。
 */
public class OperationColumn {

	/** 字段说明 */
	private String columnName;

	/** 原值 */
	private String sourceValue;

	/** 新值 */
	private String destValue;

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setSourceValue(String sourceValue) {
		this.sourceValue = sourceValue;
	}

	public void setDestValue(String destValue) {
		this.destValue = destValue;
	}
}
