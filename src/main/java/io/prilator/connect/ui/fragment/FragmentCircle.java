/*
 * Shows the user's circles in a RecyclerView list, with a badge on circles not seen before and
 * another on hidden ones. Two gid lists, the known circles and the newly added ones, are restored
 * from SharedPreferences as JSON when the view is created. getData then fetches the circles from
 * NetworkService, compares them with the known list, saves both lists back and refreshes the
 * adapter. Tapping a row clears its new badge and opens the post list. While the fragment is
 * attached, EventBus events for shielded or changed circles update the shown data.
 */
package io.prilator.connect.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import io.prilator.adapter.IAdapterViewSetup;
import io.prilator.adapter.OnNotifyAdapterListener;
import io.prilator.connect.R;
import io.prilator.connect.busevent.EventCircleAdded;
import io.prilator.connect.busevent.EventCircleChanged;
import io.prilator.connect.busevent.EventShieldCircle;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.ui.activity.ActivityPostList;
import io.prilator.connect.utils.PersonalInfoUtils;
import io.prilator.connect.view.ViewFragmentTitleBar;
import io.prilator.data.model.CircleBean;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ImageUtils;
import io.prilator.utils.SharedPreferencesUtils;
import io.prilator.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentCircle extends FragmentBase {

    /**
     * Rows shown by MainAdapter, in server order. getData replaces the whole list, and the shield
     * event changes items in place.
     */
    private List<CircleBean> mData = new ArrayList<CircleBean>();
    /**
     * Gids from the last non-empty fetch, saved through putCircle. It is used only to detect new
     * circles.
     */
    private ArrayList<String> mCircleList = new ArrayList<String>();
    /**
     * Gids that still carry the new badge. The list grows in getData, shrinks when a row is
     * tapped, and is saved after each change.
     */
    private ArrayList<String> mNewAddedCircleList = new ArrayList<String>();

    private MainAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle, container, false);

        ViewFragmentTitleBar titleBar = (ViewFragmentTitleBar) view.findViewById(R.id.titlebar);
        titleBar.setTitleText(R.string.name_of_circle_fragment);
        titleBar.setLeftButton(null);
        titleBar.setRightButton(null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MainAdapter(LayoutInflater.from(getActivity()));
        recyclerView.setAdapter(mAdapter);

        // The lists are restored before getData so that the first comparison uses the gids saved
        // last time. An empty or missing string leaves a list as it is.
        String json = SharedPreferencesUtils.getCircle();
        if (!TextUtils.isEmpty(json)) {
            mCircleList.clear();
            mCircleList.addAll(JSON.parseArray(json, String.class));
        }
        json = SharedPreferencesUtils.getNewAddedCircles();
        if (!TextUtils.isEmpty(json)) {
            mNewAddedCircleList.clear();
            mNewAddedCircleList.addAll(JSON.parseArray(json, String.class));
        }
        getData();

        PersonalInfoUtils.getIdentities(null);

        return view;
    }

    private void getData() {
        // On a non-empty result, each gid not in mCircleList is appended to the new list. For
        // example, with saved [a, b] and a result of [b, c], c is added to the new list and
        // mCircleList becomes [b, c]. EventCircleAdded is posted even when nothing new was found.
        NetworkService.getCircles().subscribe(circleBeans -> {
            if (null != circleBeans && !circleBeans.isEmpty()) {
                ArrayList<String> newAdd = new ArrayList<String>();
                for (CircleBean circleBean : circleBeans) {
                    String gid = circleBean.getGid();
                    if (mCircleList.indexOf(gid) == -1) {
                        newAdd.add(gid);
                    }
                }
                mNewAddedCircleList.addAll(newAdd);
                SharedPreferencesUtils.putNewAddedCircles(JSON.toJSONString(mNewAddedCircleList));
                EventBus.getDefault().post(new EventCircleAdded());

                // mCircleList is rewritten only after the comparison above, because the comparison
                // needs the previous gids.
                mCircleList.clear();
                for (CircleBean circleBean : circleBeans) {
                    mCircleList.add(circleBean.getGid());
                }
                SharedPreferencesUtils.putCircle(JSON.toJSONString(mCircleList));

                mData.clear();
                mData.addAll(circleBeans);
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(getActivity(), "没有新数据");
            }
        }, new DefaultErrorHandlerForRx());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and unregistered in onDetach, so the onEventMainThread handlers run only
        // while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 屏蔽圈子消息
     */
    public void onEventMainThread(EventShieldCircle event) {
        // Copies the hide flag onto the first shown circle with the same gid and redraws the list.
        // If no row matches, nothing changes.
        String gid = event.circleBean.getGid();
        for (CircleBean circleBean : mData) {
            if (circleBean.getGid().equals(gid)) {
                circleBean.setHide(event.circleBean.isHide());
                AndroidUtils.runOnMainThread(() -> {
                    mAdapter.notifyDataSetChanged();
                });
                break;
            }
        }
    }

    public void onEventMainThread(EventCircleChanged event) {
        // Reloads from the network. The row click posts this event once the last new badge is
        // cleared.
        getData();
    }

    /**
     * 注意：adapter中内容不要过于复杂，设置传入view中内容的方法放入IAdapterViewSetup中
     */
    class MainAdapter extends RecyclerView.Adapter<ViewHolder> {

        private LayoutInflater mLayoutInflater;

        public MainAdapter(LayoutInflater inflater) {
            mLayoutInflater = inflater;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.rv_item_circle, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.setup(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder implements IAdapterViewSetup {

        @Bind(R.id.circle_type)
        TextView mCircleTypeTv;
        @Bind(R.id.circle_name)
        TextView mCircleNameTv;
        @Bind(R.id.circle_icon)
        ImageView mCircleIconIv;

        @Bind(R.id.status)
        ImageView statusIv;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row's CircleBean comes from the tag set in setup, so a click reads the item the
            // holder was last bound to. If that gid still has the new badge, the badge is cleared,
            // the gid is removed and the list is saved. The post list opens in either case.
            itemView.setOnClickListener(view -> {
                CircleBean circleBean = (CircleBean) view.getTag();
                String gid = circleBean.getGid();
                if (mNewAddedCircleList.indexOf(gid) != -1) {
                    statusIv.setImageBitmap(null);
                    mNewAddedCircleList.remove(gid);
                    SharedPreferencesUtils.putNewAddedCircles(JSON.toJSONString(mNewAddedCircleList));
                    if (mNewAddedCircleList.isEmpty()) {
                        EventBus.getDefault().post(new EventCircleChanged());
                    }
                }
                ActivityPostList.startThis(getActivity(), circleBean);
            });
            // Binding must come before the width code below, which reads mCircleNameTv.
            ButterKnife.bind(this, itemView);
            ViewGroup.LayoutParams layoutParams = mCircleNameTv.getLayoutParams();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The name width is the screen width minus twice 110 dp in pixels. For example, if
            // dipToPixel gives 330 on a 1080-pixel screen, the width is 1080 - 660 = 420.
            layoutParams.width = dm.widthPixels - (AndroidUtils.dipToPixel(110.0F, dm) << 1);
            mCircleNameTv.setLayoutParams(layoutParams);
        }

        @Override
        public void setOnNotifyAdapterListener(OnNotifyAdapterListener onNotifyAdapterListener) {

        }

        @Override
        public void setup(Object item) {
            if (item instanceof CircleBean) {
                CircleBean circleBean = (CircleBean) item;
                mCircleNameTv.setText(circleBean.getGname());
                mCircleTypeTv.setText(circleBean.getGclass());
                itemView.setTag(item);
                // Cleared first because holders are reused. A circle that is both hidden and new
                // shows the fresh icon, since that icon is set last.
                statusIv.setImageBitmap(null);
                if (circleBean.isHide()) {
                    statusIv.setImageResource(R.mipmap.blocked_icon);
                }
                if (mNewAddedCircleList.indexOf(circleBean.getGid()) != -1) {
                    statusIv.setImageResource(R.mipmap.fresh_icon);
                }

                ImageLoader.getInstance().displayImage(circleBean.getLogo(), mCircleIconIv, ImageUtils.getDefaultCacheOptions());
            }
        }
    }
}
