// Stand-in for the AMap search SDK's com.amap.api.services.core.LatLonPoint (no served version has the old API).
package com.amap.api.services.core;

public class LatLonPoint {
    private double mLatitude;
    private double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }
}
