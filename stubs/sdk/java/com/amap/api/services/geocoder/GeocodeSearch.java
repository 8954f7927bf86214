// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (no served version has the old API):
// reverse-geocodes to the nearest place of the shipped list (core.PlaceData) and answers on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        PlaceData.Place nearest = null;
        for (PlaceData.Place place : PlaceData.places()) {
            if (nearest == null || place.distanceTo(point) < nearest.distanceTo(point)) {
                nearest = place;
            }
        }
        RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearest.formatAddress()));
        OnGeocodeSearchListener listener = mListener;
        mMainHandler.post(() -> listener.onRegeocodeSearched(result, 0));
    }
}
