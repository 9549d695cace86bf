package com.cydetia.android.base.util;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * 基于 Gson 的 JSON 工具：字段名即 JSON 名（本地表的列名也靠这一点还原成对象）。
 */
public class JSONUtil {

	private static final Gson gson = new Gson();

	/**
	 * JSON 转对象；json 为 null 或空时返回 null
	 */
	public static <T> T parseJSON(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static <T> T parseJSON(String json, Type type) {
		return gson.fromJson(json, type);
	}

	/**
	 * 对象转 JSON；null 返回 null（不是文字 "null"）
	 */
	public static String toJSON(Object obj) {
		return obj == null ? null : gson.toJson(obj);
	}
}
