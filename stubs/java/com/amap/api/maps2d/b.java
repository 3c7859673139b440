// Stand-in for the AMap 2D map SDK: AMapUtils (obfuscated name): distances.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class b {
    private static final double EARTH_RADIUS_M = 6371008.8;

    /** Great-circle distance in metres between two points (haversine). */
    public static float a(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
