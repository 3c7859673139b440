// Stand-in for the AMap 2D map SDK: which map controls and gestures are on (kept, not drawn).
package com.amap.api.maps2d;

public class UiSettings {
    private boolean compass;
    private boolean zoomControls = true;
    private boolean myLocationButton;
    private boolean scaleControls;
    private boolean scrollGestures = true;
    private boolean zoomGestures = true;

    public void a(boolean enabled) {
        compass = enabled;
    }

    public void b(boolean enabled) {
        zoomControls = enabled;
    }

    public void c(boolean enabled) {
        myLocationButton = enabled;
    }

    public void d(boolean enabled) {
        scaleControls = enabled;
    }

    public void e(boolean enabled) {
        scrollGestures = enabled;
    }

    public void f(boolean enabled) {
        zoomGestures = enabled;
    }
}
