/*
 * Wraps android.util.Base64: encode uses NO_WRAP, so there are no line breaks, while decode with
 * DEFAULT accepts wrapped and unwrapped input.
 */
package com.cydetia.customer.util;

import android.util.Base64;

/**
 * 标准Base64编解码（编码结果不换行，可用于HTTP头）
 */
public class Base64Util {

	/**
	 * 编码，不含换行
	 * 
	 * @param data
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * 解码
	 * 
	 * @param str
	 */
	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
