/*
 * Shows one post in a list row and handles what the user does with it. setup stores the PostBean
 * as the view's tag and fills in the avatar, texts and counts, plus either one large image or a
 * three-column grid of thumbnails. The click, long-click, like and menu handlers wired in
 * onFinishInflate and onClick all read the post back from that tag, so they rely on setup having
 * run. Liking calls NetworkService and writes the returned count into the bean, and deleting
 * announces the removal on EventBus.
 */
package io.prilator.connect.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import io.prilator.adapter.IAdapterViewSetup;
import io.prilator.adapter.OnNotifyAdapterListener;
import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.adpterview.SmallPhotoGridAdapter;
import io.prilator.connect.busevent.EventRemovePost;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithToast;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.ui.DialogDeleteOk;
import io.prilator.connect.ui.activity.ActivityBrowserImages;
import io.prilator.connect.ui.activity.ActivityPostDetails;
import io.prilator.connect.utils.PostCommentUtils;
import io.prilator.data.model.PostBean;
import io.prilator.defaultclass.UrlImageLoadingListener;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ClipboardManagerUtils;
import io.prilator.utils.ImageUtils;
import io.prilator.utils.ListUtils;
import io.prilator.utils.ParentChildTouchListener;
import io.prilator.utils.TimeUtils;
import io.prilator.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ViewPostItem extends LinearLayout implements IAdapterViewSetup {

    public ViewPostItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPostItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewPostItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Bind(R.id.head_portrait)
    ImageView mHeadPortraitIv;
    @Bind(R.id.title)
    TextView mTitleTv;
    @Bind(R.id.content)
    TextView mContentTv;
    @Bind(R.id.image_container)
    View mImageContainerV;
    @Bind(R.id.big_image)
    ImageView mBigImageIv;
    @Bind(R.id.grid_view_small_images)
    GridView mSmallImageGv;
    @Bind(R.id.time)
    TextView mTimeTv;
    @Bind(R.id.comment_number)
    TextView mCommentNumberTv;
    @Bind(R.id.like_number)
    TextView mLikeNumberTv;
    @Bind(R.id.like)
    ImageView mLikeIv;
    @Bind(R.id.more)
    View mMoreView;
    @Bind(R.id.circle_name)
    TextView mCircleNameTv;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding runs first because every listener below reads the bound fields.
        ButterKnife.bind(this);
        // Tapping the row opens the details of whatever post setup last tagged it with, started
        // from the current activity that PrilatorActivityLifeCycle reports.
        setOnClickListener(view -> {
            ActivityPostDetails.startThis(PrilatorActivityLifeCycle.getCurrentActivity(), (PostBean) getTag());
        });
        // The big image's tag is the url that setup built from the single picture plus the
        // big-image transform suffix.
        this.mBigImageIv.setOnClickListener(view -> {
            ActivityBrowserImages.startThis((String) view.getTag());
        });
        this.mSmallImageGv.setOnItemClickListener((parent, view, position, id) -> {
            // the item tag is the thumbnail url; strip the transform query to find the original
            String url = ((String) view.getTag()).split("\\?")[0];

            // The grid's own tag holds the post's picture list, so indexOf finds the tapped
            // picture's position, or -1 if no entry equals the stripped url. The list is copied
            // before being handed on.
            ArrayList<String> urls = new ArrayList<>();
            urls.addAll((List<String>) parent.getTag());
            ActivityBrowserImages.startThis(urls.indexOf(url), urls);
        });
        setOnTouchListener(new ParentChildTouchListener(this, new View[]{
                mMoreView, findViewById(R.id.like), mBigImageIv
        }));

        // The small-image transform is kept in PostCommentUtils and built once, by the first item
        // inflated; later items find it already set. If dipToPixel gives 150 for 75 dp, the suffix
        // becomes ?imageMogr2/thumbnail/!150x150r/gravity/Center/crop/150x150, a square thumbnail
        // at that pixel size.
        if (PostCommentUtils.getQiniuSmallImageTransformer() == null) {
            int dimen = AndroidUtils.dipToPixel(75.0F, getContext());
            PostCommentUtils.setQiniuSmallImageTransform(
                    "?imageMogr2/thumbnail/!" + dimen + "x" + dimen + "r/gravity/Center/crop/" + dimen + "x" + dimen
            );
            PostCommentUtils.getMaxDimention();
        }
        // A long press opens a copy popup sized to the whole screen. Its copy button puts the
        // tagged post's content on the clipboard and closes the popup. Returning true consumes the
        // press so the row's click does not also fire.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DisplayMetrics dm = ViewPostItem.this.getResources().getDisplayMetrics();
                final CommonPopupWindow window = new CommonPopupWindow(R.layout.popup_copy, BasePopWindow.DEFAULT_BACKGROUND_COLOR, dm.widthPixels, dm.heightPixels, false);
                View copyView = window.getContentView().findViewById(R.id.copy);
                copyView.setOnClickListener(vv -> {
                    ClipboardManagerUtils.copy(((PostBean) getTag()).getContent(), ViewPostItem.this.getContext());
                    window.dismiss();
                });
                window.showAtCenterOfScreen();
                return true;
            }
        });
    }

    /**
     * Handles the like and more views; the binder routes their clicks here through debouncing
     * listeners.
     */
    @OnClick({R.id.like, R.id.more})
    void onClick(View view) {
        PostBean postBean = (PostBean) getTag();
        switch (view.getId()) {
            case R.id.like:
                // The like icon stays disabled while a request is in flight, so only one like or
                // unlike is pending at a time. Both the success callback and onError re-enable it.
                mLikeIv.setEnabled(false);
                Action1<Throwable> onError = new DefaultErrorHandlerForRx() {
                    @Override
                    public void call(Throwable throwable) {
                        super.call(throwable);
                        mLikeIv.setEnabled(true);
                    }
                };
                // The current isIsLike value picks the request: a liked post is unliked, otherwise
                // it is liked.
                if (postBean.isIsLike()) { // delete
                    NetworkService.removePostLike(postBean.getId())
                            .subscribe(resultBean -> {
                                mLikeIv.setEnabled(true);
                                // On success, the server's count is read from the likeCount key of
                                // the data JSON, and getIntValue gives 0 if the key is missing. A
                                // response without success only re-enables the icon and leaves the
                                // post unchanged.
                                if (resultBean.isSuccess()) {
                                    int likeCount = JSON.parseObject(resultBean.getData()).getIntValue("likeCount");
                                    setLike(postBean, false, likeCount);
                                }
                            }, onError);
                } else { // add
                    NetworkService.recordPostLike(postBean.getId())
                            .subscribe(resultBean -> {
                                mLikeIv.setEnabled(true);
                                if (resultBean.isSuccess()) {
                                    int likeCount = JSON.parseObject(resultBean.getData()).getIntValue("likeCount");
                                    setLike(postBean, true, likeCount);
                                }
                            }, onError);
                }
                break;
            case R.id.more:
                PopupMenu popupMenu = new PopupMenu(getContext(), mMoreView);
                // The mine menu is inflated when the post's authorId equals the current user's
                // uid, and the other menu otherwise.
                popupMenu.inflate(postBean.getAuthorId().equals(PrilatorApplication.getUserInfo().getUid())
                        ? R.menu.menu_popup_post_more_mine : R.menu.menu_popup_post_more_other);
                popupMenu.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.report:
                            final PopupWindowReport popupWindowReport = new PopupWindowReport(getResources().getDisplayMetrics(), postBean);
                            popupWindowReport.showAtCenterOfScreen();
                            return true;
                        case R.id.share:
                            PopupWindowShare.share(this);
                            return true;
                        case R.id.remove:
                            // Deletion happens only after the dialog's ok. Success posts
                            // EventRemovePost with this bean on the default EventBus for its
                            // subscribers, while both a failed result and an error show the same
                            // toast text.
                            new DialogDeleteOk(getContext())
                                    .setOkListener(v -> {
                                        NetworkService.delPost(postBean.getId())
                                                .subscribe(resultBean -> {
                                                    if (resultBean.isSuccess()) {
                                                        EventBus.getDefault().post(new EventRemovePost(postBean));
                                                    } else {
                                                        ToastUtil.show(getContext(), "删除帖子失败");
                                                    }
                                                }, new ErrorHandlerForRxWithToast("删除帖子失败"));
                                    })
                                    .show();
                            return true;
                        // Ids not handled here return false, so the menu treats the item as not
                        // consumed.
                        default:
                            return false;
                    }
                });
                popupMenu.show();
                break;
        }
    }

    /**
     * Writes into the liked post's bean itself, so a view that is later rebound to it shows the
     * new state. This view shows it only while it is still bound to that post.
     */
    private void setLike(PostBean postBean, boolean like, int likeCount) {
        postBean.setIsLike(like);
        postBean.setLikeCount(likeCount);

        // The check is by reference, not equals, so a view rebound to another bean with the same
        // id is left alone.
        if (getTag() == postBean) {
            PostCommentUtils.setLikeNumber(postBean.getLikeCount(), mLikeNumberTv);
            mLikeIv.setImageResource(like ? R.mipmap.icon_like_on : R.mipmap.icon_like_off);
        }
    }

    @Override
    public void setup(Object object) {
        // Objects that are not a PostBean leave the view as it was.
        if (object instanceof PostBean) {
            setTag(object);
            PostBean postBean = (PostBean) object;
            mLikeIv.setImageResource(postBean.isIsLike() ? R.mipmap.icon_like_on : R.mipmap.icon_like_off);
            PostCommentUtils.setLikeNumber(postBean.getLikeCount(), mLikeNumberTv);
            PostCommentUtils.setCommentNumber(postBean.getCommentCount(), mCommentNumberTv);
            mContentTv.setText(postBean.getContent());
            mTitleTv.setText(postBean.getNickname());
            mCircleNameTv.setText(postBean.getGroupName());
            String headPortraitUrl = postBean.getAvatar();
            // The default avatar is set before the load starts, so a reused row does not show the
            // previous post's avatar while the new one loads.
            mHeadPortraitIv.setImageResource(R.mipmap.default_head_portrait);
            ImageLoader.getInstance().displayImage(headPortraitUrl, mHeadPortraitIv, ImageUtils.getDefaultCacheOptions(), new UrlImageLoadingListener());
            mTimeTv.setText(TimeUtils.formatTime(postBean.getCreateTimestamp()));

            List<String> images = postBean.getPictures();
            // The picture count chooses the layout: none hides the whole image area, exactly one
            // shows the big image, and two or more show the thumbnail grid.
            if (ListUtils.isEmpty(images)) {
                mImageContainerV.setVisibility(GONE);
            } else {
                mImageContainerV.setVisibility(VISIBLE);
                if (images.size() == 1) {
                    mBigImageIv.setVisibility(VISIBLE);
                    mSmallImageGv.setVisibility(GONE);
                    // The url with the big-image transform goes into the tag for the click handler
                    // and is also used to size the view before loading.
                    String url = images.get(0) + PostCommentUtils.getQiniuBigImageTransformer();
                    mBigImageIv.setTag(url);
                    PostCommentUtils.adjustBigImageSize(url, mBigImageIv);
                    ImageLoader.getInstance().displayImage(url, mBigImageIv, ImageUtils.getDefaultCacheOptions(), new UrlImageLoadingListener());
                } else {
                    mBigImageIv.setVisibility(GONE);
                    mSmallImageGv.setVisibility(VISIBLE);
                    List<String> photos = images;
                    if (!ListUtils.isEmpty(photos)) {
                        // The grid's tag keeps the raw picture list for the item click handler.
                        mSmallImageGv.setTag(photos);
                        SmallPhotoGridAdapter adapter = new SmallPhotoGridAdapter(photos, LayoutInflater.from(getContext()));
                        mSmallImageGv.setAdapter(adapter);
                        ViewGroup.LayoutParams layoutParams = mSmallImageGv.getLayoutParams();
                        int photoDimen = (int) getContext().getResources().getDimension(R.dimen.comment_small_photo_dimen);
                        int photoGap = (int) getContext().getResources().getDimension(R.dimen.comment_small_photo_gap);
                        // The grid has three columns: rows is the ceiling of size / 3, and the
                        // grid's size is fixed to fit the photos exactly, with no gaps at the
                        // edges. With 5 photos, rows is (5 + 2) / 3 = 2, width is 3 * dimen + 2 *
                        // gap, and height is 2 * dimen + 1 * gap.
                        int rows = (photos.size() + 3 - 1) / 3;
                        layoutParams.width = photoDimen * 3 + photoGap * 2;
                        layoutParams.height = photoDimen * rows
                                + (rows - 1) * photoGap;
                        mSmallImageGv.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }


    @Override
    public void setOnNotifyAdapterListener(OnNotifyAdapterListener onNotifyAdapterListener) {

    }
}
