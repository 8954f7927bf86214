// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch (no served version has the old API
// with onPoiItemDetailSearched): searches the shipped places (core.PlaceData) by keyword, category and city and
// answers on the main looper with rCode 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String mQueryString;
        private final String mCategory;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum;

        /** An empty category means any; an empty city means the whole country. */
        public Query(String query, String ctgr, String city) {
            mQueryString = query;
            mCategory = ctgr;
            mCity = city;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Query mQuery;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void searchPOIAsyn() {
        Query query = mQuery;
        List<PoiItem> matches = new ArrayList<>();
        List<SuggestionCity> suggestionCities = new ArrayList<>();
        List<String> otherCities = new ArrayList<>();
        for (PlaceData.Place place : PlaceData.places()) {
            if (place.matches(query.mQueryString)
                    && (query.mCategory == null || query.mCategory.isEmpty() || place.type.equals(query.mCategory))) {
                if (place.isIn(query.mCity)) {
                    matches.add(place.toPoiItem());
                } else if (!otherCities.contains(place.city)) {
                    otherCities.add(place.city);
                    suggestionCities.add(new SuggestionCity(place.city));
                }
            }
        }
        int from = Math.min(query.mPageNum * query.mPageSize, matches.size());
        int to = Math.min(from + query.mPageSize, matches.size());
        PoiResult result = new PoiResult(query, new ArrayList<>(matches.subList(from, to)),
                matches.isEmpty() ? suggestionCities : new ArrayList<>());
        OnPoiSearchListener listener = mListener;
        // The listener always gets rCode 0, even when nothing matches, because no request leaves
        // the device; the SDK's network search can report an error code instead.
        mMainHandler.post(() -> listener.onPoiSearched(result, 0));
    }
}
