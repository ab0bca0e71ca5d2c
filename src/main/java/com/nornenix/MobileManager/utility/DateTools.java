package com.nornenix.MobileManager.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，库中日期按 yyyy-MM-dd HH:mm:ss 保存
 */
public class DateTools {

	/** 本月第一天 yyyy-MM-01 00:00:00 */
	public static String DayOfMonth() {
		Calendar c = Calendar.getInstance();
		// Only the day changes; the pattern fixes the time at 00:00:00.
		c.set(Calendar.DAY_OF_MONTH, 1);
		return getFormatDateTime(c.getTime(), "yyyy-MM-dd 00:00:00");
	}

	/** 本月最后一天 yyyy-MM-dd 23:59:59 */
	public static String lastDayOfMonth() {
		Calendar c = Calendar.getInstance();
		// getActualMaximum gives 28, 29, 30 or 31 for the current month.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return getFormatDateTime(c.getTime(), "yyyy-MM-dd 23:59:59");
	}

	/** 给定日期(yyyy-MM-dd)下个月的天数，日期无法解析时为0 */
	public static int getNextMonthDays(String date) {
		Date d = getDate(date, "yyyy-MM-dd");
		if (d == null) return 0;
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Setting day 1 before adding a month stops, e.g., January 31 from rolling past February,
		// so February gives 28 or 29.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 按格式解析日期，失败返回null */
	public static Date getDate(String date, String pattern) {
		try {
			// New formatter on each call, using the default locale and time zone.
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getFormatDateTime(Date date, String pattern) {
		return ParamUtil.getDate(date, pattern);
	}
}
