// Stand-in for the AMap 2D map SDK: marker images (real names).
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return a.a(resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return a.a(bitmap);
    }
}
