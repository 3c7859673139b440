// Stand-in for the AMap search SDK: a city suggested when a search finds no place.
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName;
    private final String cityCode;
    private final String adCode;

    public SuggestionCity(String cityName, String cityCode, String adCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public String a() {
        return cityName;
    }

    public String b() {
        return cityCode;
    }

    public String c() {
        return adCode;
    }
}
