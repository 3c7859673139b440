// Stand-in for the AMap search SDK: place search; there is no place data here, so every search
// answers (on the main thread, code 1000) with no places and no suggested cities.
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
        final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(), new ArrayList<SuggestionCity>());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, 1000);
            }
        });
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
