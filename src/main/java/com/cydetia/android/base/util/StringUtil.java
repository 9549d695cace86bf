/*
 * Null-or-empty and null-or-blank checks for strings, collections and maps, plus an HTML entity
 * decoder; the isNot variants simply negate the matching check.
 */
package com.cydetia.android.base.util;

import java.util.Collection;
import java.util.Map;

/**
 * 字符串与集合的判空工具：empty = null 或长度/大小为 0；blank = null 或只有空白字符。
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		// A string of spaces is not empty here; use isBlank to treat it as empty.
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isNotEmpty(Collection<?> list) {
		return !isEmpty(list);
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}

	public static boolean isBlank(String str) {
		// trim drops every char up to U+0020, so tabs and newlines count as blank, but a
		// full-width space U+3000 does not.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 还原被 HTML 转义的文字（&amp;lt; 等实体转回字符），null 原样返回
	 */
	public static String oppHTML(String str) {
		if (str == null) {
			return null;
		}
		// &amp; 最后还原，避免 "&amp;lt;" 被还原两次
		return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&apos;", "'").replace("&nbsp;", " ")
				.replace("&amp;", "&");
	}
}
