/*
 * Only null and "" are empty here; a string of spaces is not.
 */
package com.cydetia.customer.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 判断字符串是否为空（null或长度为0，不去除空格）
	 * 
	 * @param str
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
