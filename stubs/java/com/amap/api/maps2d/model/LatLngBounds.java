// Stand-in for the AMap 2D map SDK: the smallest box holding some points.
package com.amap.api.maps2d.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** A new builder. */
    public static a b() {
        return new a();
    }

    /** Builds bounds from the points it is given. */
    public static class a {
        private double south = Double.NaN;
        private double north;
        private double west;
        private double east;

        /** Widens the bounds to hold a point. */
        public a a(LatLng point) {
            if (Double.isNaN(south)) {
                south = north = point.latitude;
                west = east = point.longitude;
            } else {
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
            return this;
        }

        public LatLngBounds a() {
            if (Double.isNaN(south)) {
                throw new IllegalStateException("no points included");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
