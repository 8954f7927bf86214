/*
 * Runs the settings screen: it shows the user's avatar, lets them pick a bundled portrait or a
 * photo, toggles four switches, clears caches and logs out. onCreate binds the views, fills the
 * horizontal portrait picker and the avatar, then restores each switch from
 * SharedPreferencesUtils. The two push switches save their new state only after the server accepts
 * it, while the other two save locally at once. Tapping the avatar expands or collapses the picker
 * by changing the top margin of the views below it. In the next pre-draw pass, those views are
 * animated from their old positions into the new layout.
 */
package io.prilator.connect.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.widget.Switch;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.adpterview.HeadPortraitAdapter;
import io.prilator.connect.adpterview.HeadPortraitViewHolder;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.utils.HeadPortraitUtils;
import io.prilator.connect.view.DialogTip;
import io.prilator.connect.xiaomi.XiaomiUtils;
import io.prilator.data.model.ResultBean;
import io.prilator.defaultclass.DefaultAnimatorListener;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.AppConfig;
import io.prilator.utils.GetPhotoUtils;
import io.prilator.utils.SharedPreferencesUtils;
import io.prilator.utils.ToastUtil;

/**
 * Settings page.
 */

public class ActivitySetting extends ActivityBase {
    /**
     * Length in milliseconds of the picker's fade; the slides use a fixed 400 ms.
     */
    private final long mAnimationDuration = 500;
    /**
     * Resource ID of the last bundled portrait chosen, updated by the picker's click handler.
     */
    private int mHeadPortraitResId = R.mipmap.default_head_portrait;
    private HeadPortraitAdapter mAdapter;
    private Uri mPhotoUri;
    /**
     * Y positions of the two views below the picker, captured before a relayout so startAnimation
     * can offset them back to where they were.
     */
    private float mOthersLastY;
    private float mDoneLastY;
    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    @Bind(R.id.response_to_me) Switch mResponseToMeSwitch;
    @Bind(R.id.like_me) Switch mLikeMeSwitch;
    @Bind(R.id.circle_enable) Switch mCircleEnableSwitch;
    @Bind(R.id.receive_private_msg) Switch mReceivePrivateMsgSwitch;
    @Bind(R.id.others) View mOthersV;
    @Bind(R.id.done) View mDoneV;
    @Bind(R.id.head_portrait) RoundedImageView mHeadPortraitIv;
    @Bind(R.id.select_head_portrait) View mSelectHeadPortraitV;
    @Bind(R.id.recycler_view) RecyclerView mHeadPortraitRv;
    @Bind(R.id.version) TextView mVersionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Only the logout menu item has an action; the menu itself is inflated in
        // onCreateOptionsMenu.
        initToolbar(this, "设置").setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mi) {
                switch (mi.getItemId()) {
                    case R.id.logout:
                        logout();
                        break;
                }
                return false;
            }
        });
        // Binding must follow setContentView, because the binder looks up views in the layout just
        // set, and must precede initHeadPortrait and every use of the bound fields below.
        ButterKnife.bind(this);
        initHeadPortrait();
        String imgUrl = PrilatorApplication.getUserInfo().getPersonalInfo().getAvatar();
        if (imgUrl != null) {
            // An avatar URL that HeadPortraitUtils maps to a bundled portrait is shown from local
            // resources; any other URL is downloaded and cached both on disk and in memory. A null
            // URL leaves the layout's own image in place.
            Integer defaultAvatarResId = HeadPortraitUtils.getDefaultHeadPortraitResId(imgUrl);
            if (defaultAvatarResId != null) {
                mHeadPortraitIv.setImageResource(defaultAvatarResId);
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheOnDisk(true)
                                .cacheInMemory(true)
                                .build();
                ImageLoader.getInstance().displayImage(imgUrl, mHeadPortraitIv, options);
            }
        }
        // The stored state is applied before the listeners are attached, so opening the screen
        // sends nothing to the server.
        mResponseToMeSwitch.setChecked(SharedPreferencesUtils.enablerResponseToMe());
        mLikeMeSwitch.setChecked(SharedPreferencesUtils.enableLikeMe());
        // The server is asked to change the reply push setting first, and the preference is
        // written only when the response reports success; otherwise a network-error toast is
        // shown. Transport failures go to DefaultErrorHandlerForRx instead.
        mResponseToMeSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            NetworkService.enableReplyPush(isChecked)
                .subscribe(
                    (ResultBean resultBean) -> {
                        if (resultBean.isSuccess()) {
                            SharedPreferencesUtils.setEnableResponseToMe(isChecked);
                        } else {
                            ToastUtil.show(this, R.string.network_abnormal);
                        }
                    },
                    new DefaultErrorHandlerForRx()
                );
        });
        // Same server-then-save sequence, for the like push setting.
        mLikeMeSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            NetworkService.enableLikePush(isChecked)
                .subscribe(
                    (ResultBean resultBean) -> {
                        if (resultBean.isSuccess()) {
                            SharedPreferencesUtils.setEnableLikeMe(isChecked);
                        } else {
                            ToastUtil.show(this, R.string.network_abnormal);
                        }
                    },
                    new DefaultErrorHandlerForRx()
                );
        });
        // These two switches only touch local preferences, and their listeners are attached before
        // the stored value is applied.
        mCircleEnableSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            SharedPreferencesUtils.setEnableCircle(isChecked);
        });
        mCircleEnableSwitch.setChecked(SharedPreferencesUtils.enableCircle());
        mReceivePrivateMsgSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            SharedPreferencesUtils.setEnableReceivePrivateMsg(isChecked);
        });
        mReceivePrivateMsgSwitch.setChecked(SharedPreferencesUtils.enablerReceivePrivateMsg());
        mVersionTv.setText(AndroidUtils.getVersionName(this));
    }

    private void logout() {
        // The teardown runs only from the confirm action, in this order: unregister push, drop the
        // in-memory user info, wipe preferences and caches, then open the login screen.
        new DialogTip(this).set(
            getString(R.string.ok_log_out),
            view -> {
                XiaomiUtils.unregisterXiaomiPush(this);
                PrilatorApplication.clearUserInfo();
                SharedPreferencesUtils.clear();
                clearCaches();
                ActivityLogin.startThis(this);
            },
            null
        ).show();
    }

    /**
     * Delegates to AppConfig; shared by logout and the clear-cache button.
     */
    private void clearCaches() {
        AppConfig.clearCaches();
    }

    @OnClick({R.id.head_portrait, R.id.add_head_portrait, R.id.clear_cache})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_portrait: {
                View viewToAnimate = mSelectHeadPortraitV;
                // getY includes any translation still applied, so a tap during a running slide
                // starts the new slide from the view's current on-screen position.
                mOthersLastY = mOthersV.getY();
                mDoneLastY = mDoneV.getY();
                // isShow is true when the picker is currently visible, meaning this tap collapses
                // it.
                boolean isShow = viewToAnimate.getVisibility() == View.VISIBLE;
                {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mOthersV
                                                        .getLayoutParams();
                    // Example: with the picker hidden, the margin grows to 80 dp to make room;
                    // with it visible, the margin shrinks back to 28 dp.
                    lp.topMargin = AndroidUtils.dipToPixel(isShow ? 28f : 80f, this);
                    mOthersV.setLayoutParams(lp);
                }
                // The margin and visibility changes take effect in the next layout pass. This
                // callback runs after that pass, once the new positions are known, and starts the
                // animations. It returns false to skip that frame, so the views are not drawn once
                // at their new spots before jumping back.
                viewToAnimate.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                mOthersV.getViewTreeObserver().removeOnPreDrawListener(this);
                                startAnimation(isShow);
                                return false;
                            }
                        }
                );
                // When expanding, the picker becomes visible now so the coming layout reserves its
                // space; when collapsing, it stays visible until its fade-out ends.
                if (!isShow) {
                    viewToAnimate.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.clear_cache: {
                // The cache is cleared only from the dialog's confirm action.
                new DialogTip(this).set(
                    getString(R.string.ok_clear_caches),
                    view -> {
                        clearCaches();
                    },
                    null
                ).show();
                break;
            }
            case R.id.add_head_portrait: {
                GetPhotoUtils.showHeadPortraitSelectionDialog(this);
                break;
            }
        }
    }

    private void initHeadPortrait() {
        RecyclerView rv = mHeadPortraitRv;
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each item's tag holds its view holder, whose adapter position indexes the adapter's
        // resource ID array. The chosen ID is shown at once and uploaded with a null URI alongside
        // the resource ID.
        HeadPortraitAdapter adapter = new HeadPortraitAdapter(getLayoutInflater(), null, v -> {
            HeadPortraitViewHolder vh = (HeadPortraitViewHolder)v.getTag();
            mHeadPortraitResId = mAdapter.getData()[vh.getAdapterPosition()];
            mHeadPortraitIv.setImageResource(mHeadPortraitResId);
            HeadPortraitUtils.uploadHeadPortrait(null, mHeadPortraitResId, null);
        });
        // The adapter's data is filled before it is attached to the RecyclerView.
        adapter.setManData();
        mAdapter = adapter;
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_activity_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach GetPhotoUtils. The image URI it returns is shown, kept in
        // mPhotoUri and uploaded with resource ID 0, the reverse of the bundled-portrait upload.
        if (resultCode == RESULT_OK) {
            GetPhotoUtils.onActivityResult(
                requestCode,
                resultCode,
                data,
                this,
                540,
                540,
                uri -> {
                    mHeadPortraitIv.setImageURI(uri);
                    mPhotoUri = uri;
                    HeadPortraitUtils.uploadHeadPortrait(uri, 0, null);
                }
            );
        }
    }

    /**
     * Called from the pre-draw callback after the new layout. Each lower view is first offset by
     * its old Y minus its new top, then slid to translation 0. For example, if the others block
     * was at y 300 and now lays out at top 352, it starts at -52 and moves down 52 px. Staggered
     * start delays let the blocks follow the picker in sequence.
     */
    private void startAnimation(boolean isShow) {
        final View picker = mSelectHeadPortraitV;
        View others = mOthersV;
        View done = mDoneV;
        // Collapse: the picker fades and slides up by its own height over 500 ms, then becomes
        // GONE on end or cancel so it stops taking layout space.
        if (isShow) {
            picker.setAlpha(1);
            picker.setTranslationY(0);
            picker.animate()
                .alpha(0)
                .translationY(-picker.getHeight())
                .setListener(new DefaultAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mSelectHeadPortraitV.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        mSelectHeadPortraitV.setVisibility(View.GONE);
                    }
                })
                .setDuration(mAnimationDuration)
                .start();
            others.setTranslationY(mOthersLastY - others.getTop());
            others.animate()
                .setInterpolator(mInterpolator)
                .translationY(0)
                .setListener(new DefaultAnimatorListener() {
                    // On cancel the view is snapped to its laid-out position so no offset is left
                    // behind.
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        mOthersV.setTranslationY(0);
                    }
                })
                .setDuration(400)
                .setStartDelay(50)
                .start();
            done.setTranslationY(mDoneLastY - done.getTop());
            done.animate()
                    .setInterpolator(mInterpolator)
                    .translationY(0)
                    .setListener(new DefaultAnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                            mDoneV.setTranslationY(0);
                        }
                    })
                    .setDuration(400)
                    .setStartDelay(100)
                    .start();
        } else {
            // Expand: the picker starts transparent and one height above its place. After 100 ms
            // it fades in over 500 ms and drops into place over 400 ms, and a cancel forces the
            // final alpha and position.
            picker.setVisibility(View.VISIBLE);
            picker.setAlpha(0);
            picker.setTranslationY(-picker.getHeight());
            ValueAnimator holderAnim = ObjectAnimator.ofFloat(picker, "alpha", 1);
            holderAnim.setDuration(mAnimationDuration);
            holderAnim.setStartDelay(100);
            ValueAnimator fallAnim = ObjectAnimator.ofFloat(picker, "translationY", 0);
            fallAnim.setDuration(400);
            fallAnim.setStartDelay(100);
            AnimatorSet as = new AnimatorSet();
            as.setTarget(picker);
            as.playTogether(fallAnim, holderAnim);
            as.addListener(new DefaultAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    mSelectHeadPortraitV.setAlpha(1);
                    mSelectHeadPortraitV.setTranslationY(0);
                }
            });
            as.start();
            others = mOthersV;
            others.setTranslationY(mOthersLastY - others.getTop());
            others.animate()
                .translationY(0)
                .setInterpolator(mInterpolator)
                .setListener(new DefaultAnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        mOthersV.setTranslationY(0);
                    }
                })
                .setDuration(400)
                .setStartDelay(50)
                .start();
            done.setTranslationY(mDoneLastY - done.getTop());
            done.animate()
                    .translationY(0)
                    .setInterpolator(mInterpolator)
                    .setListener(new DefaultAnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                            mDoneV.setTranslationY(0);
                        }
                    })
                    .setDuration(400)
                    .start();
        }
    }

    /**
     * Opens this screen from the given activity through AndroidUtils.startActivity.
     */
    public static void startThis(Activity activity) {
        Intent i = new Intent(activity, ActivitySetting.class);
        AndroidUtils.startActivity(activity, i);
    }
}
