/*
 * Read-only description of one table column, giving name, SQL type, primary-key flag and a
 * human-readable label for change messages.
 */
package com.cydetia.mobile.android.framework.model.database;

/**
 * 列：名称、SQL 类型、是否主键，以及给人看的说明（修改提示里用）。
 */
public class Column {

	/** 列名 */
	private String name;

	/** SQL 类型，如 TEXT、INTEGER */
	private String type;

	/** 是否主键 */
	private boolean PK;

	/** 说明 */
	private String desc;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isPK() {
		return PK;
	}

	public String getDesc() {
		return desc;
	}
}
