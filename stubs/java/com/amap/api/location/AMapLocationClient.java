// Stand-in for the AMap location SDK: each start delivers one fix on the main thread, read from the
// system properties stubs.latitude, stubs.longitude and stubs.address (the device's position).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean destroyed;
    private Runnable pending;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void a(AMapLocationListener listener) {
        setLocationListener(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void a(AMapLocationClientOption option) {
        setLocationOption(option);
    }

    /** Starts locating: one fix is delivered to the listener. */
    public void a() {
        if (destroyed) {
            return;
        }
        b();
        pending = () -> {
            pending = null;
            if (listener != null) {
                listener.onLocationChanged(currentFix());
            }
        };
        handler.post(pending);
    }

    /** Stops locating; a fix not yet delivered is dropped. */
    public void b() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    /** Releases the client; it delivers nothing afterwards. */
    public void e() {
        b();
        destroyed = true;
        listener = null;
    }

    private static AMapLocation currentFix() {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(number("stubs.latitude", 36.66));
        location.setLongitude(number("stubs.longitude", 117.02));
        location.setTime(System.currentTimeMillis());
        location.locationType = 1;
        location.errorCode = 0;
        location.address = System.getProperty("stubs.address", "Campus");
        location.poiName = location.address;
        return location;
    }

    private static double number(String key, double fallback) {
        try {
            return Double.parseDouble(System.getProperty(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
