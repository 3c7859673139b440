/*
 * Draws one walking path. addToMap builds a step marker from the first point of each step and
 * joins the start point, every step point and the end point into one polyline. It then adds the
 * start and end markers. Color, width and the step icon come from the RouteOverlay hooks.
 */
package com.valnorix.cplusschool.Map.overlay;

import android.content.Context;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;

public class WalkRouteOverlay extends RouteOverlay {
    private WalkPath walkPath;
    private PolylineOptions polylineOptions;
    private BitmapDescriptor stepIcon=null;


        public WalkRouteOverlay(Context context,
                                com.amap.api.maps2d.a amap, WalkPath walkPath,
                                LatLonPoint start, LatLonPoint end) {
            super(context);
            this.aMap = amap;
            this.walkPath = walkPath;
            // Start and end are converted once here and reused by addToMap and buildBounds.
            startPoint = PointConverter.toLatLng(start);
            endPoint = PointConverter.toLatLng(end);
        }

        public void addToMap(){
            // Must run first, so each addToMap call begins a fresh polyline instead of extending
            // the previous one.
            prepareOptions();
            try {
                List<WalkStep> walks = walkPath.c();
                polylineOptions.a(startPoint);
                for (int i = 0; i < walks.size(); i++) {
                    final WalkStep walk=walks.get(i);
                    // A step whose point list is empty throws here. The catch below then ends the
                    // loop, leaving the earlier step markers on the map with no polyline.
                    LatLng latLng=PointConverter.toLatLng(walk.c().get(0));
                    addStepMarker(walk,latLng);
                    addStepPolyline(walk);
                }

                polylineOptions.a(endPoint);
                addStartEndMarkers();
                addRoutePolyline();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }



        private void addStepPolyline(WalkStep walk){
            polylineOptions.a(PointConverter.toLatLngList(walk.c()));
        }



        private void addStepMarker(WalkStep walk,LatLng latlng){
            MarkerOptions markerOptions = new MarkerOptions();

            markerOptions=markerOptions
                    .a(latlng)
                    .a("方向:"
                            + walk.d()
                            + "\n道路:" + walk.b())
                    .b(walk.a())
                    .b(visible).a(0.5F, 0.5F)
                    .a(stepIcon);
            addMarker(markerOptions);
        }

        private void prepareOptions(){
            // The step icon is built once and reused by later addToMap calls.
            if(stepIcon==null){
                stepIcon=getWalkIcon();
            }
            polylineOptions=null;
            polylineOptions= new PolylineOptions();
            polylineOptions.a(getRouteColor()).a(getRouteWidth());
        }


        private void addRoutePolyline(){
            addPolyline(polylineOptions);
        }
    }
