// Stand-in for the AMap search SDK: place search over the small place list of the system property
// stubs.places ("name|address|latitude|longitude;..."); answers on the main thread with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void a(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void a(SearchBound bound) {
        this.bound = bound;
    }

    /** Searches; the result goes to the listener. */
    public void a() {
        // Unlike the AMap SDK, which asks its web service, this search reads only the stubs.places
        // list and ignores the query's type and city; a keyword matches when name plus address
        // contains it or it contains the place name.
        ArrayList<PoiItem> found = new ArrayList<>();
        String[] places = System.getProperty("stubs.places", "").split(";");
        for (int i = 0; i < places.length; i++) {
            String[] place = places[i].split("\\|");
            if (place.length < 4) {
                continue;
            }
            LatLonPoint point = new LatLonPoint(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
            boolean named = query.keyword == null || query.keyword.isEmpty()
                    || (place[0] + place[1]).contains(query.keyword) || query.keyword.contains(place[0]);
            if (named && (bound == null || metres(bound.center, point) <= bound.radius)) {
                found.add(new PoiItem(String.valueOf(i), point, place[0], place[1]));
            }
        }
        int from = Math.min(found.size(), query.pageNum * query.pageSize);
        final PoiResult result = new PoiResult(query, new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize))),
                new ArrayList<SuggestionCity>());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, 1000);
            }
        });
    }

    private static double metres(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.b() - a.b());
        double dLon = Math.toRadians(b.a() - a.a()) * Math.cos(Math.toRadians(a.b()));
        return 6371000 * Math.sqrt(dLat * dLat + dLon * dLon);
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to search for: a keyword, a place type, a city, and which page. */
    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void b(int size) {
            pageSize = size;
        }

        public void a(int page) {
            pageNum = page;
        }
    }

    /** A circle to search in: a centre and a radius in metres. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
