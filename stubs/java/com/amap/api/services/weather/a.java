// Stand-in for the AMap search SDK: LocalWeatherForecastResult (obfuscated name).
package com.amap.api.services.weather;

public class a {
    private final LocalWeatherForecast forecast;

    a(LocalWeatherForecast forecast) {
        this.forecast = forecast;
    }

    public LocalWeatherForecast a() {
        return forecast;
    }
}
