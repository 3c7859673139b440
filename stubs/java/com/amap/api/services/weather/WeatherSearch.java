// Stand-in for the AMap search SDK: weather search over the small weather list of the system properties
// stubs.weather ("city|weather|temperature|wind direction|wind power|humidity;...": the weather now) and
// stubs.forecast ("city|weather|day temperature|night temperature;...": a city's days from today on, in
// order). Answers on the main thread with code 1000; a city not in the lists has no weather and no days.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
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
        Date now = new Date();
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now);
        LocalWeatherLive live = null;
        for (String[] row : rows("stubs.weather", 6)) {
            if (row[0].equals(q.getCity())) {
                live = new LocalWeatherLive(row[0], row[1], row[2], row[3], row[4], row[5], time);
            }
        }
        List<LocalDayWeatherForecast> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTime(now);
        for (String[] row : rows("stubs.forecast", 4)) {
            if (row[0].equals(q.getCity())) {
                int week = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                days.add(new LocalDayWeatherForecast(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()),
                        String.valueOf(week), row[1], row[2], row[3]));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        final b liveResult = new b(live);
        final com.amap.api.services.weather.a forecastResult = new com.amap.api.services.weather.a(
                new LocalWeatherForecast(time, days));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (q.getType() == 2) {
                listener.onWeatherForecastSearched(forecastResult, 1000);
            } else {
                listener.onWeatherLiveSearched(liveResult, 1000);
            }
        });
    }

    private static List<String[]> rows(String key, int fields) {
        List<String[]> rows = new ArrayList<>();
        for (String entry : System.getProperty(key, "").split(";")) {
            String[] row = entry.split("\\|");
            if (row.length >= fields) {
                rows.add(row);
            }
        }
        return rows;
    }
}
