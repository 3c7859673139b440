/*
 * Converts LatLonPoint values from the services package into the maps2d LatLng type, one at a time
 * or as an ordered list.
 */
package com.valnorix.cplusschool.Map.overlay;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

class PointConverter {
    public static int maxCount=2048;
    public static LatLng toLatLng(LatLonPoint point){
        // b() goes first and a() second; swapping them would swap the two coordinates.
        return new LatLng(point.b(), point.a());
    }

    public static ArrayList<LatLng>toLatLngList(List<LatLonPoint> points){
        ArrayList<LatLng> list =new ArrayList<LatLng>();
        for(LatLonPoint point:points){
            list.add(toLatLng(point));
        }
        return list;
    }
}
