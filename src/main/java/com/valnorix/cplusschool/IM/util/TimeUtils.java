package com.valnorix.cplusschool.IM.util;

/**
 * Time helpers shared by the app.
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
}
