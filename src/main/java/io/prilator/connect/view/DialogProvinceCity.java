/*
 * Specializes the two-level wheel dialog to pick a province and then one of its cities. Both lists
 * come from a raw JSON resource that is parsed on first use and kept in one listener instance.
 * init must be called before showing: it installs that listener, turns off cyclic wheels and, when
 * a province is given, preselects the matching province and city.
 */
package io.prilator.connect.view;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.fastjson.JSONObject;

import io.prilator.connect.R;
import io.prilator.utils.ArrayUtils;
import io.prilator.utils.JsonUtils;

public class DialogProvinceCity extends Dialog2LevelWheelViews {


    public DialogProvinceCity(Context context) {
        super(context);
    }

    /**
     * Both lookups rely on findInArray returning a negative value for no match, so the defaults
     * stay at index 0.
     */
    public DialogProvinceCity init(String province, String city) {
        Dialog2LevelWheelViews.OnGetDataListener onGetDataListener = getOnGetDataListener();
        setOnGetDataListener(onGetDataListener);
        setCyclic(false);

        if (province != null) {
            // The province is normalized by JsonUtils before lookup, so the search and the city
            // fetch use the same form as the data.
            province = JsonUtils.filterProvince(province);

            String[] provinces = onGetDataListener.getLevel1Data();
            int index = ArrayUtils.findInArray(provinces, province);
            if (index > -1) { // if found
                setDefaultCurrentItemIndexForLevel1(index);
            }

            // Cities are fetched for the given province even when it was not found among the
            // provinces.
            String[] cities = onGetDataListener.getLevel2Data(province);
            index = ArrayUtils.findInArray(cities, city);
            if (index > -1) {
                setDefaultCurrentItemIndexForLevel2(index);
            }
        }
        return this;
    }

    private OnGetDataListener mGetDataListener;

    /**
     * Created once per dialog, so init and the dialog share one parsed JSON object.
     */
    private OnGetDataListener getOnGetDataListener() {
        if (mGetDataListener == null) {
            mGetDataListener = new GetProvinceAndCities(getContext().getResources());
        }
        return mGetDataListener;
    }
    private static class GetProvinceAndCities implements OnGetDataListener {

        private Resources mResources;
        private JSONObject mProvinceCitiesJsonObject;

        private String[] mProvinces;

        /**
         * Parses the resource only on the first call; both data methods call this first, so either
         * may come first.
         */
        private void getProvinceAndCities() {
            if (mProvinceCitiesJsonObject == null) {
                mProvinceCitiesJsonObject = JsonUtils.parseProvineAndCities(R.raw.province_city_good, mResources);
                mProvinces = JsonUtils.getProvinces(mProvinceCitiesJsonObject);
            }
        }

        GetProvinceAndCities(Resources resources) {
            this.mResources = resources;
        }

        @Override
        public String[] getLevel1Data() {
            getProvinceAndCities();
            return mProvinces;
        }

        @Override
        public String[] getLevel2Data(String level1Data) {
            getProvinceAndCities();
            // Reads cities from the parsed JSON on each call; the parent dialog caches the result
            // per province.
            return JsonUtils.getCities(level1Data, mProvinceCitiesJsonObject);
        }
    }


}
