/*
 * Wraps android.util.Log with a level filter shared by all callers. The static LEVEL string, read
 * from BaseConfiguration when the class loads, is compared with each method's own level through
 * the LogLevel ordinals. Instance methods log under the tag fixed at construction, while the
 * upper-case static methods take a tag on each call. The v, d, i, w and e families are filtered;
 * the wtf family, println and getStackTraceString go straight to Log.
 */
package com.cydetia.mobile.android.tools.log;

import android.util.Log;

import com.cydetia.mobile.android.base.BaseConfiguration;

import java.util.Locale;

public class Logger {
	
	/**
	 * 日志级别
	 * 
	 */
	public static enum LogLevel {
		
		/**
		 * Declaration order is the priority: key() is the ordinal, so VERBOSE is 0 and NOLOG 6.
		 * Reordering these constants changes which calls get through.
		 */
		VERBOSE,
		DEBUG,
		INFO,
		WARN,
		ERROR,
		ASSERT,
		NOLOG;
		
		int key() {
			return ordinal();
		}
		
		/**
		 * lvl must name a constant, in any case (uppercased by English rules, whatever the device's
		 * locale). valueOf throws IllegalArgumentException for any other name, and toUpperCase
		 * throws NullPointerException on null.
		 */
		int key(String lvl) {
			
			LogLevel level = LogLevel.valueOf(lvl.toUpperCase(Locale.ENGLISH));
			
			return level != null ? level.ordinal() : Integer.MAX_VALUE;
		}
		
		/**
		 * True when this level is at or above the configured one. With level "info" (key 2),
		 * DEBUG.high checks 1 >= 2, which is false, so d calls are dropped; WARN checks 3 >= 2,
		 * which is true. With "NOLOG" (6), every guarded level from VERBOSE to ERROR is dropped.
		 */
		boolean high(String level) {
			return this.key() >= this.key(level);
		}
	}
	
	/**
	 * Nothing in this class reassigns it after the static block, so every Logger uses the level in
	 * force when the class loaded. It is parsed again on each guarded call, so a null or unknown
	 * value makes those calls throw rather than log.
	 */
	private static String LEVEL;
	
	static {
		LEVEL = BaseConfiguration.getDebugLevel();
	}
	
	String cLassName;
	
	public Logger() {
		// getClass() returns the runtime class, so this tag is Logger's own name unless the
		// instance belongs to a subclass.
		cLassName = this.getClass().getName();
	}
	
	public Logger(String tag) {
		cLassName = tag;
	}	

	public Logger(Class<?> clazz) {
		cLassName = clazz.getName();
	}
	
	public static Logger getLogger(String tag) {
		return new Logger(tag);
	}
	
	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getName());
	}

	public void v(String msg) {
		// Returns before Log is called, so a suppressed message never becomes a log record, though
		// the caller has still built the message string.
		if (!LogLevel.VERBOSE.high(LEVEL)) return;
		android.util.Log.v(cLassName, msg);
	}

	public void v(Throwable tr) {
		if (!LogLevel.VERBOSE.high(LEVEL)) return;
		android.util.Log.v(cLassName, "", tr);
	}
	
	public void v(String msg, Throwable tr) {
		if (!LogLevel.VERBOSE.high(LEVEL)) return;
		android.util.Log.v(cLassName, msg, tr);
	}

	public void d(String msg) {
		if (!LogLevel.DEBUG.high(LEVEL)) return;
		android.util.Log.d(cLassName, msg);
	}

	public void d(Throwable tr) {
		if (!LogLevel.DEBUG.high(LEVEL)) return;
		android.util.Log.d(cLassName, "", tr);
	}
	
	public void d(String msg, Throwable tr) {
		if (!LogLevel.DEBUG.high(LEVEL)) return;
		android.util.Log.d(cLassName, msg, tr);
	}	

	public void i(String msg) {
		if (!LogLevel.INFO.high(LEVEL)) return;
		android.util.Log.i(cLassName, msg);
	}

	public void i(Throwable tr) {
		if (!LogLevel.INFO.high(LEVEL)) return;
		android.util.Log.i(cLassName, "", tr);
	}
	
	public void i(String msg, Throwable tr) {
		if (!LogLevel.INFO.high(LEVEL)) return;
		android.util.Log.i(cLassName, msg, tr);
	}

	public void w(String msg) {
		if (!LogLevel.WARN.high(LEVEL)) return;
		android.util.Log.w(cLassName, msg);
	}

	public void w(Throwable tr) {
		if (!LogLevel.WARN.high(LEVEL)) return;
		// Uses Log.w's own (tag, Throwable) overload, unlike the other levels, which pass an empty
		// message with the throwable.
		android.util.Log.w(cLassName, tr);
	}
	
	public void w(String msg, Throwable tr) {
		if (!LogLevel.WARN.high(LEVEL)) return;
		android.util.Log.w(cLassName, msg, tr);
	}

	public void e(String msg) {
		if (!LogLevel.ERROR.high(LEVEL)) return;
		android.util.Log.e(cLassName, msg);
	}

	public void e(Throwable tr) {
		if (!LogLevel.ERROR.high(LEVEL)) return;
		android.util.Log.e(cLassName, "", tr);
	}
	
	public void e(String msg, Throwable tr) {
		if (!LogLevel.ERROR.high(LEVEL)) return;
		android.util.Log.e(cLassName, msg, tr);
	}

	/**
	 * No level check: wtf is logged even when LEVEL is NOLOG.
	 */
	public void wtf(String msg) {
		android.util.Log.wtf(cLassName, msg);
	}

	public void wtf(Throwable tr) {
		android.util.Log.wtf(cLassName, tr);
	}
	
	public void wtf(String msg, Throwable tr) {
		android.util.Log.wtf(cLassName, msg, tr);
	}
	
	public static void V(String tag, String msg) {
		if (!LogLevel.VERBOSE.high(LEVEL)) return;
		android.util.Log.v(tag, msg);
	}

	public static void V(String tag, Throwable tr) {
		if (!LogLevel.VERBOSE.high(LEVEL)) return;
		android.util.Log.v(tag, "", tr);
	}
	
	public static void V(String tag, String msg, Throwable tr) {
		if (!LogLevel.VERBOSE.high(LEVEL)) return;
		android.util.Log.v(tag, msg, tr);
	}
	
	public static void D(String tag, String msg) {
		if (!LogLevel.DEBUG.high(LEVEL)) return;
		android.util.Log.d(tag, msg);
	}

	public static void D(String tag, Throwable tr) {
		if (!LogLevel.DEBUG.high(LEVEL)) return;
		android.util.Log.d(tag, "", tr);
	}
	
	public static void D(String tag, String msg, Throwable tr) {
		if (!LogLevel.DEBUG.high(LEVEL)) return;
		android.util.Log.d(tag, msg, tr);
	}	
	
	public static void I(String tag, String msg) {
		if (!LogLevel.INFO.high(LEVEL)) return;
		android.util.Log.i(tag, msg);
	}

	public static void I(String tag, Throwable tr) {
		if (!LogLevel.INFO.high(LEVEL)) return;
		android.util.Log.i(tag, "", tr);
	}
	
	public static void I(String tag, String msg, Throwable tr) {
		if (!LogLevel.INFO.high(LEVEL)) return;
		android.util.Log.i(tag, msg, tr);
	}
	
	public static void W(String tag, String msg) {
		if (!LogLevel.WARN.high(LEVEL)) return;
		android.util.Log.w(tag, msg);
	}

	public static void W(String tag, Throwable tr) {
		if (!LogLevel.WARN.high(LEVEL)) return;
		android.util.Log.w(tag, tr);
	}
	
	public static void W(String tag, String msg, Throwable tr) {
		if (!LogLevel.WARN.high(LEVEL)) return;
		android.util.Log.w(tag, msg, tr);
	}

	public static void E(String tag, String msg) {
		if (!LogLevel.ERROR.high(LEVEL)) return;
		android.util.Log.e(tag, msg);
	}

	public static void E(String tag, Throwable tr) {
		if (!LogLevel.ERROR.high(LEVEL)) return;
		android.util.Log.e(tag, "", tr);
	}
	
	public static void E(String tag, String msg, Throwable tr) {
		if (!LogLevel.ERROR.high(LEVEL)) return;
		android.util.Log.e(tag, msg, tr);
	}

	public static void WTF(String tag, String msg) {
		android.util.Log.wtf(tag, msg);
	}

	public static void WTF(String tag, Throwable tr) {
		android.util.Log.wtf(tag, tr);
	}
	
	public static void WTF(String tag, String msg, Throwable tr) {
		android.util.Log.wtf(tag, msg, tr);
	}

	public String getStackTraceString(Throwable tr) {
		return android.util.Log.getStackTraceString(tr);
	}

	/**
	 * Neither the level filter nor this logger's tag applies; the caller supplies both the
	 * priority and the tag.
	 */
	public void println(int priority, String tag, String msg) {
		android.util.Log.println(priority, tag, msg);
	}
	
	public static void initAction(){
	}

}
