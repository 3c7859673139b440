// Stand-in for the AMap search SDK: WeatherSearchQuery (obfuscated name): a city and 1 = live weather, 2 = forecast.
package com.amap.api.services.weather;

public class c {
    private final String city;
    private final int type;

    public c(String city, int type) {
        this.city = city;
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    public int getType() {
        return type;
    }
}
