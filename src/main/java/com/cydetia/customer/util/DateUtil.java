/*
 * Turns a stored "yyyy-MM-dd HH:mm:ss" time into a chat-style label relative to a given now,
 * comparing Calendar fields and formatting the parts with TimeUtil helpers.
 */
package com.cydetia.customer.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期显示工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * 相对于now的时间标签：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"；
	 * 时间为空或格式不对时返回空串
	 * 
	 * @param now
	 *            当前时间
	 * @param time
	 *            yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateLabel(Date now, String time) {
		if (StringUtil.isEmpty(time)) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
		} catch (ParseException e) {
			return "";
		}
		Calendar today = Calendar.getInstance();
		today.setTime(now);
		Calendar yesterday = (Calendar) today.clone();
		// Adding -1 to DAY_OF_YEAR rolls into the previous year on the first day of a year, which
		// is why isSameDay compares YEAR as well.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);

		// Computed once and reused by the today, yesterday and this-year branches.
		String hm = TimeUtil.getTimeH(time);
		if (isSameDay(cal, today)) {
			return hm;
		} else if (isSameDay(cal, yesterday)) {
			return "昨天 " + hm;
		} else if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return TimeUtil.getTimeD(time) + " " + hm;
		}
		// Times from any other year keep the full date, cut to the minute.
		return TimeUtil.initStr(new SimpleDateFormat("yyyy-MM-dd HH:mm"), time);
	}

	private static boolean isSameDay(Calendar c1, Calendar c2) {
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
