/*
 * Formats the current time and parses date strings with the shared pattern constants, creating a
 * new SimpleDateFormat on each call; parseTimestamp reuses parse and wraps its result.
 */
package com.cydetia.android.base.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具：统一使用 "yyyy-MM-dd HH:mm:ss"（也接受只有日期的 "yyyy-MM-dd"）。
 */
public class DateUtil {

	public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 当前时间的文字形式
	 */
	public static String currentTimestampToString() {
		// A fresh formatter per call means no SimpleDateFormat instance, which is not thread-safe,
		// is shared between threads.
		return new SimpleDateFormat(TIMESTAMP_FORMAT).format(new Date());
	}

	/**
	 * 解析日期，无法解析时返回 null
	 */
	public static Date parse(String str) {
		if (StringUtil.isBlank(str)) {
			return null;
		}
		try {
			return new SimpleDateFormat(TIMESTAMP_FORMAT).parse(str.trim());
		} catch (ParseException e) {
			// A date-only string such as "yyyy-MM-dd" fails the full pattern and is retried here,
			// giving midnight of that day.
			try {
				return new SimpleDateFormat(DATE_FORMAT).parse(str.trim());
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	/**
	 * 解析时间戳，无法解析时返回 null
	 */
	public static Timestamp parseTimestamp(String str) {
		Date date = parse(str);
		return date == null ? null : new Timestamp(date.getTime());
	}
}
