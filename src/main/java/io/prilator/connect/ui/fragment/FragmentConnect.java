/*
 * Shows a paged feed of posts in a RecyclerView and keeps it in step with app-wide events.
 * Swipe-to-refresh and pull-up-to-load-more both call getMore, which fetches PAGE_SIZE posts at an
 * offset. An offset of 0 replaces the contents of mData; any other offset appends to it. mData is
 * the list shared with MainAdapter. EventBus handlers, registered from onAttach until onDetach,
 * reload the list, drop posts and update like state by changing mData and notifying the adapter.
 * ViewHolder keeps each row's PostBean as the row's tag, and its handlers read that tag back to
 * open details or images, copy, like or share.
 */
package io.prilator.connect.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.adpterview.SmallPhotoGridAdapter;
import io.prilator.connect.busevent.EventPostDeleted;
import io.prilator.connect.busevent.EventRefreshPostLike;
import io.prilator.connect.busevent.EventRefreshPostList;
import io.prilator.connect.busevent.EventRemovePost;
import io.prilator.connect.busevent.EventUnreadRemindNumber;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithDialogDismiss;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.ui.activity.ActivityBrowserImages;
import io.prilator.connect.ui.activity.ActivityPostDetails;
import io.prilator.connect.ui.activity.ActivityRemind;
import io.prilator.connect.ui.activity.ActivitySelectTargetCircle;
import io.prilator.connect.utils.PersonalInfoUtils;
import io.prilator.connect.utils.PostCommentUtils;
import io.prilator.connect.utils.ShareUtils;
import io.prilator.connect.view.BasePopWindow;
import io.prilator.connect.view.CommonPopupWindow;
import io.prilator.connect.view.ViewFragmentTitleBar;
import io.prilator.data.model.PostBean;
import io.prilator.data.model.ResultBean;
import io.prilator.defaultclass.UrlImageLoadingListener;
import io.prilator.recyclerview.HorizontalSeparator;
import io.prilator.recyclerview.PullUpLoadMoreItemTouchListener;
import io.prilator.recyclerview.RecyclerViewAdapter;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ClipboardManagerUtils;
import io.prilator.utils.ImageUtils;
import io.prilator.utils.ListUtils;
import io.prilator.utils.ParentChildTouchListener;
import io.prilator.utils.ProgressDialogUtil;
import io.prilator.utils.TimeUtils;
import io.prilator.utils.ToastUtil;
import io.prilator.utils.UtilsResources;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The title bar's left and right buttons use this fragment as their click listener, and onClick
 * routes them by view id.
 */
public class FragmentConnect extends FragmentBase implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Posts asked for per request. Load-more passes mData.size() as the offset, so after two full
     * pages (20 posts) the next request starts at offset 20.
     */
    private static final int PAGE_SIZE = 10;
    private MainAdapter mFeedFlowAdapter;
    /**
     * Unread marker on the title bar's left button. It is set in initTitleBar, so it is null until
     * onCreateView has run.
     */
    private View mRedView;
    private LinearLayoutManager mLayoutManager;
    /**
     * The same list instance is handed to MainAdapter. Changes made here reach the screen once
     * notifyDataSetChanged runs. In the code shown the field is only cleared, appended to or
     * removed from, never reassigned.
     */
    private List<PostBean> mData = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View globalView = inflater.inflate(R.layout.fragment_connect, container, false);
        initTitleBar(globalView);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) globalView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from offset 0 without the progress dialog; getMore
                // stops the swipe spinner in both of its callbacks.
                getMore(PAGE_SIZE, 0, false);
            }
        });
        this.swipeRefreshLayout = swipeRefreshLayout;
        RecyclerView recyclerView = (RecyclerView) globalView.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new HorizontalSeparator(UtilsResources.getColor(getResources(), R.color.gray2), 1));
        MainAdapter mainAdapter = mFeedFlowAdapter = new MainAdapter(getActivity().getLayoutInflater(), mData);
        // Load-more asks for the next page at offset mData.size() and shows the progress dialog
        // while the request runs.
        recyclerView.addOnItemTouchListener(new PullUpLoadMoreItemTouchListener(mLayoutManager, mainAdapter).setOnLoadMoreListener(new PullUpLoadMoreItemTouchListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMore(PAGE_SIZE, mData.size(), true);
            }
        }));
        recyclerView.setAdapter(mainAdapter);
        // Initial load: the first page, with no dialog.
        getMore(PAGE_SIZE, 0, false);

        PersonalInfoUtils.getIdentities(null);
        return globalView;
    }

    private void initTitleBar(View globalView) {
        ViewFragmentTitleBar fragmentTitleBar = (ViewFragmentTitleBar) globalView.findViewById(R.id.titlebar);
        fragmentTitleBar.setTitleText(R.string.name_of_connect_fragment);
        fragmentTitleBar.setLeftButton(R.mipmap.remind);
        fragmentTitleBar.setLeftButtonClickListener(this);
        fragmentTitleBar.setRightButton(R.mipmap.post);
        fragmentTitleBar.setRightButtonClickListener(this);
        mRedView = fragmentTitleBar.getLeftRedImageView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // EventBus finds the onEventMainThread methods by name and calls them on the main thread
        // until onDetach unregisters this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dot is recomputed from the app-wide unread count on every resume: a count of 0 hides
        // it and a count of 3 shows it.
        mRedView.setVisibility(PrilatorApplication.getUnreadMsgNumber() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 重新加载帖子列表
     */
    public void onEventMainThread(EventRefreshPostList e) {
        // Behaves like a pull-to-refresh: fetches the first page and replaces the list.
        getMore(PAGE_SIZE, 0, false);
    }

    /**
     * An offset of 0 means reload; any other offset appends. showDialog is true only for
     * load-more. On success the dialog is dismissed here; on error the superclass handler runs
     * first.
     */
    private void getMore(int limit, final int offset, final boolean showDialog) {
        if (showDialog) {
            ProgressDialogUtil.showCustomProgressDialog(getActivity(), R.string.loading_more_posts);
        }
        // Offsets count posts, not pages: the second page is requested with limit 10 and offset
        // 10.
        NetworkService.getFeeds(limit, offset).subscribe(new Action1<List<PostBean>>() {
            @Override
            public void call(List<PostBean> postBeans) {
                if (showDialog) {
                    ProgressDialogUtil.dismiss();
                }
                // The spinner is stopped on every result, even when no refresh gesture started the
                // load.
                swipeRefreshLayout.setRefreshing(false);
                if (postBeans != null) {
                    // The list is cleared before the empty check. A reload that returns no posts
                    // therefore empties the list shown and shows the no-more toast.
                    if (offset == 0) {
                        mData.clear();
                    }
                    // On load-more, an empty page leaves mData as it was and only shows the toast.
                    if (ListUtils.isEmpty(postBeans)) {
                        ToastUtil.show(getActivity(), R.string.no_more);
                    } else {
                        mData.addAll(postBeans);
                    }
                    // A full notify is used, because a reload both clears and refills the list.
                    mFeedFlowAdapter.notifyDataSetChanged();
                } else {
                    // A null result shows the same toast, but unlike an empty page it leaves mData
                    // untouched even on a reload.
                    ToastUtil.show(getActivity(), R.string.no_more);
                }
            }
        }, new ErrorHandlerForRxWithDialogDismiss() {
            @Override
            public void call(Throwable throwable) {
                // The base error handler runs first; then the spinner is stopped and a network
                // toast is shown.
                super.call(throwable);
                swipeRefreshLayout.setRefreshing(false);
                ToastUtil.show(getActivity(), R.string.network_abnormal);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The left button clears the unread dot before it opens reminders. The dot shows again on
        // the next EventUnreadRemindNumber, or on onResume while the count is above 0.
        switch (v.getId()) {
            case R.id.left:
                mRedView.setVisibility(View.GONE);
                ActivityRemind.startThis(PrilatorActivityLifeCycle.getCurrentActivity());
                break;
            case R.id.right_button:
                ActivitySelectTargetCircle.startThis();
                break;
            default:
                break;
        }
    }

    /**
     * 获取未读信息信息广播
     */
    public void onEventMainThread(EventUnreadRemindNumber unreadRemindNumber) {
        // The event's contents are not read; any unread event makes the dot visible.
        mRedView.setVisibility(View.VISIBLE);
    }

    /**
     * 删除帖子
     */
    public void onEventMainThread(EventPostDeleted eventPostDeleted) {
        // This runs on the main thread, which alone changes the list.
        String postId = eventPostDeleted.id;
        remotePost(postId);
    }

    /**
     * Scans a copy of mData for posts with this id and removes each match itself, so a repeated
     * post is removed in every place it shows and no other post with it.
     */
    private void remotePost(String postId) {
        // Loop bounds come from the snapshot, so removals done by the posted runnables on mData
        // cannot shift i or size during the scan.
        List<PostBean> data = new ArrayList<>(this.mData);
        int size = data.size();
        for (int i = 0; i < size; i++) {
            // Each post in the list needs a non-null id here, or equals is called on null.
            if (data.get(i).getId().equals(postId)) {
                final PostBean bean = data.get(i);
                AndroidUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // remove(Object) deletes the first element equal to bean, and then the
                        // whole list is redrawn.
                        mData.remove(bean);
                        mFeedFlowAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public void onEventMainThread(EventRemovePost eventRemovePost) {
        // Same removal as for a deleted post, keyed by the id of the post the event carries.
        remotePost(eventRemovePost.postBean.getId());
    }

    /**
     * Runs on the main thread, which alone changes the list. The scan stops at the first match.
     */
    public void onEventMainThread(EventRefreshPostLike event) {
        String targetPostId = event.postId;
        // The matched PostBean is changed in place. Its row shows the new like state and count
        // when the posted notify makes the row bind again.
        for (PostBean b : this.mData) {
            if (b.getId().equals(targetPostId)) {
                b.setIsLike(event.isLike);
                b.setLikeCount(event.likeCount);
                AndroidUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mFeedFlowAdapter.notifyDataSetChanged();
                    }
                });
                break;
            }
        }
    }

    /**
     * Binds rows from the shared mData by overriding RecyclerViewAdapter's Real hooks. Each row is
     * inflated from rv_item_connect and wrapped in a FragmentConnect.ViewHolder.
     */
    static class MainAdapter extends RecyclerViewAdapter<PostBean> {
        public MainAdapter(LayoutInflater inflater, List<PostBean> data) {
            super(inflater, data);
        }

        @Override
        protected void onBindViewHolderReal(RecyclerViewAdapter.ViewHolder holder, int position) {
            FragmentConnect.ViewHolder vh = (FragmentConnect.ViewHolder) holder;
            vh.setup(getItem(position));
        }

        @Override
        protected RecyclerViewAdapter.ViewHolder onCreateViewHolderReal(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.rv_item_connect, parent, false);
            return new FragmentConnect.ViewHolder(view);
        }
    }

    /**
     * Holds one feed row. The ButterKnife.bind call in the constructor fills the view fields.
     * setup stores the bound PostBean as itemView's tag, and the click handlers read the post from
     * that tag at click time.
     */
    static class ViewHolder extends RecyclerViewAdapter.ViewHolder {

        @Bind(R.id.circle_name)
        TextView circleNameTv;

        @Bind(R.id.content)
        TextView contentTv;

        @Bind(R.id.head_portrait)
        ImageView headPortratiIv;

        @Bind(R.id.identity)
        TextView identityTv;

        @Bind(R.id.time)
        TextView timeTv;

        @Bind(R.id.like_number)
        TextView likeNumberTv;

        @Bind(R.id.comment_number)
        TextView commentNumberTv;

        @Bind(R.id.like)
        ImageView likeIv;

        @Bind(R.id.image_container)
        View mImageContainerV;

        @Bind(R.id.big_image)
        ImageView mBigImageIv;

        @Bind(R.id.grid_view_small_images)
        GridView mSmallImageGv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must run before the listeners below, which use mBigImageIv and mSmallImageGv.
            ButterKnife.bind(this, itemView);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    // Shows a full-screen copy popup. Copy reads the post from the row's tag when
                    // tapped, so it copies the post the row shows at that moment. Returning true
                    // consumes the long press, so the row's click-to-details does not fire as
                    // well.
                    final Context context = v.getContext();
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    final CommonPopupWindow popupWindow = new CommonPopupWindow(R.layout.popup_copy, BasePopWindow.DEFAULT_BACKGROUND_COLOR, dm.widthPixels, dm.heightPixels, false);
                    popupWindow.getContentView().findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View copyView) {
                            ClipboardManagerUtils.copy(((PostBean) v.getTag()).getContent(), context);
                            popupWindow.dismiss();
                        }
                    });
                    popupWindow.showAtCenterOfScreen();

                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityPostDetails.startThis(PrilatorActivityLifeCycle.getCurrentActivity(), (PostBean) v.getTag());
                }
            });

            mBigImageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the big image's full URL including its transform suffix, as set
                    // in setup.
                    ActivityBrowserImages.startThis((String) v.getTag());
                }
            });
            mSmallImageGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Cuts the query off the tapped cell's URL so it can match the raw URLs in the
                    // grid's tag list. For example "a.jpg?thumb" becomes "a.jpg". If nothing
                    // matches, indexOf passes -1.
                    String url = ((String) view.getTag()).split("\\?")[0];
                    ArrayList<String> urlList = new ArrayList<>();
                    // Copies the post's picture list, which setup stored as the grid's tag, into a
                    // new ArrayList for the image browser.
                    urlList.addAll((List<String>) parent.getTag());
                    ActivityBrowserImages.startThis(urlList.indexOf(url), urlList);
                }
            });

            itemView.setOnTouchListener(new ParentChildTouchListener(itemView, new View[]{itemView.findViewById(R.id.share), itemView.findViewById(R.id.like), mBigImageIv}));

            //计算滑动图片的大小，先简单粗暴的写在这里，应该是提前配置好
            if (PostCommentUtils.getQiniuSmallImageTransformer() == null) {
                int maxSize = AndroidUtils.dipToPixel(75.0F, PrilatorApplication.sAppContext);
                PostCommentUtils.setQiniuSmallImageTransform("?imageMogr2/thumbnail/!"
                        + maxSize + "x" + maxSize + "r/gravity/Center/crop/"
                        + maxSize + "x" + maxSize);
                PostCommentUtils.getMaxDimention();
            }
        }


        /**
         * The tags are set first so the click handlers see this post. The avatar is reset to the
         * default image before the async load, so a reused row does not keep showing the previous
         * avatar.
         */
        public void setup(PostBean postBean) {
            this.itemView.setTag(postBean);
            likeIv.setTag(postBean);
            circleNameTv.setText(postBean.getGroupName());
            contentTv.setText(postBean.getContent());
            headPortratiIv.setImageResource(R.mipmap.default_head_portrait);
            String headPortratiUrl = postBean.getAvatar();
            headPortratiIv.setTag(headPortratiUrl);
            ImageLoader.getInstance().displayImage(headPortratiUrl,
                    headPortratiIv,
                    ImageUtils.getDefaultCacheOptions(),
                    new UrlImageLoadingListener());

            identityTv.setText(postBean.getNickname());
            timeTv.setText(TimeUtils.formatTime(postBean.getCreateTimestamp()));

            likeIv.setImageResource(postBean.isIsLike() ? R.mipmap.icon_like_on : R.mipmap.icon_like_off);
            PostCommentUtils.setLikeNumber(postBean.getLikeCount(), likeNumberTv);
            PostCommentUtils.setCommentNumber(postBean.getCommentCount(), commentNumberTv);

            String url;
            List<String> smallPhotos;
            List<String> images = postBean.getPictures();
            // No pictures hides the whole image area. One picture uses the big image. Two or more
            // use a grid sized for three cells per row.
            if (ListUtils.isEmpty(images)) {
                mImageContainerV.setVisibility(View.GONE);
            } else {
                mImageContainerV.setVisibility(View.VISIBLE);
                //根据图片的个数，显示出不同的大小
                if (images.size() == 1) {
                    mBigImageIv.setVisibility(View.VISIBLE);
                    mSmallImageGv.setVisibility(View.GONE);
                    // The big-image transform suffix is appended to the raw URL. The same string
                    // becomes the tag that the big image's click handler opens.
                    url = images.get(0) + PostCommentUtils.getQiniuBigImageTransformer();
                    mBigImageIv.setTag(url);
                    PostCommentUtils.adjustBigImageSize(url, mBigImageIv);
                    ImageLoader.getInstance().displayImage(url, mBigImageIv, ImageUtils.getDefaultCacheOptions(), new UrlImageLoadingListener());
                } else {
                    mBigImageIv.setVisibility(View.GONE);
                    mSmallImageGv.setVisibility(View.VISIBLE);
                    /**
                     * 如果只有小图的时候一定先调setTag，才能使OnItemClickListener的参数getTag得到的不是空
                     */
                    smallPhotos = images;
                    // Always true at this point, since images is non-empty in this branch.
                    if (!ListUtils.isEmpty(smallPhotos)) {
                        Context c = PrilatorActivityLifeCycle.getCurrentActivity();
                        mSmallImageGv.setTag(smallPhotos);
                        // A new adapter is made on each bind, so a reused row never shows the
                        // previous post's thumbnails.
                        mSmallImageGv.setAdapter(new SmallPhotoGridAdapter(smallPhotos, LayoutInflater.from(c)));

                        //set gridview layout
                        ViewGroup.LayoutParams lp = mSmallImageGv.getLayoutParams();
                        int width = (int) c.getResources().getDimension(R.dimen.comment_small_photo_dimen);
                        int gap = (int) c.getResources().getDimension(R.dimen.comment_small_photo_gap);
                        // Rows needed at three per row, rounded up: 4 pictures give (4+2)/3 = 2
                        // rows, and 3 pictures give 1 row.
                        int line = (smallPhotos.size() + 2) / 3;
                        lp.width = width * 3 + gap * 2;
                        // Width holds three cells and two gaps. Height holds line cells and line-1
                        // gaps, so 2 rows need 2*width + 1*gap.
                        lp.height = width * line + (line - 1) * gap;
                        mSmallImageGv.setLayoutParams(lp);
                    }
                }
            }

        }

        @OnClick({R.id.like, R.id.share})
        void onClick(View v) {
            // Reads the post that setup bound to this row; the like and share clicks reach here
            // through the binder's listeners.
            final PostBean postBean = (PostBean) this.itemView.getTag();
            switch (v.getId()) {
                case R.id.like:
                    // The button stays disabled until the request succeeds or fails, so a second
                    // tap cannot send a duplicate like or unlike.
                    likeIv.setEnabled(false);
                    DefaultErrorHandlerForRx onError = new DefaultErrorHandlerForRx() {
                        @Override
                        public void call(Throwable throwable) {
                            super.call(throwable);
                            likeIv.setEnabled(true);
                        }
                    };
                    // The post's current state picks the request: a liked post sends
                    // removePostLike, and any other post sends recordPostLike.
                    if (postBean.isIsLike()) {
                        NetworkService.removePostLike(postBean.getId()).subscribe(new Action1<ResultBean>() {
                            @Override
                            public void call(ResultBean resultBean) {
                                likeIv.setEnabled(true);
                                // A result that is not a success re-enables the button but leaves
                                // the post's state and count unchanged.
                                if (resultBean.isSuccess()) {
                                    // The view shows the likeCount returned by the server, read
                                    // from the result's JSON data, not a local count plus or minus
                                    // one. fastjson's getIntValue yields 0 for a missing key.
                                    int likeCount = JSON.parseObject(resultBean.getData()).getIntValue("likeCount");
                                    PostCommentUtils.setLike(postBean, false, likeIv, likeNumberTv, likeCount);
                                }
                            }
                        }, onError);
                    } else {
                        NetworkService.recordPostLike(postBean.getId()).subscribe(new Action1<ResultBean>() {
                            @Override
                            public void call(ResultBean resultBean) {
                                likeIv.setEnabled(true);
                                if (resultBean.isSuccess()) {
                                    // Same as the unlike path, but marks the post liked with the
                                    // returned count.
                                    int likeCount = JSON.parseObject(resultBean.getData()).getIntValue("likeCount");
                                    PostCommentUtils.setLike(postBean, true, likeIv, likeNumberTv, likeCount);
                                }
                            }
                        }, onError);
                    }
                    break;
                case R.id.share:
                    // Sharing is handed the whole row view rather than the post.
                    ShareUtils.share(this.itemView);
                    break;
            }
        }
    }
}
