/*
 * Converts dp to pixels using the display density, rounding positive values: 3dp at density 1.5
 * gives 4.5 + 0.5, which is 5.
 */
package com.cydetia.customer.util;

import android.content.Context;

/**
 * 屏幕密度换算工具类
 */
public class DensityUtil {

	/**
	 * dip转换为像素（四舍五入）
	 * 
	 * @param context
	 * @param dpValue
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
