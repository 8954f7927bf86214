/*
 * Shows one post and its comments in a single RecyclerView: the post fills the first row as a
 * header and each loaded comment fills a row below it. Comments arrive in pages through getMore,
 * which replaces the list when the offset is 0 (first load, pull-to-refresh, after a comment is
 * added) and appends otherwise (pull-up load more). One ViewHolder class serves both row kinds,
 * wiring itself by whether the inflated layout has a remove view, and sends likes, deletions and
 * copies through NetworkService before updating the shared PostBean or comment list and posting
 * EventBus events. EventBus delivers EventAddComment and EventPostDeleted between onCreate and
 * onDestroy; the deleted flag blocks replies and post-like display updates.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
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
import io.prilator.connect.busevent.EventAddComment;
import io.prilator.connect.busevent.EventPostDeleted;
import io.prilator.connect.busevent.EventRefreshPostLike;
import io.prilator.connect.busevent.EventRefreshPostList;
import io.prilator.connect.busevent.EventRemovePost;
import io.prilator.connect.busevent.EventUpdatePostLike;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithPostDeleted;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithToast;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.ui.DialogDeleteOk;
import io.prilator.connect.utils.PostCommentUtils;
import io.prilator.connect.view.BasePopWindow;
import io.prilator.connect.view.CommonPopupWindow;
import io.prilator.connect.view.PopupWindowReport;
import io.prilator.connect.view.PopupWindowShare;
import io.prilator.data.model.CommentBean;
import io.prilator.data.model.PostBean;
import io.prilator.defaultclass.DefaultImageLoadingListener;
import io.prilator.defaultclass.UrlImageLoadingListener;
import io.prilator.recyclerview.HorizontalSeparator;
import io.prilator.recyclerview.PullUpLoadMoreItemTouchListener;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ClipboardManagerUtils;
import io.prilator.utils.ImageUtils;
import io.prilator.utils.ListUtils;
import io.prilator.utils.ParentChildTouchListener;
import io.prilator.utils.TimeUtils;
import io.prilator.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ActivityPostDetails extends ActivityBase {
    /**
     * Extra key shared by startThis, which writes the PostBean, and onCreate, which reads it back.
     */
    private static final String KEY_POST_BEAN = "KEY_POST_BEAN";
    /**
     * Number of comments asked for per request; load more passes the current comment count as the
     * offset, so with 10 comments loaded the next request starts at 10.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Rows placed before the first comment; the adapter shifts comment indices by it, so adapter
     * position 3 shows mCommentData.get(2).
     */
    private static final int HEADER_NUMBER = 1;
    private static final int FOOTER_NUMBER = 1;

    @Bind(R.id.recycler_view)
    RecyclerView mCommentsRv;
    /**
     * Set by a ViewHolder built from the header layout and handed to PopupWindowShare by the share
     * menu item; it stays null until a header holder has been created.
     */
    private View mSharedView;
    /**
     * Backing list the adapter reads; only getMore and removeComment change it, and both then call
     * notifyDataSetChanged.
     */
    private List<CommentBean> mCommentData = new ArrayList<>();
    private MainAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private PullUpLoadMoreItemTouchListener<MainAdapter> mLoadMoreListener;
    /**
     * True until the first comment response arrives; it keeps an empty first page from showing the
     * "no more" toast.
     */
    private volatile boolean mFirst = true;
    /**
     * Written from the background-thread EventPostDeleted handler and read on the main thread,
     * hence volatile.
     */
    private volatile boolean mPostDeleted;
    /**
     * Read from the intent in onCreate; the header row binds this same instance, so count changes
     * made on it show after notifyDataSetChanged.
     */
    private PostBean mPostBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        // Returns true for the three item ids it handles and false for any other, so unhandled
        // items fall through to other handling.
        initToolbar(this, "详情").setOnMenuItemClickListener(item -> {
            boolean handled = true;
            switch (item.getItemId()) {
                case R.id.remove:
                    DialogDeleteOk dialog = new DialogDeleteOk(this);
                    // Deletion runs only after the dialog is confirmed; on success EventRemovePost
                    // carries the post to subscribers before the screen closes, otherwise a toast
                    // reports failure.
                    dialog.setOkListener(v ->
                            NetworkService
                                    .delPost(mPostBean.getId())
                                    .subscribe(resultBean -> {
                                        if (resultBean.isSuccess()) {
                                            EventBus.getDefault().post(new EventRemovePost(mPostBean));
                                            AndroidUtils.activityFinish(this);
                                        } else {
                                            ToastUtil.show(this, "删除帖子失败");
                                        }
                                    }, new ErrorHandlerForRxWithToast("删除帖子失败"))

                    );
                    dialog.show();
                    break;
                case R.id.share:
                    PopupWindowShare.share(mSharedView);
                    break;
                case R.id.report:
                    // The report popup is sized from the current display metrics and told which
                    // post it concerns.
                    PopupWindowReport popupWindowReport = new PopupWindowReport(getResources().getDisplayMetrics(), mPostBean);
                    popupWindowReport.showAtCenterOfScreen();
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        });
        // Binding must follow setContentView so mCommentsRv and the @OnClick handler find their
        // views.
        ButterKnife.bind(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for the first page, which replaces the shown comments once
                // a non-empty page returns.
                getMore(PAGE_SIZE, 0);
            }
        });

        mLayoutManager = new LinearLayoutManager(this);
        mCommentsRv.setLayoutManager(mLayoutManager);
        mCommentsRv.addItemDecoration(new HorizontalSeparator(getResources().getColor(R.color.gray_bg), 1));
        mCommentsRv.setAdapter(mAdapter = new MainAdapter());
        // Pull-up load more uses the number of comments already held as the offset, continuing
        // where the list ends.
        mCommentsRv.addOnItemTouchListener(mLoadMoreListener = new PullUpLoadMoreItemTouchListener<>(mLayoutManager, mAdapter)
                .setOnLoadMoreListener(new PullUpLoadMoreItemTouchListener.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        getMore(PAGE_SIZE, mCommentData.size());
                    }
                }));

        // Must run before getMore below, which reads mPostBean's id, and before the adapter binds
        // the header row.
        mPostBean = (PostBean) getIntent().getSerializableExtra(KEY_POST_BEAN);
        getMore(PAGE_SIZE, 0);
        // Registration lets the onEvent methods receive EventAddComment and EventPostDeleted;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds "from  hint  to" and styles only the hint. With from "Ann", the hint starts at 3 + 2
     * = 5 and ends at 5 + hint length, even when from itself holds the hint's text.
     */
    private static Spannable getReply(String from, String to, Context context) {
        SpannableStringBuilder ssb;
        String hint = context.getString(R.string.reply_);
        ssb = new SpannableStringBuilder();
        StringBuilder sb = new StringBuilder();
        sb.append(from).append("  ").append(hint).append("  ").append(to);

        TextAppearanceSpan replyHintStyleSpan = new TextAppearanceSpan(context, R.style.reply_style);
        int start = from.length() + 2;
        int end = start + hint.length();
        ssb.append(sb.toString());
        ssb.setSpan(replyHintStyleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @OnClick(R.id.post_details_bottom)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_details_bottom:
                // Once the post is known to be deleted, tapping the bottom bar only shows a toast
                // and opens no reply screen.
                if (mPostDeleted) {
                    ToastUtil.show(this, R.string.post_deleted);
                    break;
                }
                // Replying to the post passes the post id in both id slots and 0 last, where a
                // comment-row tap passes the comment's id and 1.
                ActivityReplyPost.startThis(this, mPostBean.getId(), mPostBean.getId(), mPostBean.getNickname(), 0);
                break;
            default:
                break;
        }
    }

    /**
     * Bumps the post's comment count so the header updates at once, then reloads the first page to
     * pick up the new comment.
     */
    public void onEventMainThread(EventAddComment event) {
        mPostBean.setCommentCount(mPostBean.getCommentCount() + 1);
        mAdapter.notifyDataSetChanged();
        getMore(PAGE_SIZE, 0);
    }

    /**
     * Both the success and error paths stop the refresh spinner. A non-empty page replaces the
     * list when startCount is 0 and is appended otherwise; an empty page keeps the current list
     * and, after the first load, shows "no more" and resets the load-more flag. An unsuccessful
     * result changes no data.
     */
    private void getMore(int pageSize, int startCount) {
        NetworkService
                .getCommentList(mPostBean.getId(), pageSize, startCount)
                .subscribe(resultBean -> {
                            swipeRefreshLayout.setRefreshing(false);
                            if (resultBean.isSuccess()) {
                                // The result's data string is parsed as a JSON array of comments.
                                List<CommentBean> commentBeanList = JSON.parseArray(resultBean.getData(), CommentBean.class);
                                if (!ListUtils.isEmpty(commentBeanList)) {
                                    // Clearing happens only when a non-empty page arrives, so a
                                    // refresh that returns nothing leaves the old comments on
                                    // screen.
                                    if (startCount == 0) {
                                        mCommentData.clear();
                                    }
                                    mCommentData.addAll(commentBeanList);
                                    mAdapter.notifyDataSetChanged();
                                } else if (!mFirst) {
                                    ToastUtil.show(this, R.string.no_more);
                                    // Only this empty-page branch resets the listener's loading
                                    // flag; a page with items does not call it here.
                                    setLoadingMoreFalse();
                                }
                            }
                            // Cleared after any successful response, even an unsuccessful result,
                            // so later empty pages do show the toast.
                            mFirst = false;
                        },
                        new ErrorHandlerForRxWithPostDeleted(mPostBean.getId()) {
                            @Override
                            public void call(Throwable throwable) {
                                super.call(throwable);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                );
    }

    // Clears the load-more listener's "isLoadingMore" flag through reflection
    private void setLoadingMoreFalse() {
        // Class.getField looks up public fields, including inherited ones; a missing field or
        // denied access is printed and the flag is left as it was.
        Class c = mLoadMoreListener.getClass();
        try {
            Field field = c.getField("isLoadingMore");
            field.setAccessible(true);
            field.setBoolean(mLoadMoreListener, false);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The PostBean travels as a Serializable extra, so it must be serializable for onCreate to
     * read it back.
     */
    public static void startThis(Activity activity, PostBean postBean) {
        Intent intent = new Intent(activity, ActivityPostDetails.class).putExtra(KEY_POST_BEAN, postBean);
        AndroidUtils.startActivity(activity, intent);
    }

    @Override
    public void onBackPressed() {
        // Back posts EventRefreshPostList before closing; leaving through a successful delete
        // finishes without posting it.
        EventBus.getDefault().post(new EventRefreshPostList());
        AndroidUtils.activityFinish(this);
    }

    /**
     * Runs on an EventBus background thread and only sets the flag that other code checks.
     */
    public void onEventBackgroundThread(EventPostDeleted event) {
        mPostDeleted = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The post's author id is compared with equals to the signed-in user's uid, so it must be
        // non-null; owners get the menu holding remove, others the other menu.
        boolean isMine = mPostBean.getAuthorId().equals(PrilatorApplication.getUserInfo().getUid());
        getMenuInflater().inflate(isMine ? R.menu.menu_popup_post_more_mine : R.menu.menu_popup_post_more_other, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Serves both layouts: views found only in the header stay null in comment rows, and
     * removeView stays null in header rows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView contentTv;
        private TextView timeTv;
        private ImageView headPortraiIv;
        private TextView circleNameTv;
        private ImageView bigImageIv;
        private GridView smallImagesGv;
        private View imageContainerView;
        private TextView likeNumberTv;
        private ImageView likeView;
        private TextView commentNumberTv;
        private View removeView;

        public ViewHolder(View v) {
            super(v);
            // Only rows tagged with a CommentBean get the copy popup; the listener returns true in
            // every case, so the long press is consumed on the header row too.
            v.setOnLongClickListener(view -> {
                Object tag = view.getTag();
                if (tag instanceof CommentBean) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    final CommonPopupWindow popupWindow = new CommonPopupWindow(R.layout.popup_copy,
                            BasePopWindow.DEFAULT_BACKGROUND_COLOR, dm.widthPixels, dm.heightPixels, false);
                    View selector = popupWindow.getContentView().findViewById(R.id.copy);
                    // Copies the comment text captured from the row's tag at long-press time, then
                    // closes the popup.
                    selector.setOnClickListener(copyView -> {
                        ClipboardManagerUtils.copy(((CommentBean) tag).getContent(), view.getContext());
                        popupWindow.dismiss();
                    });
                    popupWindow.showAtCenterOfScreen();
                }
                return true;
            });
            contentTv = (TextView) v.findViewById(R.id.content);
            likeView = (ImageView) v.findViewById(R.id.like);
            // The tag set in setup decides which doLike overload runs, so the click acts on
            // whatever item the row is bound to now.
            likeView.setOnClickListener(view -> {
                Object tag = view.getTag();
                if (tag instanceof CommentBean) {
                    doLike((CommentBean) tag);
                } else if (tag instanceof PostBean) {
                    doLike((PostBean) tag);
                }
            });
            titleTv = (TextView) v.findViewById(R.id.title);
            timeTv = (TextView) v.findViewById(R.id.time);
            headPortraiIv = (ImageView) v.findViewById(R.id.head_portrait);
            likeNumberTv = (TextView) v.findViewById(R.id.like_number);

            // Presence of the remove view tells the row kind: the header layout has none, comment
            // rows do.
            View removeView = v.findViewById(R.id.remove);
            if (removeView == null) {
                // Each header holder created overwrites mSharedView with its own row.
                mSharedView = v;
                circleNameTv = (TextView) v.findViewById(R.id.circle_name);
                bigImageIv = (ImageView) v.findViewById(R.id.big_image);
                smallImagesGv = (GridView) v.findViewById(R.id.grid_view_small_images);
                commentNumberTv = (TextView) v.findViewById(R.id.comment_number);
                imageContainerView = v.findViewById(R.id.image_container);

                bigImageIv.setOnClickListener(view -> ActivityBrowserImages.startThis((String) view.getTag()));
                smallImagesGv.setOnItemClickListener((AdapterView<?> adapterView, View view, int i, long l) -> {
                    // The clicked cell's URL is cut at the first '?', e.g. "a.jpg?w=1" becomes
                    // "a.jpg", and its index is looked up in the picture list stored as the grid's
                    // tag by setup; the cell view's tag must be a String.
                    String url = ((String) view.getTag()).split("\\?")[0];
                    ArrayList<String> urlList = new ArrayList<>();
                    urlList.addAll((List<String>) adapterView.getTag());
                    ActivityBrowserImages.startThis(urlList.indexOf(url), urlList);
                });
            } else {
                this.removeView = removeView;
                // Tapping a comment row opens the reply screen aimed at that comment and its
                // author's nickname.
                v.setOnClickListener(view -> {
                    Object tag = view.getTag();
                    if (tag instanceof CommentBean) {
                        CommentBean commentBean = (CommentBean) tag;
                        ActivityReplyPost.startThis(ActivityPostDetails.this, mPostBean.getId(), commentBean.getId(), commentBean.getNickname(), 1);
                    }
                });
                this.removeView.setOnClickListener(view -> removeComment((CommentBean) view.getTag()));
                // Touch handling on the row is given the like and remove children explicitly.
                v.setOnTouchListener(new ParentChildTouchListener(v, new View[]{v.findViewById(R.id.like), v.findViewById(R.id.remove)}));
            }
        }

        /**
         * After confirmation and a successful delete, the comment is removed with List.remove,
         * which matches by equals; the post's count drops only if something was removed, so a
         * second success for the same bean does not decrement twice.
         */
        private void removeComment(CommentBean commentBean) {
            DialogDeleteOk dialog = new DialogDeleteOk(ActivityPostDetails.this);
            dialog.setOkListener(view -> {
                NetworkService
                        .delComment(commentBean.getId())
                        .subscribe(resultBean -> {
                            if (resultBean.isSuccess()) {
                                if (mCommentData.remove(commentBean)) {
                                    mPostBean.setCommentCount(mPostBean.getCommentCount() - 1);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.show(ActivityPostDetails.this, R.string.failure_of_remove_comment);
                            }
                        }, new ErrorHandlerForRxWithToast(ActivityPostDetails.this, R.string.failure_of_remove_comment));
            });
            dialog.show();
        }

        private void doLike(final CommentBean commentBean) {
            // The button stays disabled for the whole request and is re-enabled on success and on
            // error alike, which prevents overlapping toggles.
            likeView.setEnabled(false);
            // The current like state picks the request: a liked comment is unliked, otherwise it
            // is liked.
            if (commentBean.isIsLike()) {
                NetworkService
                        .removeCommentLike(commentBean.getId())
                        .subscribe(resultBean -> {
                            likeView.setEnabled(true);
                            if (resultBean.isSuccess()) {
                                // The new count comes from the response's likeCount field;
                                // fastjson's getIntValue gives 0 when the key is absent.
                                int likeCount = JSON.parseObject(resultBean.getData()).getIntValue("likeCount");
                                setLikeForComment(commentBean, false, likeCount);
                            } else {
                                ToastUtil.show(ActivityPostDetails.this, R.string.failure_of_cancelling_like);
                            }
                        }, new ErrorHandlerForRxWithToast(ActivityPostDetails.this, R.string.failure_of_cancelling_like) {
                            @Override
                            public void call(Throwable throwable) {
                                super.call(throwable);
                                likeView.setEnabled(true);
                            }
                        });
            } else {
                NetworkService
                        .recordCommentLike(commentBean.getId(), mPostBean.getId())
                        .subscribe(resultBean -> {
                            likeView.setEnabled(true);
                            if (resultBean.isSuccess()) {
                                int likeCount = JSON.parseObject(resultBean.getData()).getIntValue("likeCount");
                                setLikeForComment(commentBean, true, likeCount);
                            } else {
                                ToastUtil.show(ActivityPostDetails.this, R.string.failure_of_clicking_like);
                            }
                        }, new ErrorHandlerForRxWithToast(ActivityPostDetails.this, R.string.failure_of_clicking_like) {
                            @Override
                            public void call(Throwable throwable) {
                                super.call(throwable);
                                likeView.setEnabled(true);
                            }
                        });
            }
        }

        private void doLike(final PostBean postBean) {
            likeView.setEnabled(false);
            // One error handler serves both branches and re-enables the like button after it has
            // run.
            Action1<Throwable> onError = new ErrorHandlerForRxWithPostDeleted(mPostBean.getId()) {
                @Override
                public void call(Throwable throwable) {
                    super.call(throwable);
                    likeView.setEnabled(true);
                }
            };
            if (postBean.isIsLike()) {
                NetworkService
                        .removePostLike(postBean.getId())
                        .subscribe(resultBean -> {
                            likeView.setEnabled(true);
                            if (resultBean.isSuccess()) {
                                int likeCount = JSON.parseObject(resultBean.getData()).getIntValue("likeCount");
                                setLikeForPost(false, likeCount);
                                // Subscribers receive the post id, the new count and the new
                                // state; an unsuccessful result here only re-enables the button,
                                // with no toast.
                                EventBus.getDefault().post(new EventRefreshPostLike(postBean.getId(), likeCount, false));
                            }
                        }, onError);
            } else {
                NetworkService
                        .recordPostLike(postBean.getId())
                        .subscribe(resultBean -> {
                            likeView.setEnabled(true);
                            if (resultBean.isSuccess()) {
                                int likeCount = JSON.parseObject(resultBean.getData()).getIntValue("likeCount");
                                setLikeForPost(true, likeCount);
                                EventBus.getDefault().post(new EventRefreshPostLike(postBean.getId(), likeCount, true));
                            }
                        }, onError);
            }
        }

        /**
         * Updates the comment that was liked; the row shows it only while it is still bound to
         * that comment.
         */
        private void setLikeForComment(CommentBean commentBean, boolean like, int likeCount) {
            commentBean.setIsLike(like);
            commentBean.setLikeCount(likeCount);
            if (likeView.getTag() == commentBean) {
                PostCommentUtils.setLikeNumber(commentBean.getLikeCount(), likeNumberTv);
                likeView.setImageResource(like ? R.mipmap.icon_like_on : R.mipmap.icon_like_off);
            }
        }

        private void setLikeForPost(boolean like, int likeCount) {
            // If the post has been deleted, the server's new state is not stored and only a toast
            // appears.
            if (mPostDeleted) {
                ToastUtil.show(ActivityPostDetails.this, R.string.post_deleted);
            } else {
                // Updates the PostBean the like view is tagged with, which for the header is
                // mPostBean itself, then announces the change with EventUpdatePostLike.
                PostBean postBean = ((PostBean) likeView.getTag());
                postBean.setIsLike(like);
                postBean.setLikeCount(likeCount);
                PostCommentUtils.setLikeNumber(postBean.getLikeCount(), likeNumberTv);
                likeView.setImageResource(like ? R.mipmap.icon_like_on : R.mipmap.icon_like_off);
                EventBus.getDefault().post(new EventUpdatePostLike(like, postBean.getId()));
            }
        }

        /**
         * Tags likeView and itemView with the bound object so click handlers read the row's
         * current item after recycling.
         */
        void setup(Object object) {
            likeView.setTag(object);
            itemView.setTag(object);
            if (object instanceof PostBean) {
                PostBean postBean = (PostBean) object;

                circleNameTv.setText(postBean.getGroupName());
                likeView.setImageResource(postBean.isIsLike() ? R.mipmap.icon_like_on : R.mipmap.icon_like_off);
                contentTv.setText(postBean.getContent());
                ImageLoader.getInstance().displayImage(postBean.getAvatar(), headPortraiIv, ImageUtils.getDefaultCacheOptions());

                titleTv.setText(postBean.getNickname());
                timeTv.setText(TimeUtils.formatTime(postBean.getCreateTimestamp()));

                PostCommentUtils.setLikeNumber(postBean.getLikeCount(), likeNumberTv);
                PostCommentUtils.setCommentNumber(postBean.getCommentCount(), commentNumberTv);

                List<String> images = postBean.getPictures();
                // A post without pictures hides the whole image area.
                if (ListUtils.isEmpty(images)) {
                    imageContainerView.setVisibility(View.GONE);
                } else {
                    imageContainerView.setVisibility(View.VISIBLE);

                    // With exactly one picture the big image is used; its URL tag lets the load
                    // callback skip bitmaps for a row rebound to another URL.
                    if (images.size() == 1) {
                        bigImageIv.setVisibility(View.VISIBLE);
                        smallImagesGv.setVisibility(View.GONE);
                        String url = images.get(0);
                        PostCommentUtils.adjustBigImageSize(url, bigImageIv);
                        bigImageIv.setTag(url);
                        ImageLoader.getInstance().displayImage(url, bigImageIv, ImageUtils.getDefaultCacheOptions(), new DefaultImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Sets the bitmap only when the view's tag still equals the loaded
                                // URL, so a recycled view keeps its newer image.
                                if (imageUri.equals(view.getTag())) {
                                    ((ImageView) view).setImageBitmap(loadedImage);
                                }
                            }
                        });
                    } else {
                        bigImageIv.setVisibility(View.GONE);
                        smallImagesGv.setVisibility(View.VISIBLE);
                        List<String> smallPhotos = images;
                        if (!ListUtils.isEmpty(smallPhotos)) {
                            smallImagesGv.setTag(smallPhotos);
                            smallImagesGv.setAdapter(new SmallPhotoGridAdapter(smallPhotos, getLayoutInflater()));

                            ViewGroup.LayoutParams lp = smallImagesGv.getLayoutParams();
                            int width = (int) getResources().getDimension(R.dimen.comment_small_photo_dimen);
                            int gap = (int) getResources().getDimension(R.dimen.comment_small_photo_gap);
                            // Rows are the picture count divided by 3, rounded up: 4 pictures give
                            // (4 + 2) / 3 = 2 rows, so height is 2 widths plus 1 gap while width
                            // is always 3 widths plus 2 gaps.
                            int line = (smallPhotos.size() + 2) / 3;
                            lp.width = width * 3 + gap * 2;
                            lp.height = width * line + (line - 1) * gap;
                            smallImagesGv.setLayoutParams(lp);
                        }
                    }

                }
            } else {
                setupForCommentBean((CommentBean) object);
            }
        }

        private void setupForCommentBean(CommentBean commentBean) {
            // The remove control shows only on comments written by the signed-in user, whose uid
            // is compared with equals.
            removeView.setVisibility(commentBean.getAuthorId().equals(PrilatorApplication.getUserInfo().getUid()) ? View.VISIBLE : View.GONE);
            removeView.setTag(commentBean);
            contentTv.setText(commentBean.getContent());
            timeTv.setText(TimeUtils.formatTime(commentBean.getCreateTimestamp()));
            String replyUser = commentBean.getReplyUser();
            // Without a reply target the title is just the nickname; otherwise getReply builds the
            // styled reply line.
            if (TextUtils.isEmpty(replyUser)) {
                titleTv.setText(commentBean.getNickname());
            } else {
                titleTv.setText(getReply(commentBean.getNickname(), replyUser, ActivityPostDetails.this));
            }
            String url = commentBean.getAvatar();
            // The default portrait is shown first so a recycled row does not keep the previous
            // avatar while the new one loads.
            headPortraiIv.setImageResource(R.mipmap.default_head_portrait);
            headPortraiIv.setTag(url);
            ImageLoader.getInstance().displayImage(url, headPortraiIv, ImageUtils.getDefaultCacheOptions(), new UrlImageLoadingListener());
            PostCommentUtils.setLikeNumber(commentBean.getLikeCount(), likeNumberTv);
            likeView.setImageResource(commentBean.isIsLike() ? R.mipmap.icon_like_on : R.mipmap.icon_like_off);
        }
    }

    class MainAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is the layout resource id itself, so it can be inflated directly.
            View v = getLayoutInflater().inflate(viewType, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions below HEADER_NUMBER, here only 0, use the header layout; all others use
            // the comment layout.
            return position < HEADER_NUMBER ? R.layout.rv_header_post_details : R.layout.rv_item_post_details;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < HEADER_NUMBER) {
                holder.setup(mPostBean);
            } else {
                holder.setup(mCommentData.get(position - HEADER_NUMBER));
            }
        }

        @Override
        public int getItemCount() {
            // One more than the comment count, so the header row shows even before any comment
            // loads.
            return mCommentData.size() + HEADER_NUMBER;
        }
    }
}
