// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeQuery (no served version has the old API).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** The stand-in always answers with the nearest place, so radius and coordinate type are not kept. */
public class RegeocodeQuery {
    private final LatLonPoint mPoint;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        mPoint = point;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }
}
