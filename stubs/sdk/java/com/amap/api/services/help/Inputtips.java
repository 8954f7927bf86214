// Stand-in for the AMap search SDK's com.amap.api.services.help.Inputtips (no served version has the old API):
// suggests the names of shipped places (core.PlaceData) that match the keyword in the city, on the main looper.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static final int MAX_TIPS = 10;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final InputtipsListener mListener;

    public Inputtips(Context context, InputtipsListener listener) {
        mListener = listener;
    }

    /** A blank keyword matches nothing and gets an empty list. */
    public void requestInputtips(String keyword, String city) throws AMapException {
        List<Tip> tips = new ArrayList<>();
        for (PlaceData.Place place : PlaceData.places()) {
            if (tips.size() < MAX_TIPS && place.isIn(city) && place.matches(keyword)) {
                tips.add(new Tip(place.name));
            }
        }
        mMainHandler.post(() -> mListener.onGetInputtips(tips, 0));
    }
}
