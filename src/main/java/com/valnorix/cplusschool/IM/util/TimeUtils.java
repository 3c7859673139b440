package com.valnorix.cplusschool.IM.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers shared by the app: the clock, and times formatted and parsed in given patterns.
 */
public class TimeUtils {
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static long getCurrentTime() {
		return currentTimeMillis();
	}

	/** The current time in milliseconds, as text. */
	public static String getTimestamp() {
		return String.valueOf(currentTimeMillis());
	}

	public static String format(Calendar calendar, String pattern) {
		return formatDate(calendar.getTime(), pattern);
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String formatDate(long millis, String pattern) {
		return formatDate(new Date(millis), pattern);
	}

	/**
	 * A server time (milliseconds or seconds since 1970, or "yyyy-MM-dd HH:mm:ss" with anything after
	 * it, as text) in the pattern; other text as it is.
	 */
	public static String formatDate(String time, String pattern) {
		if (time != null && time.trim().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}.*")) {
			try {
				return formatDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time.trim()), pattern);
			} catch (java.text.ParseException e) {
				return time;
			}
		}
		if (time == null || !time.trim().matches("\\d+")) {
			return time == null ? "" : time;
		}
		long value = Long.parseLong(time.trim());
		return formatDate(value < 100000000000L ? value * 1000 : value, pattern);
	}

	public static String formatTime(String time, String pattern) {
		return formatDate(time, pattern);
	}

	public static String formatTime(String time) {
		return formatDate(time, "yyyy-MM-dd HH:mm");
	}

	public static String formatTime(long millis, String pattern) {
		return formatDate(millis, pattern);
	}

	public static String formatTime(long millis) {
		return formatDate(millis, "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatToday(String pattern) {
		return formatDate(new Date(), pattern);
	}

	public static String getTodayDate() {
		return formatToday("yyyy-MM-dd");
	}

	public static String getToday() {
		return getTodayDate();
	}

	/** A recording length in seconds as m:ss. */
	public static String formatRecordingTime(String seconds) {
		long total = Math.round(Double.parseDouble(seconds));
		return String.format(Locale.CHINA, "%d:%02d", total / 60, total % 60);
	}

	/** The text parsed with the pattern, in milliseconds; 0 when it doesn't match. */
	public static long toMillis(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0L;
		}
	}
}
