/*
 * Copies each contact's str label into an array, so index i matches list position i.
 */
package com.cydetia.customer.util;

import com.cydetia.customer.model.ContactBean;

import java.util.List;

/**
 * 数组转换工具类
 */
public class ArrayUtil {

	/**
	 * 取出每个选项的显示文字（str），按列表顺序，供对话框列表使用
	 * 
	 * @param list
	 */
	public static String[] listContactToArray(List<ContactBean> list) {
		// A null list throws; an empty list gives an empty array.
		String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i).str;
		}
		return array;
	}
}
