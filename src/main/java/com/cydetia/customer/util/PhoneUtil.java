/*
 * Reads device, screen and SIM details and formats most of them as "key=value" strings, such as
 * "r=", "s=", "simnty=", "simng=", "simop=", "v=" and "mo=". The constructor looks up the
 * TelephonyManager once, and every telephony getter reads that shared instance. getScreenPix casts
 * the context to an Activity, while the other screen getters go through application resources and
 * so accept any Context. The static getRoundedCornerBitmap needs no instance.
 */
package com.cydetia.customer.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cydetia.android.base.exception.AppException;

/**
 * 电话相关信息类
 */
public class PhoneUtil {

	TelephonyManager tm;
	Context context;
	/**
	 * Written only by getMobileoperators, so it holds the subscriber id from the most recent call
	 * to that method.
	 */
	String imsi;

	public PhoneUtil(Context context) {
		this.context = context;
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.getCallState();
	}
	
	/**
	 * 取得设备分辨率
	 * @return String  [width*height]
	 * @throws AppException
	 */
	public String getScreenPix() throws AppException {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return "r=" + Integer.toString(dm.widthPixels) + "*"
				+ Integer.toString(dm.heightPixels);
	}
	/**
	 * 获取设备屏幕宽度
	 * @return int
	 */
	public int getScreenWidth () {
		int widthPixels = 0;
		// Any failure is swallowed, so callers get 0 and must treat 0 as "unknown width".
		try {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources().getDisplayMetrics();  
			widthPixels = dm.widthPixels;
		}catch(Exception e) {
			
		}
		return widthPixels;
	}
	/**
	 * 取得设备分辨率
	 * @return String
	 * @throws AppException
	 */
	public String getDisplayMetrics() throws AppException {
		DisplayMetrics dm = new DisplayMetrics();
		// Application resources are used, so no Activity is needed; a 720 by 1280 screen gives
		// "s=720*1280".
		dm = context.getApplicationContext().getResources().getDisplayMetrics();  
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		return "s=" + String.valueOf(widthPixels) + "*"
				+ String.valueOf(heightPixels);
	}

	/**
	 * 取得网络信息
	 * @return String
	 * @throws AppException
	 */
	public String getNetworkType() throws AppException {
		// 获取网络制式
		int networkType = tm.getNetworkType();
		String networkNT = "";
		// CDMA and EVDO_0 have no break and fall through to EVDO_A, so all three report CDMA;
		// every other type, unknown included, reports GSM.
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
			// CDMA
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			// EVDO_0
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			// EVDO_A
			networkNT = "simnty=CDMA";
			break;
		default:
			networkNT = "simnty=GSM";
		}

		return networkNT;
	}

	public String getNetworkNG() throws AppException {
		// 获取网络制式
		int networkType = tm.getNetworkType();
		String networkNG = "simng=";
		// CDMA falls through into the GPRS case and is reported as GPRS; types not listed here,
		// such as LTE, leave the value empty as "simng=".
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
			/** Current network is CDMA */
		case TelephonyManager.NETWORK_TYPE_GPRS:
			/** Current network is GPRS */
			networkNG = "simng=GPRS"; // 2.5G
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			/** Current network is EDGE */
			networkNG = "simng=EDGE"; // 2.75G
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			/** Current network is UMTS */
			networkNG = "simng=WCDMA_3G"; // 3G
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			/** Current network is HSDPA */
			networkNG = "simng=WCDMA_3G"; // 3G
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			/** Current network is EVDO revision 0 */
			networkNG = "simng=EVDO_3G"; // 3G
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			/** Current network is EVDO revision A */
			networkNG = "simng=EVDO_3G"; // 3G
			break;
		}

		return networkNG;
	}

	public String getMobileoperators() throws AppException {
		imsi = tm.getSubscriberId();
		if (imsi == null) {
			return "simop=";
		}
		// Only the leading five digits are compared; a null id or any prefix not listed returns
		// the empty value "simop=".
		if (imsi.startsWith("46000") || imsi.startsWith("46002")
				|| imsi.startsWith("46007")) {
			return "simop=chinamobile";
		} else if (imsi.startsWith("46001")) {
			return "simop=chinaunicom";
		} else if (imsi.startsWith("46003")) {
			return "simop=chinatelecom";
		} else {
			return "simop=";
		}
	}

	public String getLine1Number() {
		// A null number is concatenated as text, giving "MobileNumber=null".
		return "MobileNumber=" + tm.getLine1Number();

	}

	public String getImei() throws AppException {
		// Appending "" turns a null device id into the string "null" rather than returning null.
		return tm.getDeviceId() + "";
	}

	public boolean getRoam() throws AppException {
		return tm.isNetworkRoaming();
	}

	public String getSimCountryIso() throws AppException {
		return tm.getSimCountryIso();
	}

	public String getSimSerialNumber() throws AppException {
		return tm.getSimSerialNumber();
	}

	public String getNetworkOperatorName() throws AppException {
		return tm.getNetworkOperatorName();
	}

	public int getCallState() throws AppException {
		return tm.getCallState();
	}

	public int getDataActivity() throws AppException {
		return tm.getDataActivity();
	}

	public int getDataState() throws AppException {
		return tm.getDataState();
	}
    /**
     * 获取设备系统版本信息
     * @return String
     * @throws AppException
     */
	public String getVersion() throws AppException {
		return "v=" + Build.VERSION.RELEASE;
	}
    
	public String getVersionSDK() throws AppException {
		return "VersionSDK=" + Build.VERSION.SDK;
	}

	public String getModel() throws AppException {
		return "mo=" + Build.MODEL;
	}

	public int getAppVersion() throws AppException,
			PackageManager.NameNotFoundException {
		// Reads this app's own versionCode; flag 0 asks for no extra package data.
		return context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionCode;
	}
  
	/**
	 * 图片设置圆角
	 * @param bitmap  要设置圆角的图片
	 * @param roundPx 圆角的半径
	 * @return  和图片一样大的圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {  
	    final int color = 0xff424242;  
	    final Paint paint = new Paint();  
	    // ARGB_8888 keeps an alpha channel, so the cut-off corners can stay transparent at the
	    // same size as the input.
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas=new Canvas(output); 
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
	    final RectF rectF = new RectF(rect);  
	    paint.setAntiAlias(true);  
	    canvas.drawARGB(0, 0, 0, 0);  
	    paint.setColor(color);  
	    // The rounded rectangle acts only as a mask: its opaque alpha marks where the picture may
	    // show, and its grey color is replaced in the next draw.
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
	    // SRC_IN keeps source pixels only where the mask is opaque; outside it, the canvas left
	    // clear by drawARGB(0, 0, 0, 0) stays transparent.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
	    canvas.drawBitmap(bitmap, rect, rect, paint);  
	    return output;  
	}  
}
