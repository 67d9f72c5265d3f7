/*
 * Time helpers that give the current Unix seconds as a number or a string, and the current time as
 * text at several granularities in the fixed GMT+8 zone. They also check whether a date string,
 * numeric date parts or two {y, m, d} arrays mean today or yesterday, and count whole days between
 * two Dates. isToday(String) and isYesterday parse "yyyy-MM-dd" text through getDateFormat.
 * isYesterday can first turn server seconds into text with formatTime. Failures in the string
 * checks are caught and answered with false.
 */
package com.jaltano.sdk.utils;

import android.text.format.Time;

import com.jaltano.sdk.statistics.BnLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	public static long unixTime() {
		try {
			// Integer division by 1000 drops the milliseconds, giving whole seconds since the
			// epoch; the catch answers with the fixed fallback 19970701.
			return (System.currentTimeMillis() / 1000);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
		return 19970701;
	}
	
	/**
	 * 获取时间字符串
	 * @return {yyyy-MM-dd-HH-mm-ss}
	 */
	public static String now() {
		// The zone is fixed at GMT+8, so the text does not follow the device's own zone; fields
		// are zero-padded and joined by hyphens.
		final Time time = new Time("GMT+8");
		time.setToNow(); // 取得系统时间。
		return time.format("%Y-%m-%d-%H-%M-%S");
	}

	public static String unixTimeString() {
		try {
			return String.valueOf(System.currentTimeMillis() / 1000);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
		return "19970701";
	}

	/**
	 * Same GMT+8 clock as now(), but with a space and colons between the date and time parts.
	 */
	public static String nowYYDDMM() {
		final Time time = new Time("GMT+8");
		time.setToNow(); // 取得系统时间。
		return time.format("%Y-%m-%d %H:%M:%S");
	}

	public static String nowMinute() {
		final Time time = new Time("GMT+8");
		time.setToNow(); // 取得系统时间。
		return time.format("%Y-%m-%d-%H-%M");
	}

	public static String nowHour() {
		final Time time = new Time("GMT+8");
		time.setToNow(); // 取得系统时间。
		return time.format("%Y-%m-%d-%H");
	}

	public static String nowDay() {
		final Time time = new Time("GMT+8");
		time.setToNow(); // 取得系统时间。
		return time.format("%Y-%m-%d");
	}

	public static boolean isToday(String date) {
		try {
			Calendar nowCal = Calendar.getInstance();
			nowCal.setTime(new Date(System.currentTimeMillis()));
			Calendar dateCal = Calendar.getInstance();
			// Calendar.getInstance uses the device's default zone, not nowDay's GMT+8. Only year
			// and day-of-year are compared, and parse reads the leading yyyy-MM-dd, so trailing
			// time text is accepted.
			dateCal.setTime(getDateFormat().parse(date));
			if (dateCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)) {
				if ((dateCal.get(Calendar.DAY_OF_YEAR) - nowCal.get(Calendar.DAY_OF_YEAR) == 0)) {
					return true;
				}
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
		return false;
	}

	public static boolean isToday(int year, int month, int day) {
		Calendar nowCal = Calendar.getInstance();
		if (year == nowCal.get(Calendar.YEAR)) {
			// Calendar.MONTH is zero-based, hence the +1 so callers pass months 1 to 12.
			if (month == (nowCal.get(Calendar.MONTH) + 1)) {
				if (day == nowCal.get(Calendar.DAY_OF_MONTH)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * date格式"2016-1-2"
	 * 
	 * @param date 日期字符串
	 * @return 是否为今天
	 */
	public static boolean isToday2(String date) {
		boolean isToday = false;
		try {
			// Parts are compared as integers, so an unpadded "1" matches nowDay's padded "01";
			// "today" here means today in GMT+8.
			String[] currentTime = nowDay().split("-");
			String[] customTime = date.split("-");
			if (customTime.length >= 3 && currentTime.length >= 3) {
				if (Integer.parseInt(currentTime[0]) == Integer.parseInt(customTime[0])) {
					if (Integer.parseInt(currentTime[1]) == Integer.parseInt(customTime[1])) {
						if (Integer.parseInt(currentTime[2]) == Integer.parseInt(customTime[2])) {
							isToday = true;
						}
					}
				}
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
		return isToday;
	}

	/**
	 * int[] dayPro1={y, m, d}; int[] dayPro2={y, m, d};
	 * 
	 * @param dayPro1 日期1
	 * @param dayPro2 日期2
	 * @return 两个日期是否相同
	 */
	public static boolean isToday(int[] dayPro1, int[] dayPro2) {
		// Both arrays must have exactly three entries, compared element by element, so this tests
		// any two dates for equality, not only against today.
		if (dayPro1.length != 3 || dayPro2.length != 3) {
			return false;
		}
		for (int i = 0; i < dayPro1.length; i++) {
			if (dayPro1[i] != dayPro2[i]) {
				return false;
			}
		}
		return true;
	}
	
	public static int getGapCount(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			return 0;
		}
		int betweenDays = 0;
		try {
			Calendar fromCalendar = Calendar.getInstance();
			fromCalendar.setTime(startDate);
			fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
			fromCalendar.set(Calendar.MINUTE, 0);
			fromCalendar.set(Calendar.SECOND, 0);
			fromCalendar.set(Calendar.MILLISECOND, 0);

			Calendar toCalendar = Calendar.getInstance();
			toCalendar.setTime(endDate);
			toCalendar.set(Calendar.HOUR_OF_DAY, 0);
			toCalendar.set(Calendar.MINUTE, 0);
			toCalendar.set(Calendar.SECOND, 0);
			toCalendar.set(Calendar.MILLISECOND, 0);

			// Both ends were truncated to local midnight, so only calendar days count: 23:00 one
			// day to 01:00 the next gives 1. A negative result means endDate is earlier, and
			// errors leave 0.
			betweenDays = (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000L * 60 * 60 * 24));
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
		return betweenDays;
	}

	/**
	 * The ThreadLocal is local to the call, so each call returns a new yyyy-MM-dd formatter with
	 * Locale.CHINA.
	 */
	private static SimpleDateFormat getDateFormat() {
		ThreadLocal<SimpleDateFormat> dateFormatLocal = new ThreadLocal<SimpleDateFormat>();
		if (dateFormatLocal.get() == null) {
			dateFormatLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
		}
		return dateFormatLocal.get();
	}

	public static boolean isYesterday(String date, boolean isServerData) {
		try {
			if (isServerData) {
				// With isServerData, date holds Unix seconds; ×1000 gives milliseconds, and
				// formatTime gives "yyyy-MM-dd HH:mm:ss", whose date part the parser reads.
				date = formatTime(Long.parseLong(date) * 1000);
			}
			Calendar nowCal = Calendar.getInstance();
			nowCal.setTime(new Date(System.currentTimeMillis()));
			Calendar dateCal = Calendar.getInstance();
			dateCal.setTime(getDateFormat().parse(date));
			// Moving now back a day before comparing handles year boundaries: on a year's first
			// day, yesterday's YEAR is the previous year.
			nowCal.add(Calendar.DAY_OF_YEAR, -1);
			if (dateCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)) {
				if (dateCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR)) {
					return true;
				}
			}
		} catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * Formats in the device's default zone, unlike the GMT+8 now* methods.
	 */
	public static String formatTime(long time) {
		Date date = new Date(time);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return simpleDateFormat.format(date);
	}
}
