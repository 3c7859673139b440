/*
 * Base class for a route on a 2D map. Subclasses set aMap, startPoint and endPoint, then add
 * objects through addMarker, addPolyline and addStartEndMarkers. Each non-null object added is
 * kept in a field or list, so clear() can later call back on it and setVisible can reach the
 * tracked markers. The hooks for icons, color and width are protected so a subclass can override
 * them.
 */
package com.valnorix.cplusschool.Map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps2d.d;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.c;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
    private Context context;

    private Bitmap startBitmap,endBitmap,startBitmapIcon,manBitmap,walkBitmap;

    /**
     * Must be set by the subclass before any add method or zoomToSpan runs; this class never
     * assigns it.
     */
    protected com.amap.api.maps2d.a aMap;
    protected LatLng startPoint,endPoint;

    protected com.amap.api.maps2d.model.b startMarker,endMarker;
    /**
     * Only markers added through addMarker are here; the start and end markers live in their own
     * fields.
     */
    protected List<com.amap.api.maps2d.model.b> markers = new ArrayList<com.amap.api.maps2d.model.b>();
    protected List<c> polylines = new ArrayList<c>();

    protected boolean visible = true;

    public RouteOverlay(Context context){
        this.context=context;
    }
    public void clear(){
        // These null checks let clear() run before addStartEndMarkers has been called.
        if(startMarker!=null){
            startMarker.b();
        }
        if(endMarker!=null){
            endMarker.b();
        }
        for(com.amap.api.maps2d.model.b marker:markers){
            marker.b();
        }
        for(c line:polylines){
            line.a();
        }
        recycleBitmaps();
    }

    private void recycleBitmaps(){
        // Each bitmap is nulled after recycle so that a second clear() does not recycle it again.
        if(null!=startBitmap){
            startBitmap.recycle();
            startBitmap=null;
        }
        if(null!=endBitmap){
            endBitmap.recycle();
            endBitmap=null;
        }
        if(null!=startBitmapIcon){
            startBitmapIcon.recycle();
            startBitmapIcon = null;
        }
        if(null!=manBitmap){
            manBitmap.recycle();
            manBitmap = null;
        }
        if(null!=walkBitmap){
            walkBitmap.recycle();
            walkBitmap = null;
        }
    }

    protected BitmapDescriptor getStartIcon(){
        return com.amap.api.maps2d.model.a.a(R.mipmap.amap_start);
    }

    protected BitmapDescriptor getEndIcon(){
        return com.amap.api.maps2d.model.a.a(R.mipmap.amap_end);
    }

    protected BitmapDescriptor getWalkIcon(){
        return com.amap.api.maps2d.model.a.a(R.mipmap.amap_man);
    }

    protected void addStartEndMarkers(){
        // Needs aMap, startPoint and endPoint to be set; the two markers get the texts 起点 and 终点.
        startMarker = aMap.a(new MarkerOptions()
                .a(startPoint).a(getStartIcon())
                .a("起点"));
        endMarker = aMap.a(new MarkerOptions()
                .a(endPoint).a(getEndIcon())
                .a("终点"));
    }

    public void zoomToSpan(){
        // Returns without doing anything while startPoint or aMap is null. Any exception from
        // buildBounds, such as one caused by a null endPoint, is caught and printed.
        if (startPoint != null) {
            if (aMap == null) {
                return;
            }
            try {
                LatLngBounds bounds = buildBounds();
                aMap.b(d.a(bounds, 50));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected LatLngBounds buildBounds() {
        LatLngBounds.a latLngBounds
                = LatLngBounds.b();
        latLngBounds.a(new LatLng(startPoint.a,
                startPoint.b));
        latLngBounds.a(new LatLng(endPoint.a,
                endPoint.b));
        return latLngBounds.a();
    }

    public void setVisible(boolean visible){
        try {
            this.visible = visible;
            // The flag is stored even when there are no markers. Only the tracked list is changed
            // here, not startMarker, endMarker or the polylines.
            if (markers != null && markers.size() > 0) {
                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).a(visible);
                }
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
    }


    protected void addMarker(MarkerOptions options){
        if (options == null) {
            return;
        }
        // Null options and a null result are both ignored, so only real markers enter the list.
        com.amap.api.maps2d.model.b marker  =aMap.a(options);
        if(marker==null){
            return;
        }
        markers.add(marker);
    }

    protected void addPolyline(PolylineOptions options){
        if (options == null) {
            return;
        }
        c polyline = aMap.a(options);
        if(polyline==null){
            return;
        }
        polylines.add(polyline);
    }

    protected int getRouteColor(){
        // Parsed on every call; a subclass can override this and getRouteWidth to restyle the
        // line.
        return Color.parseColor("#6db74d");
    }

    protected float getRouteWidth(){
        return 18;
    }
}
