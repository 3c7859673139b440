// Stand-in for the AMap search SDK: one page of a place search.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;
    private final List<PoiItem> items;
    private final List<SuggestionCity> cities;

    PoiResult(PoiSearch.Query query, List<PoiItem> items, List<SuggestionCity> cities) {
        this.query = query;
        this.items = items;
        this.cities = cities;
    }

    /** The query this result answers. */
    public PoiSearch.Query a() {
        return query;
    }

    public List<PoiItem> b() {
        return items;
    }

    public List<SuggestionCity> c() {
        return cities;
    }
}
