// Stand-in for the AMap 2D map SDK: AMap (obfuscated name): the map of a MapView; keeps markers, lines,
// camera and own position, and tells its listeners about taps and camera moves.
package com.amap.api.maps2d;

import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.c;

import java.util.ArrayList;
import java.util.List;

public class a implements com.amap.api.maps2d.model.b.Owner {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    public interface e {
        void onMapClick(LatLng point);
    }

    public interface f {
        /**
         * This class keeps no listener of this type, whereas the SDK's AMap calls one set with
         * setOnMapLoadedListener once the map has loaded.
         */
        void onMapLoaded();
    }

    public interface j {
        boolean onMarkerClick(com.amap.api.maps2d.model.b marker);
    }

    protected final MapView view;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final List<com.amap.api.maps2d.model.b> markers = new ArrayList<>();
    private final List<c> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(number("stubs.latitude", 36.66), number("stubs.longitude", 117.02));
    private float zoom = 10f;
    private j markerClickListener;
    private e mapClickListener;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private LatLng myLocation;

    a(MapView view) {
        this.view = view;
    }

    /** The highest zoom level. */
    public float a() {
        return MAX_ZOOM;
    }

    /** Removes all markers and lines. */
    public void b() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public UiSettings c() {
        return uiSettings;
    }

    public Projection d() {
        return new Projection(this);
    }

    public void a(j listener) {
        markerClickListener = listener;
    }

    public void a(e listener) {
        mapClickListener = listener;
    }

    public void a(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    public void a(LocationSource source) {
        locationSource = source;
    }

    /** Shows the own position: the location source is activated and its fixes are drawn. */
    public void a(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null && myLocationEnabled) {
                        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        view.invalidate();
                    }
                }
            });
        } else {
            locationSource.deactivate();
            myLocation = null;
            view.invalidate();
        }
    }

    public com.amap.api.maps2d.model.b a(MarkerOptions options) {
        return add(new com.amap.api.maps2d.model.b(options, this));
    }

    protected <M extends com.amap.api.maps2d.model.b> M add(M marker) {
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public c a(PolylineOptions options) {
        c line = new c(options, this);
        polylines.add(line);
        view.invalidate();
        return line;
    }

    /** Moves the camera. */
    public void a(CameraUpdate update) {
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            float w = view.getWidth() - 2f * update.padding;
            float h = view.getHeight() - 2f * update.padding;
            double dx = Math.abs(worldX(ne, 1) - worldX(sw, 1));
            double dy = Math.abs(worldY(ne, 1) - worldY(sw, 1));
            if (w > 0 && h > 0) {
                double fit = Math.min(dx == 0 ? Double.MAX_VALUE : w / dx, dy == 0 ? Double.MAX_VALUE : h / dy);
                zoom = clampZoom((float) (Math.log(fit) / Math.log(2)));
            }
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (update.zoom != null) {
                zoom = clampZoom(update.zoom);
            }
        }
        view.invalidate();
        final CameraPosition position = new CameraPosition(target, zoom);
        // Camera moves reach only the overridable cameraChanged hook, posted to the main thread's
        // queue; the SDK's AMap instead reports them to a listener set with
        // setOnCameraChangeListener.
        handler.post(() -> cameraChanged(position));
    }

    /** Moves the camera (drawn at once, without animation). */
    public void b(CameraUpdate update) {
        a(update);
    }

    /** Told after each camera move. */
    protected void cameraChanged(CameraPosition position) {
    }

    private static double number(String key, double fallback) {
        try {
            return Double.parseDouble(System.getProperty(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    /** Width of the world in pixels at the current zoom. */
    private double worldSize() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double worldX(LatLng p, double size) {
        return (p.longitude + 180) / 360 * size;
    }

    private static double worldY(LatLng p, double size) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, p.latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
    }

    /** The pixel of the map view where a coordinate lies (Web Mercator around the camera centre). */
    public PointF toScreen(LatLng p) {
        double size = worldSize();
        return new PointF((float) (view.getWidth() / 2.0 + worldX(p, size) - worldX(target, size)),
                (float) (view.getHeight() / 2.0 + worldY(p, size) - worldY(target, size)));
    }

    /** The coordinate under a pixel of the map view. */
    public LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double wx = worldX(target, size) + x - view.getWidth() / 2.0;
        double wy = worldY(target, size) + y - view.getHeight() / 2.0;
        double lng = wx / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }

    public List<com.amap.api.maps2d.model.b> getMarkers() {
        return markers;
    }

    public List<c> getPolylines() {
        return polylines;
    }

    public LatLng getMyLocation() {
        return myLocation;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    /** A tap on a marker; true when a listener handled it. */
    protected boolean markerClicked(com.amap.api.maps2d.model.b marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map away from any marker. */
    protected void mapClicked(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** The info window shown above a marker, or null to show its title and snippet. */
    protected View infoWindow(com.amap.api.maps2d.model.b marker) {
        // Always null here, so the title and snippet are shown unless a subclass overrides this;
        // the SDK's AMap takes custom windows from an adapter set with setInfoWindowAdapter.
        return null;
    }

    @Override
    public void changed() {
        view.invalidate();
    }

    @Override
    public void removed(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
        view.invalidate();
    }
}
