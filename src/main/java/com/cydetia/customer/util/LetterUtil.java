/*
 * True only for non-empty strings of ASCII letters, so "" and "中" are false.
 */
package com.cydetia.customer.util;

/**
 * 字母判断工具类
 */
public class LetterUtil {

	/**
	 * 是否由英文字母组成（拼音索引键），否则归入"#"
	 * 
	 * @param str
	 */
	public static boolean isLetter(String str) {
		return str != null && str.matches("[a-zA-Z]+");
	}
}
