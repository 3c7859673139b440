// Stand-in for the AndBase utilities: date formatting, parsing and arithmetic.
package com.ab.d;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class d {
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/** Now, in the given pattern. */
	public static String a(String pattern) {
		return a(new Date(), pattern);
	}

	public static String a(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String a(long millis, String pattern) {
		return a(new Date(millis), pattern);
	}

	/** The text parsed with the pattern; null when it doesn't match. */
	public static Date a(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	/** The date moved by amount in the Calendar field, in the pattern. */
	public static String a(Date date, String pattern, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, amount);
		return a(calendar.getTime(), pattern);
	}

	public static String a(String text, String pattern, int field, int amount) {
		Date date = a(text, pattern);
		return date == null ? null : a(date, pattern, field, amount);
	}

	/** Whole days from the second time to the first. */
	public static int a(long end, long start) {
		return (int) ((end - start) / 86400000L);
	}

	/** Minutes from the second time to the first. */
	public static long c(long end, long start) {
		return (end - start) / 60000L;
	}

	/** A date-time text ("yyyy-MM-dd HH:mm:ss") in another pattern; the text itself when it doesn't parse. */
	public static String b(String text, String pattern) {
		Date date = a(text, "yyyy-MM-dd HH:mm:ss");
		return date == null ? text : a(date, pattern);
	}

	/** The weekday of the date, as 星期一 … 星期日. */
	public static String d(String text, String pattern) {
		return c(text, pattern);
	}

	/** The weekday of the date, as 星期一 … 星期日. */
	public static String c(String text, String pattern) {
		Date date = a(text, pattern);
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
