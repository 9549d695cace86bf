/*
 * Resolves configuration values by key from up to three sources: the app cache when a Context is
 * given, a properties file loaded once from the classpath during class initialization, and JVM
 * system properties. getProperty does all the resolving; the typed getters convert its text, and
 * the named getters fix the key. Values read from the properties file may contain {key}
 * placeholders, which replace expands through the same lookup. Lookup errors are printed and
 * swallowed, so callers get the default instead of an exception.
 */
package com.cydetia.mobile.android.base;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BaseConfiguration {

	public static Map<String, String> PATH = new HashMap<String, String>();

	private static final String propertyName = "/assets/configfile.properties";

	/**
	 * Filled once by init from the static initializer; it is created before loading starts, so it
	 * stays an empty but non-null Properties object if loading fails.
	 */
	static Properties defaultProperty;

	static {
		init();
	}

	static void init() {
		defaultProperty = new Properties();
		try {
			// Class.forName throws when this runtime class is absent, which skips loading and
			// leaves the properties empty on such a runtime.
			Class.forName("dalvik.system.VMRuntime");
			try (InputStream in = BaseConfiguration.class.getResourceAsStream(propertyName)) {
				defaultProperty.load(in);
			}
		} catch (Exception e_) {
			e_.printStackTrace();
		}
	}

	/**
	 * Boolean
	 */
	public static boolean getBoolean(String key_) {
		return getBoolean(null, key_, null);
	}

	public static boolean getBoolean(Context ctx_, String key_) {
		return getBoolean(ctx_, key_, null);
	}

	public static boolean getBoolean(String key_, Boolean defaultValue_) {
		return getBoolean(null, key_, defaultValue_);
	}

	public static boolean getBoolean(Context ctx_, String key_, Boolean defaultValue_) {
		// A null default becomes the text "null", which Boolean.valueOf reads as false; only a
		// case-insensitive "true" yields true.
		String res = getProperty(ctx_, key_, String.valueOf(defaultValue_));
		return Boolean.valueOf(res);
	}

	/**
	 * Int
	 */
	public static int getInt(String key_) {
		return getInt(null, key_);
	}

	public static int getInt(Context ctx_, String key_) {
		return getInt(ctx_, key_, null);
	}

	public static int getInt(String key_, Integer defaultValue_) {
		return getInt(null, key_, defaultValue_);
	}

	public static int getInt(Context ctx_, String key_, Integer defaultValue_) {
		String res = getProperty(ctx_, key_, String.valueOf(defaultValue_));

		int l = -1;
		try {
			// A missing key with no default resolves to "null" and fails to parse, giving -1; a
			// found value that is not a decimal int also gives -1, and the default is not used
			// then. E.g. "42" gives 42, "4.2" gives -1.
			l = Integer.parseInt(res);
		} catch (NumberFormatException e_) {
		}
		return l;
	}

	/**
	 * Long
	 */
	public static long getLong(String key_) {
		return getLong(null, key_, null);
	}

	public static long getLong(Context ctx_, String key_) {
		return getLong(ctx_, key_, null);
	}

	public static long getLong(String key_, Long defaultValue_) {
		return getLong(null, key_, defaultValue_);
	}

	public static long getLong(Context ctx_, String key_, Long defaultValue) {
		String res = getProperty(ctx_, key_, String.valueOf(defaultValue));

		long l = -1;
		try {
			l = Long.parseLong(res);
		} catch (NumberFormatException e_) {
		}
		return l;
	}

	/**
	 * String
	 */
	public static String getProperty(String key_) {
		return getProperty(null, key_, null);
	}

	public static String getProperty(Context ctx_, String key_) {
		return getProperty(ctx_, key_, null);
	}

	/**
	 * Returns defaultValue only when every source yields null. With a Context the cached value
	 * wins and is returned without placeholder expansion; without one, the file entry is tried,
	 * then a system property of the same name, then a system property named by the file's
	 * key+".fallback" entry.
	 */
	public static String getProperty(Context ctx_, String key_, String defaultValue) {
		String o = null;

		try {
			// SharedPreferences
			if (ctx_ != null) {
				// 优先读取缓存文件中的数据
				o = CacheAppData.read(ctx_, key_);
				// 缓存文件中没有找到，走配置文件
				if (StringUtil.isEmpty(o)) {
					// Recursing with a null context sends an empty cached value down the file and
					// system-property path.
					o = getProperty(null, key_);
				}
			}
			// 配置文件
			else {
				// from configfile
				o = defaultProperty.getProperty(key_);
				// Only values from the properties file get placeholder expansion; a system
				// property is returned as is.
				if (o == null) {
					// from system properties
					o = System.getProperty(key_);
				} else {
					// 替换
					o = replace(ctx_, o);
				}
				if (o == null) {
					// has fallback key?
					String fallbackKey = defaultProperty.getProperty(key_ + ".fallback");
					// E.g. a file entry "db.url.fallback=ENV_DB" makes a missing "db.url" resolve
					// to System.getProperty("ENV_DB").
					if (fallbackKey != null) {
						o = System.getProperty(fallbackKey);
					} else {
						// 替换
						o = replace(ctx_, o);
					}
				}
			}
		} catch (Exception e_) {
			e_.printStackTrace();
		}
		// An empty string from any source still replaces the default; only null falls through to
		// it.
		if (o != null) {
			defaultValue = o;
		}

		return defaultValue;
	}

	/**
	 * Expands each {key} left to right, resolving the key from the cache first when a Context is
	 * given, otherwise through getProperty(null, key), which itself expands placeholders. E.g.
	 * with "api.base=srv" in the file, "{api.base}/v1" becomes "srv/v1".
	 */
	private static String replace(Context ctx_, String value_) {
		if (value_ != null) {
			int begin = 0;
			while (true) {
				begin = value_.indexOf("{", begin);
				if (-1 == begin) {
					break;
				}
				int end = value_.indexOf("}", begin);
				// "{}" and a "{" with no later "}" are stepped past one character at a time and
				// left in the text.
				if (end > begin + 1) {
					String key = value_.substring(begin + 1, end);
					if (key.length() > 0) {
						String o = null;
						if (ctx_ != null) {
							// 优先读取缓存文件中的数据
							o = CacheAppData.read(ctx_, key);
							// 缓存文件中没有找到，走内部配置文件
							if (StringUtil.isEmpty(o)) {
								o = getProperty(null, key);
							}
						} else {
							o = getProperty(null, key);
						}
						// An unresolved key is inserted as the text "null". begin is not advanced,
						// so scanning resumes at the start of the inserted value and braces inside
						// it are expanded too.
						value_ = value_.substring(0, begin) + o + value_.substring(end + 1);
					}
				} else {
					// 没有可替换的占位符，继续向后查找
					begin++;
				}
			}
		}
		return value_;
	}

	/**
	 * debug configuration
	 */
	public static String getDebugLevel() {
		return getProperty(null, "app.debug.level");
	}

	/**
	 * app configuration
	 */
	public static String getAppDBName() {
		return getProperty(null, "app.db.name");
	}

	public static int getAppDBLevel() {
		return getInt(null, "app.db.level");
	}

	public static String getAppFolderName() {
		return getProperty(null, "app.folder.name");
	}

	public static String getAppOpenFolderName() {
		return getProperty(null, "app.folder.open.name");
	}

	public static String getBaiduGps() {
		return getProperty(null, "baidu.gps.key");
	}

	public static String getBaiduPush() {
		return getProperty(null, "baidu.push.key");
	}

	public static String getWeChat() {
		return getProperty(null, "wechat.key");
	}
	/**
	 * http configuration
	 */
	public static String getAuthHost(Context ctx_) {
		// 优先读取缓存文件中的数据
		String o = CacheAppData.read(ctx_, CacheAppData.AUTH_HOST);
		// 缓存文件中没有找到，走配置文件
		if (StringUtil.isBlank(o)) {
			// The cache key equals the property key here, so getProperty reads the same cache
			// entry again before falling back to the file and system properties.
			o = getProperty(ctx_, "oauth.host");
		}
		return o;
	}
	
	public static String getAuthHostExp(Context ctx_) {
		// 优先读取缓存文件中的数据
		String o = CacheAppData.read(ctx_, CacheAppData.AUTH_HOST_EXP);
		// 缓存文件中没有找到，走配置文件
		if (StringUtil.isBlank(o)) {
			o = getProperty(ctx_, "oauth.host.exp");
		}
		return o;
	}

	public static String getAuthUser(Context ctx_) {
		// No separate isBlank check here; the cache is consulted only through getProperty's
		// StringUtil.isEmpty test.
		return getProperty(ctx_, "oauth.user");
	}

	public static String getAuthPass(Context ctx_) {
		return getProperty(ctx_, "oauth.pass");
	}

	public static String getWebHost(Context ctx_) {
		// 优先读取缓存文件中的数据
		String o = CacheAppData.read(ctx_, CacheAppData.WEB_HOST);
		// 缓存文件中没有找到，走配置文件
		if (StringUtil.isBlank(o)) {
			o = getProperty(ctx_, "web.host");
		}
		return o;
	}

	public static String getWebShortChain(Context ctx_) {
		// 优先读取缓存文件中的数据
		String o = CacheAppData.read(ctx_, CacheAppData.WEB_SHORT);
		// 缓存文件中没有找到，走配置文件
		if (StringUtil.isBlank(o)) {
			o = getProperty(ctx_, "web.shortchain");
		}
		return o;
	}
	
	public static String getVersionHost(Context ctx_) {
		// 优先读取缓存文件中的数据
		String o = CacheAppData.read(ctx_, "mobile.version.host");
		// 缓存文件中没有找到，走配置文件
		if (StringUtil.isBlank(o)) {
			o = getProperty(ctx_, "mobile.version.host");
		}
		return o;
	}

	public static String getMobileAppHost(Context ctx_) {
		// 优先读取缓存文件中的数据
		String o = CacheAppData.read(ctx_, "mobile.app.host");
		// 缓存文件中没有找到，走配置文件
		if (StringUtil.isBlank(o)) {
			o = getProperty(ctx_, "mobile.app.host");
		}
		return o;
	}
	
	public static String getMobileExpHost(Context ctx_) {
		// 优先读取缓存文件中的数据
		String o = CacheAppData.read(ctx_, "mobile.app.host.exp");
		// 缓存文件中没有找到，走配置文件
		if (StringUtil.isBlank(o)) {
			o = getProperty(ctx_, "mobile.app.host.exp");
		}
		return o;
	}

	public static String getSynchBasic(Context ctx_) {
		return getProperty(ctx_, "mobile.synch.basic");
	}

	public static String getFileUpload(Context ctx_) {
		return getProperty(ctx_, "mobile.file.upload");
	}

	public static String getFileDownload(Context ctx_) {
		return getProperty(ctx_, "mobile.file.download");
	}

	public static String getAvatarUpload(Context ctx_) {
		return getProperty(ctx_, "mobile.avatar.upload");
	}

	public static String getAvatarDownload(Context ctx_) {
		return getProperty(ctx_, "mobile.avatar.download");
	}

	public static String getPictureDownload(Context ctx_) {
		return getProperty(ctx_, "mobile.picture.download");
	}

	public static String getFeedBackUp(Context ctx_) {
		return getProperty(ctx_, "mobile.feedback");
	}

	public static String getPushCreate(Context ctx_) {
		return getProperty(ctx_, "mobile.push.create");
	}

	public static String getPushDestroy(Context ctx_) {
		return getProperty(ctx_, "mobile.push.destroy");
	}

}
