// Stand-in for the AMap 2D map SDK: where the map looks (centre and zoom).
package com.amap.api.maps2d.model;

public class CameraPosition {
    /** The centre. */
    public final LatLng a;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.a = target;
        this.zoom = zoom;
    }
}
