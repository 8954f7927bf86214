// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiItemDetail (no served version has the old API).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/** The detail of one POI; the app never asks for it, so the stand-in never produces one. */
public class PoiItemDetail extends PoiItem {
    public PoiItemDetail(String poiId, LatLonPoint point, String title, String snippet) {
        super(poiId, point, title, snippet);
    }
}
