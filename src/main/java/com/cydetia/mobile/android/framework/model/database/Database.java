/*
 * Holds table definitions in static state shared by the whole process: a list in registration
 * order and a map from table name to Table, which getTable reads.
 */
package com.cydetia.mobile.android.framework.model.database;

import com.cydetia.android.base.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database {
	public static List<Table> tables;
	public static Map<String, Table> tablesMap = new HashMap<String, Table>();

	public static List<Table> getTables() {
		return tables;
	}

	public static void setTables(List<Table> tables) {
		Database.tables = tables;
		if (!StringUtil.isEmpty(tables)) {
			for (Table table : tables) {
				tablesMap.put(table.getName(), table);
			}
		}
	}

	public static void addTable(Table table) {
		if (StringUtil.isEmpty(Database.tables)) {
			Database.tables = new ArrayList<Table>();
		}
		Database.tables.add(table);
		// A later table with the same name replaces the earlier map entry, while both stay in the
		// list.
		tablesMap.put(table.getName(), table);
	}

	public static Table getTable(String name) {
		return tablesMap.get(name);
	}
}
