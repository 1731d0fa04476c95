/*
 * Date helpers for a daily job: the first run tomorrow at a given time, parsing a time string, and
 * a one-day period.
 */
package com.ixsarex.common.dbbackup;

import java.util.Calendar;
import java.util.Date;

/**
 * 备份相关工具类
 * 
 */
public class BackupUtil {

	/**
	 * 计算第一次的执行时间（明天的指定时分秒）
	 */
	public static Date firstExecuteTime(int hour, int minute, int second) {
		// Milliseconds keep their current value; the lenient Calendar rolls over out-of-range
		// fields, e.g. hour 25 means 01:00 on the day after tomorrow.
		Calendar calendar = Calendar.getInstance();
		// 设定当前年份月份
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		// 设定当前日期加上1，即明天执行
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		// 设置明天执行的小时、分钟、秒
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);

		Date date = calendar.getTime(); // 第一次执行定时任务的时间

		return date;

	}

	public static int[] parseTimeString(String time, String splitchar) {
		// splitchar is a regex; '02:30' with ':' gives {2,30,0}, and more than three parts throws.
		String[] times = time.split(splitchar);
		int[] hour = new int[3];
		for (int i = 0; i < times.length; i++) {
			hour[i] = Integer.parseInt(times[i]);
		}
		return hour;
	}

	/**
	 * 默认执行周期（毫秒），即 24 * 60 * 60 * 1000
	 * 
	 * @return long
	 */
	public static long defaultPeriod() {
		long period = 24 * 60 * 60 * 1000;
		return period;
	}

}
