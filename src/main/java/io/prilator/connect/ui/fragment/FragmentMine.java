/*
 * Builds the personal page: a title bar with a settings button, and a radio group of three tabs,
 * each paired with one page view. ButterKnife fills the tab and page arrays. showTab shows the
 * page at one index and colours its tab, and onCheckedChanged maps each radio id to that index.
 * The settings button opens ActivitySetting through onClick.
 */
package io.prilator.connect.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.prilator.connect.R;
import io.prilator.connect.ui.activity.ActivitySetting;
import io.prilator.connect.view.ViewFragmentTitleBar;
import io.prilator.connect.view.ViewMyBasicData;
import io.prilator.connect.view.ViewMyStatus;
import io.prilator.data.model.BaseBean;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.UtilsResources;

import java.util.ArrayList;
import java.util.List;

public class FragmentMine extends FragmentBase implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private final static int INDEX_BASIC_DATA = 0;
    private final static int INDEX_RESUME = 1;
    private final static int INDEX_STATUS = 2;

    @Bind(R.id.mine_tabs)
    RadioGroup mMineTabRg;
    @Bind({R.id.tab_basic_data, R.id.tab_resume, R.id.tab_status})
    TextView[] mMineTabTvs;
    @Bind({R.id.page_basic_data, R.id.page_resume, R.id.page_status})
    View[] mPageVs;

    private ViewMyBasicData mMyBasicDataV;
    private ViewMyStatus mMyStatusV;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        ViewFragmentTitleBar titleBar = (ViewFragmentTitleBar) view.findViewById(R.id.titlebar);
        titleBar.setTitleText(R.string.name_of_mine_fragment);
        titleBar.setLeftButton(R.mipmap.settings);
        titleBar.setRightButton(null);
        titleBar.setLeftButtonClickListener(this);

        // Must run before showTab and the casts below, which read the bound arrays.
        ButterKnife.bind(this, view);
        showTab(INDEX_BASIC_DATA);
        mMineTabRg.setOnCheckedChangeListener(this);

        // The casts assume that the basic data and status pages in the layout are these view
        // types.
        mMyBasicDataV = (ViewMyBasicData) mPageVs[INDEX_BASIC_DATA];
        mMyStatusV = (ViewMyStatus) mPageVs[INDEX_STATUS];

        List<BaseBean> data = new ArrayList<BaseBean>();
        data.add(new BaseBean());
        data.add(new BaseBean());

        return view;
    }

    /**
     * Walks the tab array and indexes the page array with the same i, so both arrays need matching
     * order and at least as many pages as tabs. Only index pos gets the selected colour and
     * VISIBLE; the rest get GONE.
     */
    private void showTab(int pos) {
        TextView[] tvs = mMineTabTvs;
        View[] vs = mPageVs;
        Resources res = getResources();
        int normalColor = UtilsResources.getColor(res, R.color.mine_tab_normal);
        for (int i = 0; i < tvs.length; i++) {
            if (i == pos) {
                tvs[i].setTextColor(UtilsResources.getColor(res, R.color.mine_tab_selected));
                vs[i].setVisibility(View.VISIBLE);
            } else {
                tvs[i].setTextColor(normalColor);
                vs[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // An id outside the three tabs matches no case and leaves the pages as they are.
        switch (checkedId) {
        case R.id.tab_basic_data:
            showTab(INDEX_BASIC_DATA);
            break;
        case R.id.tab_resume:
            showTab(INDEX_RESUME);
            break;
        case R.id.tab_status:
            showTab(INDEX_STATUS);
            break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only a view with id left reacts. It opens settings from the activity that
        // PrilatorActivityLifeCycle reports as current.
        switch (view.getId()) {
        case R.id.left:
            ActivitySetting.startThis(PrilatorActivityLifeCycle.getCurrentActivity());
            break;
        }
    }


}
