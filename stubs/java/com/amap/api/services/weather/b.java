// Stand-in for the AMap search SDK: LocalWeatherLiveResult (obfuscated name).
package com.amap.api.services.weather;

public class b {
    private final LocalWeatherLive live;

    b(LocalWeatherLive live) {
        this.live = live;
    }

    public LocalWeatherLive a() {
        return live;
    }
}
