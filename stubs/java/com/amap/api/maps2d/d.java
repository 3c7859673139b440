// Stand-in for the AMap 2D map SDK: CameraUpdateFactory (obfuscated name): builds camera moves.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class d {
    /** Zoom to a level, keeping the centre. */
    public static CameraUpdate a(float zoom) {
        return new CameraUpdate(null, zoom, null, 0);
    }

    /** Centre on a point, keeping the zoom. */
    public static CameraUpdate a(LatLng target) {
        return new CameraUpdate(target, null, null, 0);
    }

    /** Show the whole box, leaving padding pixels at each side. */
    public static CameraUpdate a(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, null, bounds, padding);
    }
}
