package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.base.constant.BaseConstant;

/**
 * App-wide values in the CACHE_APP_DATA preferences file. They are kept apart from per-user data,
 * so clearing the user cache leaves them in place.
 */
public class CacheAppData extends CacheDataBase {

	/**
	 * Opened once with the first Context that arrives and reused for every later call.
	 * CacheUserData declares its own sp, so the two files never share a handle.
	 */
	protected static SharedPreferences sp = null;

	public static final String DB_VERSION = "dbVersion";

	/**
	 * deviceToken
	 */
	public static final String DEVICE_TOKEN = "deviceToken";

	public static final String CHANNEL_ID = "channelId";

	/**
	 * login
	 */
	public static final String RUN_FIRST_FLAG = "isFirstRun";

	public static final String LOGIN_FIRST_TIME = "firstTime";

	public static final String LOGIN_USERNAME = "username";

	public static final String LOGIN_PASSWORD = "password";

	/**
	 * auth配置
	 */
	public static final String AUTH_HOST = "oauth.host";

	public static final String AUTH_USER = "oauth.user";

	public static final String AUTH_PASS = "oauth.pass";
	
	public static final String AUTH_HOST_EXP = "oauth.host.exp";

	/**
	 * web配置
	 */
	public static final String WEB_HOST = "web.host";

	public static final String WEB_SHORT = "web.shortchain";

	/**
	 * mobile app 接口配置
	 */
	public static final String MOBILE_HOST = "mobile.host";

	public static final String MOBILE_UPDATE_HOST = "mobile.update.host";
	
	public static final String MOBILE_HOST_EXP = "mobile.host.exp";

	private static CacheAppData cache = null;

	@Override
	protected SharedPreferences getSP(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences(BaseConstant.CACHE_APP_DATA, Context.MODE_PRIVATE);
		}
		return sp;
	}

	public CacheAppData(Context context) {
		super(context);
	}

	/**
	 * Created once. The first Context passed is kept for the life of the process, and later ones
	 * are ignored.
	 */
	public static CacheAppData getInstance(Context context) {
		if (cache == null) {
			cache = new CacheAppData(context);
		}
		return cache;
	}

	/**
	 * 缓存信息
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void keep(Context context, String key, String value) {
		getInstance(context).keep(key, value);
	}

	/**
	 * 读缓存信息
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String read(Context context, String key) {
		// Returns null when the key was never stored.
		return getInstance(context).read(key, null);
	}

	/**
	 * 读缓存信息
	 * 
	 * @param context
	 * @param key
	 * @param def
	 * @return
	 */
	public static String read(Context context, String key, String def) {
		return getInstance(context).read(key, def);
	}

	/**
	 * 缓存信息
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void keepInt(Context context, String key, int value) {
		getInstance(context).keepInt(key, value);
	}

	/**
	 * 读缓存信息
	 * 
	 * @param context
	 * @param key
	 * @param def
	 * @return
	 */
	public static int readInt(Context context, String key, int def) {
		return getInstance(context).readInt(key, def);
	}

	/**
	 * 缓存信息
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void keepLong(Context context, String key, long value) {
		getInstance(context).keepLong(key, value);
	}

	/**
	 * 读缓存信息
	 * 
	 * @param context
	 * @param key
	 * @param def
	 * @return
	 */
	public static long readLong(Context context, String key, long def) {
		return getInstance(context).readLong(key, def);
	}

	/**
	 * 缓存信息
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void keepBoolean(Context context, String key, boolean value) {
		getInstance(context).keepBoolean(key, value);
	}

	/**
	 * 读缓存信息
	 * 
	 * @param context
	 * @param key
	 * @param def
	 * @return
	 */
	public static boolean readBoolean(Context context, String key, boolean def) {
		return getInstance(context).readBoolean(key, def);
	}


}
