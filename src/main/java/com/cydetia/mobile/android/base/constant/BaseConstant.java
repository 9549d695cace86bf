/*
 * Holds the string keys used to read and write settings and cached values: service hosts, push and
 * map keys, timeouts, folder and database names, and the server time offset. CACHE_APP_DATA and
 * CACHE_USER_DATA are built from the app folder name rather than written out as literals.
 */
package com.cydetia.mobile.android.base.constant;

import com.cydetia.mobile.android.base.BaseConfiguration;

public class BaseConstant {
	public static final String BAIDU_PUSH_KEY = "baidu.push.key";
	
	public static final String BAIDU_GPS_KEY = "baidu.gps.key";
	
	public static final String OAUTH_HOST = "oauth.host";
	
	public static final String OAUTH_HOST_EXP = "oauth.host.exp";
	
	public static final String MOBILE_HOST = "mobile.host";
	
	/**
	 * SynchBasicKeeper fills this key, not MOBILE_HOST, from the sync's mobile host value.
	 */
	public static final String MOBILE_APP_HOST = "mobile.app.host";
	
	public static final String MOBILE_APP_HOST_EXP = "mobile.app.host.exp";
	
	public static final String MOBILE_VERSION_HOST = "mobile.version.host";
	
	public static final String WEB_HOST = "web.host";
	
	public static final String WEB_PORTAL = "web.portal";
	
	public static final String WEB_SHORTCHAIN = "web.shortchain";
	
	public static final String MOBILE_SYNCH_BASIC = "mobile.synch.basic";
	
	public static final String MOBILE_PUSH_CREATE = "mobile.push.create";
	
	public static final String MOBILE_PUSH_DESTROY = "mobile.push.destroy";
	
	public static final String MOBILE_FEEDBACK = "mobile.feedback";
	
	public static final String MOBILE_AVATAR_UPLOAD = "mobile.avatar.upload";
	
	public static final String MOBILE_AVATAR_DOWNLOAD = "mobile.avatar.download";
	
	public static final String MOBILE_PICTURE_DOWNLOAD = "mobile.picture.download";
	
	public static final String MOBILE_FILE_DOWNLOAD = "mobile.file.download";
	
	public static final String MOBILE_FILE_UPLOAD = "mobile.file.upload";
	
	public static final String OAUTH_PASS = "oauth.pass";
	
	public static final String OAUTH_USER = "oauth.user";
	
	public static final String APP_CONN_TIMEOUT = "app.conn.timeout";
	
	public static final String APP_SO_TIMEOUT = "app.so.timeout";
	
	public static final String DEBUG_LEVEL = "app.debug.level";
	
	public static final String APP_FORDER_NAME = "app.folder.name";
	
	public static final String APP_FORDER_OPEN_NAME = "app.folder.open.name";
	
	public static final String APP_DB_LEVEL = "app.db.level";
	
	public static final String APP_DB_NAME = "app.db.name";
	
	/**
	 * Unlike the dotted keys, this is a bare name. SynchBasicKeeper stores the server time minus
	 * the local seconds under it, or 0 when the server sends no time.
	 */
	public static final String APP_DIFF_TIME = "diffTime";
	
	/**
	 * Computed once, when this class is first loaded, from BaseConfiguration's folder name, so it
	 * is fixed for the rest of the process. It differs from CACHE_USER_DATA only by the "app_"
	 * versus "user_" prefix.
	 */
	public static final String CACHE_APP_DATA = "app_" + BaseConfiguration.getAppFolderName();
	
	public static final String CACHE_USER_DATA = "user_" + BaseConfiguration.getAppFolderName();
	
	public static final String WECHAT_KEY = "wechat.key";
	
	public static final String BROAD_CAST_TYPE_PUSH = "push";
}
