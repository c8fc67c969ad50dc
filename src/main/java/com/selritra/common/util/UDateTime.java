package com.selritra.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Unix times are in seconds unless a name says otherwise.
 */
public class UDateTime {

	public static String dateToStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	public static String getNow() {
		return dateToStr(new Date());
	}

	public static String getNowTime() {
		return new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date());
	}

	public static String getNowDateStr() {
		return getDateForPattern("yyyy-MM-dd");
	}

	public static String getDateForPattern(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	public static int getNowUnixTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static String getFormatDate(long unixTime, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(unixTime * 1000L));
	}

	/** time in milliseconds, or in seconds when below 10^11; as "MM月dd日 HH:mm". */
	public static String getMonthDayTime(long time) {
		if (time < 100000000000L) {
			time *= 1000L;
		}
		return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** Whether two unix times lie within five minutes of each other. */
	public static boolean inFiveMinute(long time1, long time2) {
		return Math.abs(time2 - time1) < 5 * 60;
	}

	/** Whether the unix time is less than a day old (written since yesterday at this hour). */
	public static boolean isYesterday(long unixTime) {
		return getNowUnixTime() - unixTime < 24 * 60 * 60;
	}

	/** A unix time as "HH:mm" today, "昨天 HH:mm" yesterday, else "MM-dd HH:mm". */
	public static String fromToday(long unixTime) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long start = today.getTimeInMillis() / 1000;
		if (unixTime >= start) {
			return getFormatDate(unixTime, "HH:mm");
		}
		if (unixTime >= start - 24 * 60 * 60) {
			return "昨天 " + getFormatDate(unixTime, "HH:mm");
		}
		return getFormatDate(unixTime, "MM-dd HH:mm");
	}
}
