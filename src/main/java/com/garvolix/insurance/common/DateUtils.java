package com.garvolix.insurance.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Dates are "yyyy-MM-dd" (the parser also takes the unpadded "y-M-d"), times of
 * day "yyyy-MM-dd HH:mm:ss". A text that does not parse gives null.
 */
public class DateUtils {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private static Date parse(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	public static Date getDateTime(String text) {
		return parse(DATE_TIME, text);
	}

	public static String getDateTimeStr(Date date) {
		return new SimpleDateFormat(DATE_TIME).format(date);
	}

	public static Date getDate(String text) {
		return parse(DATE, text);
	}

	/** The date of a "y-M-d" text, or null. */
	public static Date getTime(String text) {
		return getDate(text);
	}

	/** Today, "yyyy-MM-dd". */
	public static String getCurrentTime() {
		return getCurrentTime(DATE);
	}

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A stored date written as "yyyy-MM-dd". */
	public static String formatDate(String text) {
		Date date = getDate(text);
		return date == null ? text : new SimpleDateFormat(DATE).format(date);
	}

	/** True when date a comes before date b. */
	public static boolean befor(String a, String b) {
		Date dateA = getDate(a);
		Date dateB = getDate(b);
		return dateA != null && dateB != null && dateA.before(dateB);
	}

	/** True when today is more than one month before the date. */
	public static boolean beforOneMonth(String date) {
		Date end = getDate(date);
		if (end == null) {
			return false;
		}
		return befor(getCurrentTime(), getBeforOneMonth(end));
	}

	/** The day one month before the date, "yyyy-MM-dd". */
	public static String getBeforOneMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MONTH, -1);
		return new SimpleDateFormat(DATE).format(c.getTime());
	}

	/** The time from now to the target, as days, hours and minutes ("0天0小时0分" once passed). */
	public static String getDistanceTime(String target, String now) {
		Date to = getDateTime(target);
		Date from = getDateTime(now);
		long minutes = 0;
		if (to != null && from != null && to.after(from)) {
			minutes = (to.getTime() - from.getTime()) / 60000;
		}
		return minutes / (24 * 60) + "天" + minutes / 60 % 24 + "小时" + minutes % 60 + "分";
	}
}
