/*
 * Describes one table's schema: its name, its ordered columns, a primary-key column name and a
 * separate list of columns whose changes get reported. It builds the CREATE and DROP statements
 * from these.
 */
package com.cydetia.mobile.android.framework.model.database;

import com.cydetia.android.base.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 表
 * 
 */
public class Table {

	/**
	 * 表名称
	 */
	private String name;

	// 列信息
	private List<Column> columns = new LinkedList<Column>();
	/**
	 * Stored as a plain name; getCreateSql does not read it and marks keys from each Column's isPK
	 * instead.
	 */
	private String PKColumn;
	/**
	 * 修改是需要判断是否有修改成，以及是否修改了有本地数据，以提示判断的字段
	 */
	private List<Column> MKColumn = new LinkedList<Column>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	public void addColumn(Column column) {
		this.columns.add(column);
	}

	public String getPKColumn() {
		return PKColumn;
	}

	public void setPKColumn(String pKColumn) {
		PKColumn = pKColumn;
	}

	public List<Column> getMKColumn() {
		return MKColumn;
	}

	public void setMKColumn(List<Column> mKColumn) {
		MKColumn = mKColumn;
	}

	public void addMKColumn(Column column) {
		this.MKColumn.add(column);
	}

	public String[] getColumnNames() {
		String[] columnNames = new String[columns.size()];
		if (columns != null) {
			int count = 0;
			for (Column column : columns) {
				columnNames[count++] = column.getName();
			}
			return columnNames;
		} else
			return columnNames;
	}

	/**
	 * Returns null when StringUtil.isEmpty reports no columns. For table t with id INTEGER (a key)
	 * and name TEXT, it yields CREATE TABLE t ( id INTEGER PRIMARY KEY ,name TEXT).
	 */
	public String getCreateSql() {
		if (StringUtil.isEmpty(columns)) {
			return null;
		}
		StringBuffer sb = new StringBuffer("CREATE TABLE ");
		sb.append(name).append(" ( ");
		int columnSize = 0;
		for (Column column : columns) {
			columnSize++;
			sb.append(column.getName()).append(" ").append(column.getType());
			if(column.isPK())
			{
				sb.append(" PRIMARY KEY ");
			}
			// A comma goes after every column but the last.
			if (columnSize != columns.size()) {
				sb.append(",");
			}
		}
		sb.append(")");
		return sb.toString();
	}

	public String getDropSql() {
		return "DROP TABLE IF EXISTS " + name;
	}
}
