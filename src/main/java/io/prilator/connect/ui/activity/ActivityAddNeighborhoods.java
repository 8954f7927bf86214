/*
 * Lets the user search for residential-compound places with the AMap (Gaode) map and search
 * services, pick one on the map, and send it to the server as a new or edited neighborhood. Typing
 * calls getInputTips, which fills mPoiData for the suggestion dropdown. A search from the
 * keyboard, the button or a suggestion tap goes through doPoiSearch to onPoiSearched, which draws
 * one marker per result and records it in mMapMarkerToPoiItem. A marker tap, or a single result,
 * sets the selection that the toolbar menu submits before posting an EventResult and finishing.
 * mCurrentCity, taken from location updates, scopes both the tips and the searches.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import de.greenrobot.event.EventBus;

import io.prilator.connect.R;
import io.prilator.connect.busevent.EventResult;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithActivityFinish;
import io.prilator.connect.gaode.LocationGaode;
import io.prilator.connect.network.NetworkService;
import io.prilator.data.model.Constant;
import io.prilator.data.model.ResultBean;
import io.prilator.defaultclass.DefaultTextWatcher;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ExceptionUtils;
import io.prilator.utils.ToastUtil;
import io.prilator.utils.UtilsResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives the asynchronous POI search results through onPoiSearched.
 */
public class ActivityAddNeighborhoods extends ActivityBase implements PoiSearch.OnPoiSearchListener {
    private PoiResult mPoiResult;

    private SuggestionAdapter mPoiAdapter;

    /**
     * Backs both the suggestion adapter and the item-click handler: the tips callback clears and
     * refills this same list in place.
     */
    private List<String> mPoiData = new ArrayList<>();

    private AutoCompleteTextView mSearchKeyActv;

    /**
     * Reset to 0 by every search, so only the first page of results is ever requested.
     */
    private int mCurrentPage = 0;
    /**
     * 城市
     * */
    private String mCurrentCity = "北京";

    /**
     * Gaode
     * */
    private AMap mAMap;
    private LocationGaode mGaodeLocation;
    /**
     * 查询
     * */
    private PoiSearch.Query mPoiQuery;
    /**
     * Holds the latest query and search; onPoiSearched compares each result's query with mPoiQuery
     * to drop results from an older search.
     */
    private PoiSearch mPoiSearch;

    /**
     * Maps each marker on the map to the POI it was drawn from, and is rebuilt on every non-empty
     * result so the submit handler can look up the selected marker's POI.
     */
    private ArrayMap<Marker, PoiItem> mMapMarkerToPoiItem = new ArrayMap<>();
    /**
     * Set by a marker tap, or set automatically when a search returns exactly one result, and
     * cleared whenever new results replace the markers.
     */
    private Marker mSelectedNeighborhoodsPlace;

    private static final String KEY_ID = "KEY_ID";
    /**
     * -1 when the intent has no KEY_ID extra, which makes the submit an "add"; any other value
     * makes it an "edit" of that id.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_neighborhoods);

        // Submits only when a marker is selected and it still has a POI in the map; otherwise it
        // shows a toast and returns false.
        initToolbar(this, "添加您的小区").setOnMenuItemClickListener(item -> {
            boolean result = false;

            Marker marker = mSelectedNeighborhoodsPlace;
            PoiItem poiItem = mMapMarkerToPoiItem.get(marker);

            if (marker != null && poiItem != null) {
                NetworkService.modifyNeighorhoods(
                        id == -1 ? "add" : "edit",
                        id,
                        poiItem.getTitle(),
                        poiItem.getProvinceName(),
                        poiItem.getCityName(),
                        poiItem.getSnippet())
                        .subscribe(resultBean -> {
                            if (resultBean.isSuccess()) {
                                // Prefers the id returned by the server and falls back to the
                                // intent id when it is -1: editing id 42 with a response id of -1
                                // posts 42.
                                long nid = ResultBean.getId(resultBean);
                                EventBus.getDefault().post(new EventResult(Constant.MY_INFO_MODIFICATION_TYPE_NEIGHBORHOODS, poiItem, nid != -1 ? nid : id));
                            } else {
                                ToastUtil.show(this, R.string.creation_or_modification_failure);
                            }
                            // Runs after both success and failure, so the screen closes either way
                            // once a response arrives.
                            AndroidUtils.activityFinish(this);
                        }, new ErrorHandlerForRxWithActivityFinish(this) {
                            @Override
                            public void call(Throwable throwable) {
                                super.call(throwable);
                                ToastUtil.show(ActivityAddNeighborhoods.this, R.string.creation_or_modification_failure);
                            }
                        });
                result = true;
            } else {
                ToastUtil.show(this, R.string.please_a_place);
            }
            return result;
        });

        // Read after the menu listener is installed, which is fine because the listener reads id
        // only when it is clicked.
        id = getIntent().getLongExtra(KEY_ID, -1);

        initGaode();
        initSearchEditText();
        initSearchButton();
    }
    private void initGaode() {
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        AMap aMap = mapFragment.getMap();
        mAMap = aMap;

        // Remembers the tapped marker as the selection; returning false lets the map's default
        // marker handling still run.
        aMap.setOnMarkerClickListener(marker -> {
            mSelectedNeighborhoodsPlace = marker;
            return false;
        });

        mGaodeLocation = new LocationGaode(aMap, this);

        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Keeps the search city in step with location updates; the last known location is used at
        // once if present, otherwise the initial default city stays.
        mGaodeLocation.setOnLocationChangedListener(newLocation -> {
            mCurrentCity = newLocation.getCity();
        });
        AMapLocation lastLocation = LocationGaode.getLastLocation();
        if (lastLocation != null) {
            mCurrentCity = lastLocation.getCity();
        }
    }
    private void initSearchEditText() {
        SuggestionAdapter poiAdapter = new SuggestionAdapter();
        mPoiAdapter = poiAdapter;

        AutoCompleteTextView actv = (AutoCompleteTextView) findViewById(R.id.search_key);
        mSearchKeyActv = actv;

        // Every text change sends a new tips request for the current text and city.
        actv.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                getInputTips(s.toString());
            }
        });
        // A one-shot listener that removes itself, then sizes the dropdown to the parent's width
        // once layout is known; returning false cancels this draw pass so the next one uses the
        // new width.
        actv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mSearchKeyActv.getViewTreeObserver().removeOnPreDrawListener(this);
                mSearchKeyActv.setDropDownWidth(((View) mSearchKeyActv
                        .getParent()).getWidth());
                return false;
            }
        });
        actv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                final String searchContent = v.getText().toString();
                // Empty text is ignored. For other text, any editor action hides the keyboard and
                // dropdown, but only IME_ACTION_SEARCH starts a search and consumes the event.
                if (!TextUtils.isEmpty(searchContent)) {
                    AndroidUtils.hideKeyboard(ActivityAddNeighborhoods.this, v);
                    mSearchKeyActv.dismissDropDown();
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        doPoiSearch(searchContent);
                        result = true;
                    }
                }

                return result;
            }
        });

        actv.setAdapter(poiAdapter);
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSearchKeyActv.dismissDropDown();

                AndroidUtils.hideKeyboard(ActivityAddNeighborhoods.this, mSearchKeyActv);
                // The row's tag holds its adapter position, set in getView, and is used as an
                // index into mPoiData.
                doPoiSearch(mPoiData.get(((int) view.getTag())));
            }
        });
    }
    private void initSearchButton() {
        Resources resources = getResources();
        Drawable d = UtilsResources.tintDrawable(
                UtilsResources.getDrawable(resources, R.drawable.abc_ic_search_api_mtrl_alpha),
                UtilsResources.getColor(resources, R.color.red));
        ImageView search = (ImageView) findViewById(R.id.do_search);
        search.setImageDrawable(d);
        // Same empty-text guard as the editor action; a non-empty key starts a search and closes
        // the keyboard and dropdown.
        search.setOnClickListener(v -> {
            String searchKey = mSearchKeyActv.getText().toString();
            if (!TextUtils.isEmpty(searchKey)) {
                doPoiSearch(searchKey);
                AndroidUtils.hideKeyboard(this, mSearchKeyActv);
                mSearchKeyActv.dismissDropDown();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止定位
        mGaodeLocation.deactivate();
    }

    private void doPoiSearch(String searchContent) {
        // Each call builds a new query and PoiSearch for the first page of 10 compound results in
        // mCurrentCity, replacing mPoiQuery so that results from earlier searches are ignored.
        mCurrentPage = 0;
        mPoiQuery = new PoiSearch.Query(searchContent, "住宅小区", mCurrentCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        mPoiQuery.setPageSize(10);
        mPoiQuery.setPageNum(mCurrentPage);
        mPoiSearch = new PoiSearch(this, mPoiQuery);
        mPoiSearch.setOnPoiSearchListener(this);
        mPoiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_activity_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Creates a new Inputtips for each request. An rCode of 0 replaces the suggestion list; any
     * other code leaves it unchanged. An AMapException thrown when the request is sent is only
     * logged.
     */
    private void getInputTips(String s) {
        try {
            Inputtips inputTips = new Inputtips(ActivityAddNeighborhoods.this,
                    new Inputtips.InputtipsListener() {

                        @Override
                        public void onGetInputtips(List<Tip> tipList, int rCode) {
                            if (rCode == 0) {// 正确返回
                                // Uses the same list instance the adapter reads, so clearing and
                                // refilling it here followed by notifyDataSetChanged refreshes the
                                // dropdown.
                                List<String> listString = mPoiData;
                                listString.clear();
                                for (int i = 0; i < tipList.size(); i++) {
                                    listString.add(tipList.get(i).getName());
                                }
                                mPoiAdapter.notifyDataSetChanged();
                            }
                        }
                    });
            inputTips.requestInputtips(s, mCurrentCity);// 第一个参数表示提示关键字，第二个参数为搜索城市
        } catch (AMapException e) {
            ExceptionUtils.printExceptionStack(e);
        }
    }
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results whose query is not the current mPoiQuery are treated as no result.
                if (result.getQuery().equals(mPoiQuery)) {// 是否是同一条
                    mPoiResult = result;
                    List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    result.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    Map<Marker, PoiItem> markerPoiItemMap = mMapMarkerToPoiItem;
                    // An empty result keeps the earlier markers and selection and only shows a
                    // toast.
                    if (poiItems != null && poiItems.size() > 0) {
                        AMap aMap = mAMap;
                        // Removing all markers together with the selection and the marker map
                        // keeps the map keys limited to markers that are still drawn.
                        aMap.clear();// 清理之前的图标

                        mSelectedNeighborhoodsPlace = null;
                        markerPoiItemMap.clear();

                        boolean hasPoiSearchResult = false;

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        CameraUpdate center = null;

                        // The trimmed search text is compared with each title; the first exact
                        // match becomes the point to center on.
                        String neighborhoods = mSearchKeyActv.getText().toString().trim();
                        for (PoiItem poiItem : poiItems) {
                            LatLonPoint point = poiItem.getLatLonPoint();
                            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());

                            Marker neighborhoodsPlace = aMap.addMarker(new MarkerOptions().anchor(0.5F, 0.5F)
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                                    .position(latLng).title(poiItem.getTitle()).snippet(poiItem.getSnippet()));

                            builder.include(latLng);

                            markerPoiItemMap.put(neighborhoodsPlace, poiItem);

                            if (!hasPoiSearchResult && neighborhoods.equals(poiItem.getTitle())) {
                                hasPoiSearchResult = true;

                                center = CameraUpdateFactory
                                        .newLatLng(
                                                new LatLng(point.getLatitude(), point.getLongitude()));
                            }

                            // With exactly one result, that marker is selected so the user can
                            // submit without tapping it.
                            if (poiItems.size() == 1) {
                                mSelectedNeighborhoodsPlace = neighborhoodsPlace;
                            }
                        }

                        // First fits all result points with no padding, then, if a title matched,
                        // recenters on it at zoom 15. For example, with three results where the
                        // second title equals the typed text, the camera bounds all three, then
                        // centers on the second.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
                        if (hasPoiSearchResult) {
                            aMap.moveCamera(center);
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(15F));
                        }
                    } else {
                        ToastUtil.show(this, R.string.no_result);
                    }
                } else {
                    ToastUtil.show(this, R.string.no_result);
                }
            }
        } else if (rCode == 27) {
            ToastUtil.show(this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.show(this, R.string.error_key);
        } else {
            // Any other non-zero code is appended to the generic error message: code 30 shows that
            // text followed by "30".
            ToastUtil.show(this, getString(R.string.error_other) + rCode);
        }
    }
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    /**
     * Shows mPoiData directly. Its filter returns the whole list unchanged and publishes nothing,
     * so the dropdown content changes only through notifyDataSetChanged in the tips callback.
     */
    private class SuggestionAdapter extends BaseAdapter implements Filterable {
        @Override
        public int getCount() {
            return mPoiData.size();
        }

        @Override
        public Object getItem(int position) {
            return mPoiData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
                convertView.setBackgroundColor(Color.WHITE);
            }
            // The tag is reset on every bind, including recycled views, so the click handler
            // always reads the row's current position.
            convertView.setTag(position);
            ((TextView) convertView).setText(mPoiData.get(position));

            return convertView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    filterResults.count = mPoiData.size();
                    filterResults.values = mPoiData;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                }
            };
        }
    }

    /**
     * Pass -1 to add a neighborhood, or an existing id to edit it; the id travels as the KEY_ID
     * extra read in onCreate.
     */
    public static void startThis(Activity activity, long id) {
        AndroidUtils.startActivity(activity, new Intent(activity, ActivityAddNeighborhoods.class).putExtra(KEY_ID, id));
    }
}
