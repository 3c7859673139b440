// Stand-in for the AMap 2D map SDK: the map of a MapView (real name), with its listener types.
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * A camera change calls onCameraChange and then onCameraChangeFinish together for the same
 * position, unlike AMap, which reports the move while it happens and calls the finish method only
 * once the camera stops. Contents from the info window adapter are used as the whole window,
 * without AMap's default frame around them.
 */
public class AMap extends a {
    /** Gives the view shown above a marker whose info window is open. */
    public interface b {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface c {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface f extends a.f {
    }

    public interface j {
        boolean onMarkerClick(Marker marker);
    }

    private j markerClickListener;
    private b infoWindowAdapter;
    private c cameraChangeListener;

    AMap(MapView view) {
        super(view);
    }

    public void a(j listener) {
        markerClickListener = listener;
    }

    public void a(b adapter) {
        infoWindowAdapter = adapter;
    }

    public void a(c listener) {
        cameraChangeListener = listener;
    }

    @Override
    public Marker a(MarkerOptions options) {
        return add(new Marker(options, this));
    }

    @Override
    protected void cameraChanged(CameraPosition position) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    @Override
    protected boolean markerClicked(com.amap.api.maps2d.model.b marker) {
        boolean handled = super.markerClicked(marker);
        if (markerClickListener != null && marker instanceof Marker) {
            handled |= markerClickListener.onMarkerClick((Marker) marker);
        }
        return handled;
    }

    @Override
    protected View infoWindow(com.amap.api.maps2d.model.b marker) {
        if (infoWindowAdapter == null || !(marker instanceof Marker)) {
            return null;
        }
        View window = infoWindowAdapter.getInfoWindow((Marker) marker);
        return window != null ? window : infoWindowAdapter.getInfoContents((Marker) marker);
    }
}
