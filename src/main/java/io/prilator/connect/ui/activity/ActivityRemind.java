/*
 * Shows a list of reminders fetched from the network, reloading them each time the screen resumes
 * and resetting the app-wide unread count to zero. onCreate connects the RecyclerView to
 * MainAdapter, which reads the shared mRemindList; getRemindMessageList refills that list and the
 * long-press removal shrinks it. Each ViewHolder stores its bound RemindBean as the item view's
 * tag, and its click and long-click listeners read that tag to open the related post or to offer
 * removal through a popup. Every list change is followed by notifyDataSetChanged.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.view.BasePopWindow;
import io.prilator.connect.view.CommonPopupWindow;
import io.prilator.data.model.PostBean;
import io.prilator.data.model.RemindBean;
import io.prilator.data.model.ResultBean;
import io.prilator.defaultclass.UrlImageLoadingListener;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ImageUtils;
import io.prilator.utils.ListUtils;
import io.prilator.utils.TimeUtils;
import io.prilator.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityRemind extends ActivityBase {

    /**
     * Values of RemindBean.getType(): like and comment rows show the sender's avatar and the liked
     * or commented source, and only they open a post on tap; the other four share one plain
     * title-and-content layout.
     */
    private static final int REMIND_TYPE_CLICK_LIKE = 0;
    private static final int REMIND_TYPE_COMMENT = 1;
    private static final int REMIND_TYPE_APP_UPDATE = 2;
    private static final int REMIND_TYPE_FOCUS = 3;
    private static final int REMIND_TYPE_PUSH = 4;
    private static final int REMIND_TYPE_SYSTEM_PUSH = 5;

    @Bind(R.id.recycler_view)
    RecyclerView mRemindsRv;

    /**
     * Backing list shared by the adapter, the fetch and the long-press removal; the field is never
     * reassigned, only cleared, refilled or shrunk in place, so the adapter always reads the same
     * object.
     */
    private List<RemindBean> mRemindList = new ArrayList<>();
    private MainAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        initToolbar(this, "消息通知");
        ButterKnife.bind(this);
        // The mark-read response is ignored; only errors reach the default handler.
        PrilatorApplication.setUnreadMsgNumber(0);
        NetworkService.markMsgRead()
                .subscribe(resultBean -> {
                }, new DefaultErrorHandlerForRx());

        // The list stays empty until onResume, which also runs right after onCreate, fetches the
        // reminders.
        mRemindsRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MainAdapter();
        mRemindsRv.setAdapter(mAdapter);
    }

    private void getRemindMessageList() {
        NetworkService.getRemindMessageList()
                .subscribe(resultBean -> {
                    // An unsuccessful result or an empty parsed list leaves the rows already shown
                    // untouched; otherwise the whole list is replaced.
                    if (resultBean.isSuccess()) {
                        List<RemindBean> remindBeanList = JSON.parseArray(resultBean.getData(), RemindBean.class);
                        if (!ListUtils.isEmpty(remindBeanList)) {
                            mRemindList.clear();
                            mRemindList.addAll(remindBeanList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new DefaultErrorHandlerForRx());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the mark-read call and unread reset on every return to the screen, then reloads
        // the list from the server.
        NetworkService.markMsgRead()
                .subscribe(resultBean -> {
                }, new DefaultErrorHandlerForRx());
        PrilatorApplication.setUnreadMsgNumber(0);
        getRemindMessageList();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen through AndroidUtils.activityFinish instead of the default
        // handling.
        AndroidUtils.activityFinish(this);
    }

    /**
     * Entry point for other screens; no extras are passed, since the list is fetched here.
     */
    public static void startThis(Activity activity) {
        Intent intent = new Intent(activity, ActivityRemind.class);
        AndroidUtils.startActivity(activity, intent);
    }

    class MainAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout whatever its type; setup decides per type which parts
            // to show.
            return new ViewHolder(getLayoutInflater().inflate(R.layout.rv_item_remind, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Binding only forwards the bean; setup also stores it as the tag that the listeners
            // read.
            holder.setup(mRemindList.get(position));
        }

        @Override
        public int getItemCount() {
            return mRemindList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.head_portrait)
        ImageView mHeadPortraitIv;
        @Bind(R.id.title)
        TextView mTitleTv;
        @Bind(R.id.content)
        TextView mContentTv;
        @Bind(R.id.time)
        TextView mTimeTv;
        @Bind(R.id.image)
        ImageView mImageIv;
        @Bind(R.id.other)
        TextView mOtherTv;
        @Bind(R.id.reply_to_you)
        View replyToYouView;
        @Bind(R.id.right)
        View rightView;
        @Bind(R.id.divider2)
        View divider2View;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Listeners are attached once per holder and read the bean from the tag at event time,
            // because the holder is reused and the bean it shows changes with each setup call.
            itemView.setOnLongClickListener(view -> {
                RemindBean remindBean = (RemindBean) view.getTag();
                // The id is captured at press time, so the removal request and the list search use
                // the pressed item even if the holder is rebound while the popup is open.
                int id = remindBean.getId();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The popup spans the full screen width and height, and showAtCenterOfScreen
                // places it in the middle.
                CommonPopupWindow popupWindow = new CommonPopupWindow(
                        R.layout.popup_remind_long_click,
                        BasePopWindow.DEFAULT_BACKGROUND_COLOR,
                        dm.widthPixels,
                        dm.heightPixels,
                        false);
                popupWindow.getContentView().findViewById(R.id.remove)
                        .setOnClickListener(view1 -> {
                            NetworkService.removeRemindMsg(id)
                                    .subscribe(
                                            resultBean -> {
                                                if (resultBean.isSuccess()) {
                                                    // Removes only the first entry with a matching id
                                                    // and stops; if a refresh has already dropped that
                                                    // id, nothing is removed but the adapter is still
                                                    // notified.
                                                    List<RemindBean> remindBeanList = mRemindList;
                                                    int size = remindBeanList.size();
                                                    for (int i = 0; i < size; i++) {
                                                        if (id == remindBeanList.get(i).getId()) {
                                                            remindBeanList.remove(i);
                                                            break;
                                                        }
                                                    }
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                                // Closing here and in the error handler below means
                                                // the popup goes away whether the server accepts the
                                                // removal, rejects it or the request errors.
                                                popupWindow.dismiss();
                                            }
                                            , new DefaultErrorHandlerForRx() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    super.call(throwable);
                                                    popupWindow.dismiss();
                                                }
                                            });
                        });
                popupWindow.showAtCenterOfScreen();
                return true;
            });
            itemView.setOnClickListener(view -> {
                RemindBean remindBean = (RemindBean) view.getTag();
                // Only like and comment reminders react to a tap: their source is taken as the
                // post id and the post is fetched before details open; every other type does
                // nothing.
                switch (remindBean.getType()) {
                    case REMIND_TYPE_CLICK_LIKE:
                    case REMIND_TYPE_COMMENT:
                        String postId = remindBean.getSource();
                        NetworkService.getSinglePost(postId)
                                .subscribe(resultBean -> {
                                    if (resultBean.isSuccess()) {
                                        String data = resultBean.getData();
                                        // Empty data or an empty JSON object means the post no
                                        // longer exists, so data "{}" shows the post-deleted toast
                                        // instead of opening details.
                                        if (!TextUtils.isEmpty(data) && !data.equals("{}")) {
                                            PostBean postBean = JSON.parseObject(data, PostBean.class);
                                            ActivityPostDetails.startThis(ActivityRemind.this, postBean);
                                        } else {
                                            ToastUtil.show(ActivityRemind.this, R.string.post_deleted);
                                        }
                                    } else {
                                        // A server-side failure shows the network toast; thrown
                                        // errors go to the default handler instead.
                                        ToastUtil.show(ActivityRemind.this, R.string.network_abnormal);
                                    }
                                }, new DefaultErrorHandlerForRx());
                        break;
                    default:
                        break;
                }
            });
        }

        /**
         * Holders are reused across reminder types. Each branch sets the title and content; a view
         * that a branch hides keeps whatever the previously bound item left in it.
         */
        void setup(RemindBean remindBean) {
            // Set on every bind so the listeners, which cast the tag back to RemindBean, act on
            // the item now shown rather than one the holder showed earlier.
            itemView.setTag(remindBean);
            mTimeTv.setText(TimeUtils.formatTime(remindBean.getCreateTimestamp()));

            switch (remindBean.getType()) {
                case REMIND_TYPE_CLICK_LIKE:
                    setupHeadportrait(remindBean.getFromUserAvatar());
                    mTitleTv.setText(remindBean.getFromUserNickname());
                    mContentTv.setText(remindBean.getContent());
                    rightView.setVisibility(View.VISIBLE);
                    replyToYouView.setVisibility(View.GONE);
                    divider2View.setVisibility(View.VISIBLE);
                    // A non-null source picture takes priority over source text: the picture
                    // replaces the text view, otherwise the source content is shown as text.
                    if (remindBean.getSourcePicture() != null) {
                        mImageIv.setVisibility(View.VISIBLE);
                        mOtherTv.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(
                                remindBean.getSourcePicture(),
                                mImageIv,
                                ImageUtils.getDefaultCacheOptions(),
                                new UrlImageLoadingListener());
                    } else {
                        mOtherTv.setText(remindBean.getSourceContent());
                        mOtherTv.setVisibility(View.VISIBLE);
                        mImageIv.setVisibility(View.GONE);
                    }
                    break;
                case REMIND_TYPE_COMMENT:
                    setupHeadportrait(remindBean.getFromUserAvatar());
                    mTitleTv.setText(remindBean.getFromUserNickname());
                    mContentTv.setText(remindBean.getContent());
                    // Comments differ from likes only in showing the reply-to-you marker.
                    replyToYouView.setVisibility(View.VISIBLE);
                    rightView.setVisibility(View.VISIBLE);
                    divider2View.setVisibility(View.VISIBLE);
                    if (remindBean.getSourcePicture() != null) {
                        mImageIv.setVisibility(View.VISIBLE);
                        mOtherTv.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(
                                remindBean.getSourcePicture(),
                                mImageIv,
                                ImageUtils.getDefaultCacheOptions(),
                                new UrlImageLoadingListener());
                    } else {
                        mOtherTv.setText(remindBean.getSourceContent());
                        mOtherTv.setVisibility(View.VISIBLE);
                        mImageIv.setVisibility(View.GONE);
                    }
                    break;
                case REMIND_TYPE_APP_UPDATE:
                case REMIND_TYPE_FOCUS:
                case REMIND_TYPE_PUSH:
                case REMIND_TYPE_SYSTEM_PUSH:
                    mTitleTv.setText(remindBean.getTitle());
                    mContentTv.setText(remindBean.getContent());
                    // INVISIBLE rather than GONE keeps the avatar's space in the row layout;
                    // setupHeadportrait makes it visible again when the holder is reused for a
                    // like or comment.
                    mHeadPortraitIv.setVisibility(View.INVISIBLE);
                    rightView.setVisibility(View.GONE);
                    divider2View.setVisibility(View.GONE);
                    replyToYouView.setVisibility(View.GONE);
                    break;
                // Unknown types update only the tag and the time.
                default:
                    break;
            }
        }

        private void setupHeadportrait(String url) {
            // Resets to the default picture before loading, so a reused holder does not show the
            // previous sender's avatar while the new one downloads.
            mHeadPortraitIv.setImageResource(R.mipmap.default_head_portrait);
            mHeadPortraitIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    url,
                    mHeadPortraitIv,
                    ImageUtils.getDefaultCacheOptions(),
                    new UrlImageLoadingListener());
        }
    }
}
