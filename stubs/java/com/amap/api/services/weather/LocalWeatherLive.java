// Stand-in for the AMap search SDK: the weather now in a city.
package com.amap.api.services.weather;

/**
 * Unlike AMap's live weather, this has no province or area code, and its report time is the moment
 * of the search.
 */
public class LocalWeatherLive {
    private final String city;
    private final String weather;
    private final String temperature;
    private final String windDirection;
    private final String windPower;
    private final String humidity;
    private final String reportTime;

    LocalWeatherLive(String city, String weather, String temperature, String windDirection, String windPower,
                     String humidity, String reportTime) {
        this.city = city;
        this.weather = weather;
        this.temperature = temperature;
        this.windDirection = windDirection;
        this.windPower = windPower;
        this.humidity = humidity;
        this.reportTime = reportTime;
    }

    public String getCity() {
        return city;
    }

    public String a() {
        return weather;
    }

    public String b() {
        return temperature;
    }

    public String c() {
        return windDirection;
    }

    public String d() {
        return windPower;
    }

    public String e() {
        return humidity;
    }

    public String f() {
        return reportTime;
    }
}
