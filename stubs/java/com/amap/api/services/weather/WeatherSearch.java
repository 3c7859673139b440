// Stand-in for the AMap search SDK: weather search. There is no weather service here: a live query
// answers (on the main thread, code 1000) with the queried city, the time of the answer and empty
// readings; a forecast query answers with no days.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WeatherSearch {
    public interface a {
        void onWeatherLiveSearched(b result, int rCode);

        void onWeatherForecastSearched(com.amap.api.services.weather.a result, int rCode);
    }

    private a listener;
    private c query;

    public WeatherSearch(Context context) {
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a(c query) {
        this.query = query;
    }

    /** Searches; the result goes to the listener. */
    public void a() {
        final c q = query;
        if (q == null) {
            return;
        }
        final String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (q.getType() == 2) {
                listener.onWeatherForecastSearched(new com.amap.api.services.weather.a(
                        new LocalWeatherForecast(now, new ArrayList<LocalDayWeatherForecast>())), 1000);
            } else {
                listener.onWeatherLiveSearched(new b(new LocalWeatherLive(q.getCity(), "", "", "", "", "", now)), 1000);
            }
        });
    }
}
