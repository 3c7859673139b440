/*
 * Static helpers that convert between epoch values in seconds or milliseconds, Date objects and
 * text in SimpleDateFormat patterns, and that derive an age, a zodiac sign, a month range or
 * readable duration text. The only shared state is two public pattern strings and two lookup
 * tables. Each formatter is created inside its call, and parsing and formatting use the device's
 * default time zone and locale. Inputs given in seconds are multiplied by 1000 before they reach
 * Date; millisecond inputs are used as they are.
 */
package com.valnorix.cplusschool.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	/**
	 * The row index is the month minus one. Column 0 is the sign for days before that month's
	 * cutoff in dayAboutvalue, and column 1 is the sign from the cutoff day on.
	 */
	private final static String[][] zodiacs = { { "摩羯座", "水瓶座" }, { "水瓶座", "双鱼座" }, { "双鱼座", "白羊座" }, { "白羊座", "金牛座" }, { "金牛座", "双子座" }, { "双子座", "巨蟹座" },
			{ "巨蟹座", "狮子座" }, { "狮子座", "处女座" }, { "处女座", "天秤座" }, { "天秤座", "天蝎座" }, { "天蝎座", "射手座" }, { "射手座", "摩羯座" } };
	public static String timeFormat = "HH:mm";
	private final static int[] dayAboutvalue = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	public static String monthDayFormat = "MM-dd";
	/**
	 * Returns an empty string for null, empty or the literal text "null". Any other value must be
	 * whole seconds and is scaled by 1000, so "60" formats one minute after the epoch. Non-numeric
	 * text throws NumberFormatException.
	 */
	public static String formatTimestamp(String timestamp, String format){
		if(timestamp==null||timestamp.isEmpty()||"null".equals(timestamp)){
			return "";
		}
		String result;
		if(format==null||format.isEmpty()){
			format="yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// 注意：传入的时间戳是秒
		long date = Long.parseLong(timestamp)*1000 ;
		result = sdf.format(new Date(date));

		return result;
	}
	public static String formatEpochMillis(long timestamp, String format) {
		if (format == null || format.isEmpty()) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(timestamp));
	}
	/**
	 * Has no empty check, so null or blank input throws NumberFormatException from Long.parseLong.
	 */
	public static Date parseTimestamp(String timestamp){
		long date = Long.parseLong(timestamp)*1000 ;
		return new Date(date);
	}
	/**
	 * 获取系统的年份
	 * @return
	 */
	public static int currentYear(){
		Calendar calendar= Calendar.getInstance();
		return calendar.get(Calendar.YEAR);
	}
	/**
	 * 格式化秒级时间戳
	 * @param timestamp
	 * @return
	 */
	public static String formatTimestampSafe(String timestamp, String format){
		if (timestamp == null || timestamp.isEmpty() || "null".equals(timestamp)) {
			return "";
		}
		SimpleDateFormat sdf;
		String pattern = (format != null && !format.isEmpty()) ? format : "yyyy-MM-dd HH:mm:ss";
		sdf = new SimpleDateFormat(pattern);
		long date = Long.parseLong(timestamp) * 1000;
		return sdf.format(new Date(date));
	}

	/**
	 * 字符日期转换成时间戳
	 * @param dateString
	 * @return
	 */
	public static String parseToSeconds(String dateString,String dateFormat){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			Date date=sdf.parse(dateString);

			long timestamp = date.getTime() / 1000;

			return String.valueOf(timestamp);
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}
	public static String parseToMillis(String dateString,String dateFormat){
		try{
			SimpleDateFormat  sdf = new SimpleDateFormat(dateFormat);
			Date date=sdf.parse(dateString);

			long timestamp = date.getTime();

			return String.valueOf(timestamp);
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The end date is one month after the start minus one day, so a start on the 15th ends on the
	 * 14th of the next month. Calendar clamps the month step, so a start on the 31st followed by a
	 * 30-day month ends on the 29th. If parsing fails, the result is the input followed by a bare
	 * dash.
	 */
	public static String buildMonthRange(String startDate) {
		Calendar start = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String finish = "";
		try {
			Date startMonth = sdf.parse(startDate);
			start.setTime(startMonth);
			start.add(Calendar.MONTH, 1);
			start.add(Calendar.DAY_OF_MONTH, -1);
			finish = sdf.format(start.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startDate + "-" + finish;
	}

	/**
	 * 计算两个时间差,返回的是天数
	 *
	 * @param date1
	 *            比较时间1
	 * @param date2
	 *            比较时间2
	 * @return
	 */
	public static double daysBetween(Date date1, Date date2) {
		double between_days = 0;
		try {
			long time1 = date1.getTime();
			long time2 = date2.getTime();
			between_days = (time2 - time1) / (1000 * 3600 * 24.0);
		} catch (Exception e) {
		}
		return between_days;
	}

	/**
	 * 功能：计算当前时间的年龄
	 *
	 * @param birthdayStr
	 *            格式：2012-03-28
	 * @return 返回年龄
	 * @throws Exception
	 */
	public static int calculateAge(String birthdayStr) throws Exception {
		// 出生时间
		Date birthDay = parseDate(birthdayStr, "yyyy-MM-dd");
		// 当前时间
		Calendar cal = Calendar.getInstance();
		if (cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
		}

		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(birthDay);

		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH);
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		int age = yearNow - yearBirth; // 计算整岁数

		// Calendar.MONTH is zero-based for both dates, so the comparison holds. Example: born on
		// the 28th and today is the 27th of the same month, so one year is taken off. An earlier
		// month always takes one off.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;// 当前日期在生日之前，年龄减一
				}
			} else {
				age--;// 当前月份在生日之前，年龄减一
			}
		}

		return age;
	}

	/**
	 * 获取星座
	 *
	 * @param birthday
	 *            出生日期，格式：2012-03-28
	 * @return
	 */
	public static String getZodiac(String birthday) {
		// For month 03 and day 28, row 2 is chosen; its cutoff is 21, and 28 is not below 21, so
		// column 1 is returned. A month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
		String[] split = birthday.split("-");
		return zodiacs[Integer.parseInt(split[1]) - 1][Integer.parseInt(split[2]) < dayAboutvalue[Integer.parseInt(split[1]) - 1] ? 0 : 1];
	}

	/**
	 * 转换为日期类型 date(yyyy-MM-dd)
	 *
	 * @param date
	 * @return
	 */
	public static Date parseDate(String date, String formatstr) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatstr);
		try {
			return sdf.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatDateTime(long timeMillis) {
		return formatMillis(timeMillis, "yyyy.MM.dd HH:mm");
	}

	public static String formatMillis(long timeMillis, String timeFormatter) {
		Date date = new Date(timeMillis);
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormatter);
		return sdf.format(date);
	}

	public static String convertChineseDateTime(String timeStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long time = 0;
		try {
			time = fromFormat.parse(timeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return format.format(time);
	}

	/**
	 * The start day counts as day one: a duration of 1 returns the same day, and 7 returns the day
	 * six days later. The time of day is kept.
	 */
	public static Date shiftDaysInclusive(Date start, int duration) {
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		c.add(Calendar.DATE, duration - 1);
		return c.getTime();
	}

	public static Date addDays(Date start, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		c.add(Calendar.DATE, (days+0));
		return c.getTime();
	}

	public static String formatDate(Date date, String timeFormatter) {
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormatter);
		return sdf.format(date);
	}
	/**
	 * Starts at the largest non-zero unit and prints every smaller unit, even a zero one. For
	 * example, 90,061,000 ms gives 1天1小时1分1秒. Anything under one second, including zero or
	 * negative input, is shown as raw milliseconds.
	 */
	public static String formatDuration(long duration) {
		long days = duration / (1000 * 60 * 60 * 24);
		long hours = (duration % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (duration % (1000 * 60)) / 1000;
		if (days > 0) {
			return days + "天" + hours + "小时" + minutes + "分" + seconds + "秒";
		} else if (hours > 0) {
			return hours + "小时" + minutes + "分" + seconds + "秒";
		} else if (minutes > 0) {
			return minutes + "分" + seconds + "秒";
		} else if (seconds > 0) {
			return seconds + "秒";
		} else {
			return duration + "毫秒";
		}
	}
	/**
	 * 粗粒度格式化时长：只输出天、小时、分钟，不输出秒/毫秒，不足一分钟按1分钟计
	 */
	public static String formatDurationCoarse(long duration) {
		long days = duration / (1000 * 60 * 60 * 24);
		long hours = (duration % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (duration % (1000 * 60)) / 1000;

		if (days > 0) {
			return days + "天" + (hours > 0 ? (hours + "小时") : "") + (minutes > 0 ? (minutes + "分钟") : "");
		} else if (hours > 0) {
			return hours + "小时" + (minutes > 0 ? (minutes + "分钟") : "");
		} else if (minutes > 0) {
			return minutes + "分钟";
		} else {
			return "1分钟";
		}
	}
	
	public static long toUnixSeconds(Date value) {
		if (value == null) {
			return 0;
		}
		return value.getTime() / 1000L;
	}
	/**
	 * The seconds value goes through Integer.valueOf, so it must fit in an int or a
	 * NumberFormatException is thrown.
	 */
	public static long millisToSeconds(long millis) {
		String mill = String.valueOf(millis / 1000);
		int seconds = Integer.valueOf(mill);
		return seconds;
	}
}
