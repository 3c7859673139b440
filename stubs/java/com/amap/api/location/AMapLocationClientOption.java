// Stand-in for the AMap location SDK: location options (kept; the stand-in always gives one fix).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000L;
    private boolean needAddress = true;
    private boolean onceLocationLatest;
    private boolean onceLocation;

    public void setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
    }

    public void a(AMapLocationMode mode) {
        setLocationMode(mode);
    }

    /** Interval between fixes, in ms. */
    public void a(long millis) {
        interval = millis;
    }

    public void a(boolean enabled) {
        needAddress = enabled;
    }

    public void b(boolean enabled) {
        onceLocationLatest = enabled;
    }

    public void c(boolean enabled) {
        onceLocation = enabled;
    }

    public AMapLocationMode getLocationMode() {
        return mode;
    }

    public long getInterval() {
        return interval;
    }
}
