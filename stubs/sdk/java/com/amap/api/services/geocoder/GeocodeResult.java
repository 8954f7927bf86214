// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeResult (no served version has the old API).
package com.amap.api.services.geocoder;

import java.util.List;

/** The answer to a forward geocode; the app only receives it (it asks for reverse geocodes only). */
public class GeocodeResult {
    private final List<GeocodeAddress> mAddresses;

    public GeocodeResult(List<GeocodeAddress> addresses) {
        mAddresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return mAddresses;
    }
}
