/*
 * Abstract base for key-value caches backed by a SharedPreferences file that each subclass picks
 * in getSP. Every keep method opens an editor, puts one value and commits; every read returns the
 * stored value or a default. Exceptions are logged and swallowed, so a failed write is lost and a
 * failed read yields the default.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.tools.log.Logger;

public abstract class CacheDataBase {

	/**
	 * Held from construction and handed to getSP on every read and write.
	 */
	private Context context;

	public CacheDataBase(Context context) {
		this.context = context;
	}

	protected abstract SharedPreferences getSP(Context context);

	/**
	 * 缓存字符串
	 * 
	 * @param key
	 * @param value
	 */
	public void keep(String key, String value) {
		try {
			SharedPreferences.Editor editor = this.getSP(context).edit();
			editor.putString(key, value);
			// commit writes synchronously; its boolean result is ignored.
			editor.commit();
		} catch (Exception e) {
			Logger.E(this.toString(), key + "缓存存储失败",e);
		}

	}

	/**
	 * 读取字符串
	 * 
	 * @param key
	 * @return
	 */
	public String read(String key) {
		String value = null;
		try {
			// Unlike read(key, defValue), this returns null for a missing key or a failed read.
			value = this.getSP(context).getString(key, null);
		} catch (Exception e) {
			Logger.E(this.toString(), key + "缓存读取失败",e);
		}
		return value;
	}

	/**
	 * 读取字符串
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public String read(String key, String defValue) {

		try {
			// Reassigning the parameter means the caller's default comes back both when the key is
			// absent and when getString throws, e.g. a ClassCastException for a key stored with
			// another type.
			defValue = this.getSP(context).getString(key, defValue);
		} catch (Exception e) {
			Logger.E(this.toString(), key + "缓存读取失败",e);
		}
		return defValue;
	}

	/**
	 * 缓存整型
	 * 
	 * @param key
	 * @param value
	 */
	public void keepInt(String key, int value) {
		try {
			SharedPreferences.Editor editor = this.getSP(context).edit();
			editor.putInt(key, value);
			editor.commit();
		} catch (Exception e) {
			Logger.E(this.toString(), key + "缓存存储失败",e);
		}

	}

	/**
	 * 读取
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public int readInt(String key, int defValue) {
		try {
			defValue = this.getSP(context).getInt(key, defValue);
		} catch (Exception e) {
			Logger.E(this.toString(), key + "缓存读取失败",e);
		}
		return defValue;
	}

	/**
	 * 缓存
	 * 
	 * @param key
	 * @param value
	 */
	public void keepLong(String key, long value) {
		try {
			SharedPreferences.Editor editor = this.getSP(context).edit();
			editor.putLong(key, value);
			editor.commit();
		} catch (Exception e) {
			Logger.E(this.toString(), key + "缓存存储失败",e);
		}

	}

	/**
	 * 读取
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public long readLong(String key, long defValue) {
		try {
			defValue = this.getSP(context).getLong(key, defValue);
		} catch (Exception e) {
			Logger.E(this.toString(), key + "缓存读取失败",e);
		}
		return defValue;
	}

	/**
	 * 缓存
	 * 
	 * @param key
	 * @param value
	 */
	public void keepBoolean(String key, boolean value) {
		try {
			SharedPreferences.Editor editor = this.getSP(context).edit();
			editor.putBoolean(key, value);
			editor.commit();
		} catch (Exception e) {
			Logger.E(this.toString(), key + "缓存存储失败",e);
		}

	}

	public boolean readBoolean(String key, boolean defValue) {
		try {
			defValue = this.getSP(context).getBoolean(key, defValue);
		} catch (Exception e) {
			Logger.E(this.toString(), key + "缓存读取失败",e);
		}
		return defValue;
	}

}
