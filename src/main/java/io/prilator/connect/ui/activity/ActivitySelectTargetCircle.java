/*
 * Lists the circles a new post can be sent to and hands the tapped one to the post-writing screen.
 * onCreate builds a RecyclerView whose adapter wraps mCircleList and adds a header divider. It
 * then fetches circles, appends them to that list and refreshes the adapter. Each row's view
 * carries its CircleBean as a tag, and the click handler reads that tag to start ActivitySendPost
 * and then finish this screen.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.prilator.connect.R;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.data.model.CircleBean;
import io.prilator.recyclerview.HorizontalSeparator;
import io.prilator.recyclerview.RecyclerViewAdapter;
import io.prilator.ui.ActivityBase;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectTargetCircle extends ActivityBase {

    private MainAdapter mAdapter;

    private ArrayList<CircleBean> mCircleList = new ArrayList<>();

    /**
     * Launches from whatever activity the lifecycle tracker reports as current, so callers pass no
     * Activity of their own.
     */
    public static void startThis() {
        Activity activity = PrilatorActivityLifeCycle.getCurrentActivity();
        AndroidUtils.startActivity(activity, new Intent(activity, ActivitySelectTargetCircle.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_target_circle);

        initToolbar(this, "要发到哪里");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MainAdapter adapter = new MainAdapter(getLayoutInflater(), mCircleList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalSeparator(getResources().getColor(R.color.gray1), 1, adapter));
        // Kept in a field so the asynchronous callback below refreshes the same adapter the
        // RecyclerView holds.
        mAdapter = adapter;

        adapter.addHeaderView(R.layout.header_divider, recyclerView, R.color.gray_bg, 16);

        // Appends rather than replaces, and a result ListUtils treats as empty leaves the list and
        // adapter untouched; failures go to the default Rx error handler.
        NetworkService.getCircles().subscribe(circleBeanList -> {
            if (!ListUtils.isEmpty(circleBeanList)) {
                mCircleList.addAll(circleBeanList);
                mAdapter.notifyDataSetChanged();
            }
        }, new DefaultErrorHandlerForRx());
    }

    class MainAdapter extends RecyclerViewAdapter<CircleBean> {

        public MainAdapter(LayoutInflater layoutInflater, List<CircleBean> objects) {
            super(layoutInflater, objects);
        }

        /**
         * onCreateViewHolderReal builds this class's ViewHolder, which is the type the cast here
         * expects.
         */
        @Override
        protected void onBindViewHolderReal(RecyclerViewAdapter.ViewHolder holder, int position) {
            ((ActivitySelectTargetCircle.ViewHolder) holder).setup(getItem(position));
        }

        @Override
        protected RecyclerViewAdapter.ViewHolder onCreateViewHolderReal(ViewGroup parent, int viewType) {
            return new ActivitySelectTargetCircle.ViewHolder(getLayoutInflater().inflate(R.layout.rv_item_select_target_circle, parent, false));
        }
    }

    class ViewHolder extends RecyclerViewAdapter.ViewHolder {

        private TextView circleNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            circleNameTv = (TextView) itemView.findViewById(R.id.circle_name);
            // Reads the bean from the view's tag rather than a captured value, so a recycled row
            // opens the circle it was last bound to.
            circleNameTv.setOnClickListener(view -> {
                ActivitySendPost.startThis(ActivitySelectTargetCircle.this, ((CircleBean) view.getTag()));
                AndroidUtils.activityFinish(ActivitySelectTargetCircle.this);
            });
        }

        public void setup(CircleBean circleBean) {
            circleNameTv.setText(circleBean.getGname());
            // This tag is what the click listener set in the constructor reads back.
            circleNameTv.setTag(circleBean);
        }
    }
}
