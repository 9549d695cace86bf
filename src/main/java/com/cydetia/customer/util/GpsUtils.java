/*
 * Reports whether the GPS provider is enabled and opens the system location settings screen.
 */
package com.cydetia.customer.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS工具类
 */
public class GpsUtils {

	/**
	 * GPS定位是否已开启
	 * 
	 * @param context
	 */
	public static boolean isGPSOPen(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service counts as GPS off.
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 打开系统的位置信息设置界面
	 * 
	 * @param context
	 */
	public static void openGPSSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Lets the settings screen start from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
