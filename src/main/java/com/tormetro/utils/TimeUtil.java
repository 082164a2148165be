/*
 * Turns server times, which are Unix seconds held in strings, into formatted or relative Chinese
 * text, and returns input that is not a number unchanged.
 */
package com.tormetro.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：服务器的时间都是秒级 unix 时间戳字符串
 */
public class TimeUtil {

	/** 当前时间(秒) */
	public static long getData() {
		return System.currentTimeMillis() / 1000;
	}

	/** 按 pattern 格式化秒级时间戳，不是数字时原样返回 */
	public static String getData(String pattern, String time) {
		try {
			// Seconds are multiplied by 1000 because Date takes milliseconds.
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(time) * 1000));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	/** 显示为“刚刚”、“N分钟前”、“N小时前”、“N天前”，更早的显示日期 */
	public static String getStandardDate(String time) {
		long seconds;
		try {
			seconds = getData() - Long.parseLong(time);
		} catch (NumberFormatException e) {
			return time;
		}
		// The bands are checked in order: 7200 seconds gives 2小时前, and 40 days falls through to
		// the date. A future time makes seconds negative and lands in 刚刚.
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 30 * 86400) {
			return seconds / 86400 + "天前";
		}
		return getData("yyyy-MM-dd", time);
	}
}
