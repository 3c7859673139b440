// Stand-in for the AMap search SDK: the forecast of one day.
package com.amap.api.services.weather;

/**
 * Holds fewer fields than AMap's day forecast, which also gives night weather and day and night
 * wind direction and power.
 */
public class LocalDayWeatherForecast {
    private final String date;
    private final String week;
    private final String dayWeather;
    private final String dayTemp;
    private final String nightTemp;

    public LocalDayWeatherForecast(String date, String week, String dayWeather, String dayTemp, String nightTemp) {
        this.date = date;
        this.week = week;
        this.dayWeather = dayWeather;
        this.dayTemp = dayTemp;
        this.nightTemp = nightTemp;
    }

    public String a() {
        return date;
    }

    /** The weekday, "1" (Monday) to "7". */
    public String b() {
        return week;
    }

    public String c() {
        return dayWeather;
    }

    public String d() {
        return dayTemp;
    }

    public String e() {
        return nightTemp;
    }
}
