// Stand-in for the AMap search SDK: the forecast for a city, day by day.
package com.amap.api.services.weather;

import java.util.List;

public class LocalWeatherForecast {
    private final String reportTime;
    private final List<LocalDayWeatherForecast> days;

    LocalWeatherForecast(String reportTime, List<LocalDayWeatherForecast> days) {
        this.reportTime = reportTime;
        this.days = days;
    }

    public String a() {
        return reportTime;
    }

    public List<LocalDayWeatherForecast> b() {
        return days;
    }
}
