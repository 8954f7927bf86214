// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeAddress (no served version has the old API).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final LatLonPoint mPoint;
    private final String mFormatAddress;

    public GeocodeAddress(LatLonPoint point, String formatAddress) {
        mPoint = point;
        mFormatAddress = formatAddress;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }
}
