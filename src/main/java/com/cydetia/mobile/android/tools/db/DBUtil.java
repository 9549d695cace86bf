/*
 * Converts between app data and Android's SQLite types. BeanToValues and getValues build
 * ContentValues for inserts or updates, and parseCursor turns a query result into a list of maps
 * keyed by column. Every method is static and keeps no state.
 */
package com.cydetia.mobile.android.tools.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库工具：对象 / Map 转成 ContentValues，查询结果转成 List<Map>（列名为键）。
 */
public class DBUtil {

	/**
	 * 对象的每个非静态字段（含父类的）按字段名放入 ContentValues；数字、布尔原样，其他转成文字
	 */
	public static ContentValues BeanToValues(Object bean) {
		ContentValues values = new ContentValues();
		try {
			// Walks up the class chain and stops before Object, so inherited fields are included.
			// If a subclass and a superclass declare fields with the same name, the superclass
			// value wins because it is put later under the same key.
			for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					// setAccessible lets private fields be read; without it field.get would throw
					// IllegalAccessException for them.
					field.setAccessible(true);
					Object value = field.get(bean);
					if (value == null) {
						values.putNull(field.getName());
					} else if (value instanceof Integer) {
						values.put(field.getName(), (Integer) value);
					} else if (value instanceof Long) {
						values.put(field.getName(), (Long) value);
					} else if (value instanceof Double) {
						values.put(field.getName(), (Double) value);
					} else if (value instanceof Float) {
						values.put(field.getName(), (Float) value);
					} else if (value instanceof Boolean) {
						values.put(field.getName(), (Boolean) value);
					} else {
						// Any other type, such as Short, Byte, Date or a nested object, is stored
						// as its String.valueOf text.
						values.put(field.getName(), String.valueOf(value));
					}
				}
			}
		} catch (IllegalAccessException e) {
			// Rethrown unchecked so callers need not declare it.
			throw new IllegalStateException(e);
		}
		return values;
	}

	public static ContentValues getValues(Map<String, String> params) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Every value goes in as a String, so numeric columns receive text. A null map throws
			// NullPointerException.
			values.put(entry.getKey(), entry.getValue());
		}
		return values;
	}

	/**
	 * 每行一个 Map（列名 -> 值：整数为 Long，小数为 Double，文字为 String，BLOB 为 byte[]，空为 null）；
	 * 没有数据时返回空列表。读完关闭游标。
	 */
	public static List<Map<String, Object>> parseCursor(Cursor cursor) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			String[] names = cursor.getColumnNames();
			// moveToNext starts from the cursor's current position, so a cursor already moved past
			// some rows yields only the rows that remain.
			while (cursor.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < names.length; i++) {
					switch (cursor.getType(i)) {
					case Cursor.FIELD_TYPE_INTEGER:
						row.put(names[i], cursor.getLong(i));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						row.put(names[i], cursor.getDouble(i));
						break;
					case Cursor.FIELD_TYPE_BLOB:
						row.put(names[i], cursor.getBlob(i));
						break;
					case Cursor.FIELD_TYPE_NULL:
						row.put(names[i], null);
						break;
					default:
						// FIELD_TYPE_STRING and any other type end up here and are read with
						// getString.
						row.put(names[i], cursor.getString(i));
					}
				}
				list.add(row);
			}
		} finally {
			// The cursor is closed even when reading a row throws, so the caller must not use it
			// afterward.
			cursor.close();
		}
		return list;
	}
}
