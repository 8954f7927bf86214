/*
 * Lists one circle's posts page by page; the circle comes in as an intent extra. getMore fetches
 * PAGE_SIZE posts at an offset. It replaces the list for offset 0 (first load, swipe refresh,
 * EventRefreshPostList) and appends for a pull-up load at the current size. mData is shared with
 * PostAdapter, so every change to it is followed by notifyDataSetChanged. The activity is
 * registered on EventBus from onCreate to onDestroy to hear of new, changed and deleted posts.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import io.prilator.connect.R;
import io.prilator.connect.adpterview.PostAdapter;
import io.prilator.connect.busevent.EventRefreshPostList;
import io.prilator.connect.busevent.EventRemovePost;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithDialogDismiss;
import io.prilator.connect.network.NetworkService;
import io.prilator.data.model.CircleBean;
import io.prilator.data.model.PostBean;
import io.prilator.recyclerview.HorizontalSeparator;
import io.prilator.recyclerview.PullUpLoadMoreItemTouchListener;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ListUtils;
import io.prilator.utils.ProgressDialogUtil;
import io.prilator.utils.ToastUtil;
import io.prilator.utils.UtilsResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The posts of one circle, with pull-to-refresh and pull-up paging as in the feed. The toolbar
 * opens the circle's page and writes a post into this circle.
 */
public class ActivityPostList extends ActivityBase {
    /**
     * Extra key shared by startThis and onCreate.
     */
    private static final String KEY_CIRCLE_BEAN = "KEY_CIRCLE_BEAN";
    private static final int PAGE_SIZE = 10;
    /**
     * Ids of the two toolbar items; onCreateOptionsMenu adds them and the toolbar listener
     * switches on them.
     */
    private static final int MENU_CIRCLE = Menu.FIRST;
    private static final int MENU_SEND_POST = Menu.FIRST + 1;

    private CircleBean mCircleBean;
    /**
     * The same list object is handed to PostAdapter, so it is only cleared and refilled, never
     * replaced.
     */
    private List<PostBean> mData = new ArrayList<>();
    private PostAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        // Requires the extra that startThis puts in; the bean is read back as a Serializable.
        mCircleBean = (CircleBean) getIntent().getSerializableExtra(KEY_CIRCLE_BEAN);

        Toolbar toolbar = initToolbar(this, mCircleBean.getGname());
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case MENU_CIRCLE:
                    ActivityCircle.startThis(mCircleBean);
                    return true;
                case MENU_SEND_POST:
                    ActivitySendPost.startThis(this, mCircleBean);
                    return true;
            }
            return false;
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // A swipe reloads from offset 0 without a dialog, since the refresh spinner already shows
        // progress.
        mSwipeRefreshLayout.setOnRefreshListener(() -> getMore(0, false));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalSeparator(UtilsResources.getColor(getResources(), R.color.gray2), 1));
        mAdapter = new PostAdapter(getLayoutInflater(), mData);
        recyclerView.addOnItemTouchListener(new PullUpLoadMoreItemTouchListener<>(layoutManager, mAdapter)
                .setOnLoadMoreListener(() -> getMore(mData.size(), true)));
        recyclerView.setAdapter(mAdapter);

        EventBus.getDefault().register(this);
        getMore(0, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate, so a finished activity stops receiving post
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CIRCLE, Menu.NONE, R.string.post_list_circle)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, MENU_SEND_POST, Menu.NONE, R.string.post_list_send_post)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads one page. Offset 0 replaces the list, any other offset appends to it. The adapter is
     * notified after every answer, which also lets the pull-up listener load again.
     */
    private void getMore(final int offset, final boolean showDialog) {
        if (showDialog) {
            ProgressDialogUtil.showCustomProgressDialog(this, R.string.loading_more_posts);
        }
        NetworkService.getPostList(mCircleBean.getGid(), PAGE_SIZE, offset).subscribe(resultBean -> {
            if (showDialog) {
                ProgressDialogUtil.dismiss();
            }
            // The spinner is stopped on every answer, whichever way getMore was started.
            mSwipeRefreshLayout.setRefreshing(false);
            if (resultBean.isSuccess()) {
                List<PostBean> postBeans = JSON.parseArray(resultBean.getData(), PostBean.class);
                // The list is cleared only once an answer has arrived, so a refresh keeps the old
                // rows on screen until then.
                if (offset == 0) {
                    mData.clear();
                }
                // An empty page still clears the list at offset 0, so a circle with no posts shows
                // an empty list and the no-more toast.
                if (ListUtils.isEmpty(postBeans)) {
                    ToastUtil.show(this, R.string.no_more);
                } else {
                    mData.addAll(postBeans);
                }
            } else {
                ToastUtil.show(this, R.string.network_abnormal);
            }
            mAdapter.notifyDataSetChanged();
        }, new ErrorHandlerForRxWithDialogDismiss() {
            @Override
            public void call(Throwable throwable) {
                // The base handler runs first; then the spinner is stopped and the adapter
                // notified, as in the success path.
                super.call(throwable);
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A post was written (ActivitySendPost) or changed in its details: reload from the start.
     */
    public void onEventMainThread(EventRefreshPostList e) {
        getMore(0, false);
    }

    /**
     * One of the rows deleted its post (ViewPostItem); drop it from the list.
     */
    public void onEventMainThread(EventRemovePost e) {
        String postId = e.postBean.getId();
        // An iterator lets rows be removed while walking the list; every post with that id is
        // dropped, not just the first.
        for (Iterator<PostBean> it = mData.iterator(); it.hasNext(); ) {
            if (it.next().getId().equals(postId)) {
                it.remove();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public static void startThis(Activity activity, CircleBean circleBean) {
        AndroidUtils.startActivity(activity,
                new Intent(activity, ActivityPostList.class).putExtra(KEY_CIRCLE_BEAN, circleBean));
    }
}
