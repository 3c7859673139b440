// Stand-in for the AMap 2D map SDK: builds camera moves (real name; also has the moves of d).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdateFactory extends d {
    /** Centre on a point at a zoom level. */
    public static CameraUpdate a(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0);
    }
}
