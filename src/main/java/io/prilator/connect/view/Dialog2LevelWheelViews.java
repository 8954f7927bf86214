/*
 * Shows two linked wheel pickers in a dialog, where the second wheel's items depend on the item
 * chosen in the first. An OnGetDataListener supplies both item lists; second-level arrays are
 * cached per first-level key. onCreate binds the views, then setup fills level 1 before level 2,
 * because level 2 is keyed by level 1's default item. The data listener, click listeners and
 * default indexes must all be set before the dialog is shown.
 */
package io.prilator.connect.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.AbstractWheelView;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.prilator.connect.R;
import io.prilator.utils.UtilView;
import io.prilator.utils.UtilsResources;

public class Dialog2LevelWheelViews extends Dialog {

    /**
     * Number of rows each wheel shows at once.
     */
    private static final int DEFAULT_VISIBLE_ITEM_COUNT = 5;

    @Bind(R.id.level_1)
    AbstractWheelView mLevel1Wvv;
    @Bind(R.id.level_2)
    AbstractWheelView mLevel2Wvv;

    private View.OnClickListener mOkListener;
    private View.OnClickListener mCancelListener;

    public interface OnGetDataListener {

        String[] getLevel1Data();


        String[] getLevel2Data(String level1Data);
    }

    private OnGetDataListener mOnGetDataListener;

    private String[] mLevel1Data;
    private String[] mLevel2Data;

    private boolean mCyclic;

    public boolean isCyclic() {
        return mCyclic;
    }

    public Dialog2LevelWheelViews setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        return this;
    }

    /**
     * Starts true so the change event fired while level 1 is first filled in does not call
     * updateLevel2 before level 2 exists.
     */
    private boolean mLevel1Scrolling = true;
    private boolean mLevel2Scrolling;

    /**
     * Caches second-level data per first-level item, so the listener is asked only once per key.
     */
    private ArrayMap<String, String[]> mMapLevel1ToLevel2 = new ArrayMap<>();

    /**
     * Mutable despite its constant-style name; subclasses set it before onCreate through the
     * protected setters.
     */
    private int DEFAULT_CURRENT_ITEM_INDEX = 0;

    private int DEFAULT_CURRENT_ITEM_INDEX_FOR_LEVEL2 = 0;


    public Dialog2LevelWheelViews(Context context) {
        super(context);
    }

    public Dialog2LevelWheelViews setOnGetDataListener(OnGetDataListener onGetDataListener) {
        this.mOnGetDataListener = onGetDataListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_2level_wheel_view);

        UtilView.setBackground(null, getWindow().getDecorView());

        View content = findViewById(android.R.id.content);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        // Leaves a 16 dp margin on each side; e.g. 1080 px wide at density 3 gives 1080 - 96 = 984
        // px.
        layoutParams.width = dm.widthPixels - UtilsResources.dpToPix(32.0F, dm);
        content.setLayoutParams(layoutParams);

        // Binding must come before setup, which uses both wheel fields.
        ButterKnife.bind(this);
        setup();
    }

    private void setup() {
        // With no data listener the wheels stay empty and neither button gets a listener.
        if (mOnGetDataListener == null) {
            return;
        }

        initLevel1();
        initLevel2();


        // Passes null if setOnClickListeners was never called, leaving the buttons without
        // handlers.
        findViewById(R.id.cancel).setOnClickListener(mCancelListener);
        findViewById(R.id.ok).setOnClickListener(mOkListener);
    }


    protected void initLevel1() {
        String[] data = mOnGetDataListener.getLevel1Data();
        mLevel1Data = data;
        initWheelView(mLevel1Wvv, mCyclic, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                mLevel1Scrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                mLevel1Scrolling = false;
                updateLevel2();
            }
        }, (wheel, oldValue, newValue) -> {
            if (!mLevel1Scrolling) {
                updateLevel2();
            }
        }, data, DEFAULT_CURRENT_ITEM_INDEX, DEFAULT_VISIBLE_ITEM_COUNT);
    }

    protected void initLevel2() {
        // Uses the default level-1 item as the key, so the default level-2 index must be valid for
        // that item's list.
        String key = mLevel1Data[DEFAULT_CURRENT_ITEM_INDEX];
        String[] data = mOnGetDataListener.getLevel2Data(key);
        mLevel2Data = data;

        mMapLevel1ToLevel2.put(key, data);
        initWheelView(mLevel2Wvv, mCyclic, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                mLevel2Scrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                mLevel2Scrolling = false;
            }
        }, (wheel, oldValue, newValue) -> {
            // Level 2 changes need no follow-up; the selection is read later through
            // getLevel2CurrentItem.
            if (!mLevel2Scrolling) {

            }
        }, data, DEFAULT_CURRENT_ITEM_INDEX_FOR_LEVEL2, DEFAULT_VISIBLE_ITEM_COUNT);
    }

    private void updateLevel2() {
        // Example: level 1 moves to index 2; its key is looked up in the cache, fetched from the
        // listener on a miss, and level 2 gets a new adapter reset to its default index.
        int index = mLevel1Wvv.getCurrentItem();
        String key = mLevel1Data[index];
        String[] data = mMapLevel1ToLevel2.get(key);
        if (data == null) {
            data = mOnGetDataListener.getLevel2Data(key);
            mMapLevel1ToLevel2.put(key, data);
        }

        mLevel2Data = data;

        mLevel2Wvv.setViewAdapter(getAdapter(data));
        mLevel2Wvv.setCurrentItem(DEFAULT_CURRENT_ITEM_INDEX_FOR_LEVEL2);

    }

    private ArrayWheelAdapter<String> getAdapter(String[] data) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), data);
        adapter.setItemResource(R.layout.wheelview_item_2level);
        adapter.setItemTextResource(R.id.wv_item);
        adapter.setTextTypeface(Typeface.DEFAULT);
        return adapter;
    }

    /**
     * Listeners are added before setCurrentItem, so they also see the initial selection.
     */
    private void initWheelView(AbstractWheelView wheelView, boolean cyclic, OnWheelScrollListener onWheelScrollListener, OnWheelChangedListener onWheelChangedListener, String[] data, int defaultIndex, int visibleItemCount) {
        wheelView.setCyclic(cyclic);
        wheelView.addScrollingListener(onWheelScrollListener);
        wheelView.addChangingListener(onWheelChangedListener);
        ArrayWheelAdapter<String> adapter = getAdapter(data);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(defaultIndex);
        wheelView.setVisibleItems(visibleItemCount);
    }

    /**
     * Only takes effect if called before the dialog's onCreate.
     */
    protected void setDefaultCurrentItemIndexForLevel1(int index) {
        DEFAULT_CURRENT_ITEM_INDEX = index;
    }

    protected void setDefaultCurrentItemIndexForLevel2(int index) {
        DEFAULT_CURRENT_ITEM_INDEX_FOR_LEVEL2 = index;
    }

    /**
     * Valid only after onCreate has filled the data arrays.
     */
    public String getLevel1CurrentItem() {
        return mLevel1Data[mLevel1Wvv.getCurrentItem()];
    }

    public String getLevel2CurrentItem() {
        return mLevel2Data[mLevel2Wvv.getCurrentItem()];
    }

    /**
     * Cancel always closes the dialog; OK does not, leaving that to the caller. Both put this
     * dialog in the clicked view's tag so the listener can read the selections.
     */
    public Dialog2LevelWheelViews setOnClickListeners(View.OnClickListener cancelClickListener, View.OnClickListener okClickListener) {
        this.mCancelListener = (view) -> {
            if (cancelClickListener != null) {
                view.setTag(this);
                cancelClickListener.onClick(view);
            }
            dismiss();
        };

        this.mOkListener = (view) -> {
            if (okClickListener != null) {
                view.setTag(this);
                okClickListener.onClick(view);
            }
        };

        return this;
    }


}
