// Stand-in for the AMap 2D map SDK: a latitude/longitude pair.
package com.amap.api.maps2d.model;

public class LatLng {
    public final double latitude;
    public final double longitude;
    /** The latitude. */
    public final double a;
    /** The longitude. */
    public final double b;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.a = latitude;
        this.b = longitude;
    }
}
