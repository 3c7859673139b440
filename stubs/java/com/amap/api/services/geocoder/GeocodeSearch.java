// Stand-in for the AMap search SDK: reverse geocoding. The callers set no listener for the answer, so
// a query is only kept.
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {
    private RegeocodeQuery lastQuery;

    public GeocodeSearch(Context context) {
    }

    /** Looks up the address of a point (asynchronously in the SDK; nobody listens here). */
    public void a(RegeocodeQuery query) {
        lastQuery = query;
    }
}
