// Stand-in for the AMap search SDK's com.amap.api.services.core.SuggestionCity (no served version has the old API).
package com.amap.api.services.core;

/** A city that has places matching a keyword which found nothing in the city asked for. */
public class SuggestionCity {
    private final String mCityName;

    public SuggestionCity(String cityName) {
        mCityName = cityName;
    }

    public String getCityName() {
        return mCityName;
    }
}
