/*
 * Returns the display width and height in pixels from the resources' display metrics, read again
 * on each call.
 */
package com.cydetia.customer.util;

import android.content.Context;

/**
 * 屏幕尺寸工具类（像素）
 */
public class ScreenUtil {

	/**
	 * 屏幕宽度
	 * 
	 * @param context
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度
	 * 
	 * @param context
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
