package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.esn.model.person.MPersonCard;

/**
 * Per-user values in the CACHE_USER_DATA preferences file, apart from app-wide data.
 */
public class CacheUserData extends CacheDataBase {

	/**
	 * This field is separate from CacheAppData.sp. The first Context that arrives opens the file
	 * for the life of the process.
	 */
	protected static SharedPreferences sp = null;

	/**
	 * Access Token key
	 */
	public static final String ACCESS_TOEKN = "access_token";

	/**
	 * Access Token refresh token
	 */
	public static final String ACCESS_TOEKN_REFRESH = "refresh_token";

	/**
	 * Access Token type
	 */
	public static final String ACCESS_TOEKN_TYPE = "token_type";

	/**
	 * Access Token time
	 */
	public static final String ACCESS_TOEKN_TIME = "expires_time";

	/**
	 * 用户信息
	 */
	public static final String PERSON_ID = "personId";

	/**
	 * PersonCardKeeper writes these same literals, so readPersonID and readCommunityID see its
	 * values. Change both places together.
	 */
	public static final String PERSON_NAME = "personName";

	public static final String COMMUNITY_ID = "communityID";

	public static final String COMMUNITY_NAME = "communityName";

	/**
	 * 用户的角色
	 */
	public static final String PERSON_ROLE_TYPE = "person_role";

	/**
	 * 系统邀请消息更新时间
	 */

	public static final String REQUEST_SYSTEM_INVITE_TIME = "system_invite_time";

	/**
	 * 消息更新时间
	 */

	public static final String REQUEST_MESSAGE_TIME = "message_time";

	/**
	 * 推送服务开打还是关闭
	 */
	public static final String PUSH_ONLINE_FLAG = "isPushOnline";

	/**
	 * 推送服务上线时间
	 */
	public static final String PUSH_ONLINE_TIME = "pushOnlineTime";

	private static CacheUserData cache = null;

	@Override
	protected SharedPreferences getSP(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences(BaseConstant.CACHE_USER_DATA, Context.MODE_PRIVATE);
		}
		return sp;
	}

	public CacheUserData(Context context) {
		super(context);
	}

	public static CacheUserData getInstance(Context context) {
		if (cache == null) {
			cache = new CacheUserData(context);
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

	/**
	 * keep access token
	 * 
	 * @param context
	 * @param oToken
	 */
	public static void keepToken(Context context, AccessToken oToken) {
		// Throws if the token's expires_in is null or not numeric.
		AccessTokenKeeper.keep(context, oToken);
	}

	/**
	 * keep Person Card
	 * 
	 * @param context
	 * @param oCard
	 */
	public static void keepPersonCard(Context context, MPersonCard oCard) {
		PersonCardKeeper.keep(context, oCard);
	}

	/**
	 * read Person Card
	 * 
	 * 
	 */
	public static MPersonCard readPersonCard(Context context) {
		return PersonCardKeeper.read(context);
	}

	/**
	 * 获取用户ID
	 * 
	 * @param context
	 * @return
	 */
	public static String readPersonID(Context context) {
		return getInstance(context).read(PERSON_ID, null);
	}

	/**
	 * 获取社区ID
	 * 
	 * @param context
	 * @return
	 */
	public static String readCommunityID(Context context) {
		return getInstance(context).read(COMMUNITY_ID, null);
	}

	/**
	 * 获取已经缓存的Token
	 * */
	public static String readToken(Context context) {
		// Returns an empty string rather than null when no token is stored.
		return getInstance(context).read(ACCESS_TOEKN, "");
	}
	
	public static boolean clear(Context context){
		// Removes every per-user key, including the token and the person card, but not app data.
		// It returns true whatever commit reports.
		getInstance(context).getSP(context).edit().clear().commit();
		return true;
	}

}
