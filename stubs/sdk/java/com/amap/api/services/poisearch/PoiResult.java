// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiResult (no served version has the old API).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final PoiSearch.Query mQuery;
    private final ArrayList<PoiItem> mPois;
    private final List<SuggestionCity> mSuggestionCities;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, List<SuggestionCity> suggestionCities) {
        mQuery = query;
        mPois = pois;
        mSuggestionCities = suggestionCities;
    }

    public PoiSearch.Query getQuery() {
        return mQuery;
    }

    /** The POIs of the page asked for (pages count from 0). */
    public ArrayList<PoiItem> getPois() {
        return mPois;
    }

    /** When the city has no match: the cities that have one. */
    public List<SuggestionCity> getSearchSuggestionCitys() {
        return mSuggestionCities;
    }
}
