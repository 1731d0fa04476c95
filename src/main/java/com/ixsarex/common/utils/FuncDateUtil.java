/*
 * Static date helpers that use the default calendar and time zone; each call builds its own
 * SimpleDateFormat, so no formatter is shared between calls or threads.
 */
package com.ixsarex.common.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理的辅助类
 *
 */
public final class FuncDateUtil {

	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private FuncDateUtil() {

	}

	/**
	 * 取某年某月的天数, month 为 1-12
	 */
	public static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time and fields, so only the year, month and first day set next
		// count.
		calendar.clear();
		// Calendar months are zero-based: getMonthDays(y, 2) sets month 1, February, and gives 28
		// or 29 by leap year.
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 将Timestamp转换成 yyyy-MM-dd HH:mm:ss 格式的字符串
	 */
	public static String timestampToString(Timestamp timestamp) {
		return new SimpleDateFormat(DATETIME_FORMAT).format(timestamp);
	}

	/**
	 * 取当前时间, yyyy-MM-dd HH:mm:ss 格式
	 */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat(DATETIME_FORMAT).format(new Date());
	}
}
