// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress (no served version has the old API).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String mFormatAddress;

    public RegeocodeAddress(String formatAddress) {
        mFormatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }
}
