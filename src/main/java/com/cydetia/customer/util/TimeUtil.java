/*
 * Converts between epoch milliseconds and yyyy-MM-dd HH:mm:ss strings in the device's default time
 * zone, reformats such strings into shorter forms, and measures the gap between two times. Each
 * method builds its own SimpleDateFormat, so no formatter is shared between threads. Parse
 * failures are printed and turned into a fallback value (0, an empty string or null) rather than
 * thrown.
 */
package com.cydetia.customer.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
    /**
     * 生成时间戳
     */
    public static String getTimeStr() {
        // Current epoch milliseconds rendered as decimal digits.
        long time = System.currentTimeMillis();
        return String.valueOf(time);
    }

    /**
     * 生成时间
     */
    public static String getTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String time = simpleDateFormat.format(new Date());
        return time;
    }

    /**
     * 生成时间
     * 
     * @param times
     */
    public static String getTime(Long times) {
        String time = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        time = simpleDateFormat.format(new Date(times));
        return time;
    }

    /**
     * 根据时间字符串转化成时间戳
     * 
     * @param time
     */
    public static Long getTime(String time) {
        // Starts at 0, so a string that fails to parse returns 0, the epoch itself.
        Long millis = 0L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            millis = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * 获取小时-分数
     * 
     * @param time
     */
    public static String getTimeH(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return initStr(simpleDateFormat, time);
    }

    /**
     * 获取月-日
     * 
     * @param time
     */
    public static String getTimeD(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        return initStr(simpleDateFormat, time);
    }

    /**
     * Parses time with the full pattern and re-renders it with the given one, so HH:mm turns a
     * time of 14:05:30 into 14:05; unparsable input gives an empty string.
     */
    public static String initStr(SimpleDateFormat simpleDateFormat, String time) {
        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String mTime = "";
        try {
            mTime = simpleDateFormat.format(fullFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mTime;
    }

    /**
     * 根据一个时间点获取更详细时间字符串
     * 
     * @param timeStr
     */
    public static String getMDHM(String timeStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(timeStr);
            // Single-digit fields are not zero-padded, so month 3, day 5, hour 9 and minute 7
            // print as 3-5 9:7; any exception, not just a parse error, returns null.
            SimpleDateFormat sdf2 = new SimpleDateFormat("M-d H:m");
            String info = sdf2.format(date);
            return info;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * @param time1
     *            yyyy-MM-dd HH:mm:ss
     * @param time2
     *            yyyy-MM-dd HH:mm:ss
     */
    public static long getGapTime(String time1, String time2) {
        long gapTime = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            // Both strings must parse; if either fails, the result stays 0, which looks the same
            // as two equal times.
            gapTime = getGapTime(format.parse(time1).getTime(),
                    format.parse(time2).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gapTime;
    }

    /**
     * @param time1
     *            long
     * @param time2
     *            yyyy-MM-dd HH:mm:ss
     */
    public static long getGapTime(long time1, String time2) {
        long gapTime = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // Mixes a raw epoch value with a parsed string; a parse failure leaves 0.
            gapTime = getGapTime(time1, format.parse(time2).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gapTime;
    }

    /**
     * @param time1
     *            long
     * @param time2
     *            long
     */
    public static long getGapTime(long time1, long time2) {
        // Argument order doesn't matter: the result is the absolute distance in milliseconds, so
        // 10:00:00 and 10:01:30 on the same day give 90000 either way round.
        return Math.abs(time1 - time2);
    }

}
