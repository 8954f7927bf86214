/*
 * Collects a new user's portrait, nickname, gender and birthday and registers them with the
 * server, using the token and phone number passed in through startThis. onCreate binds the views,
 * sets up nickname checking and the portrait list, and links the gender choice to the list.
 * Tapping the portrait toggles a selector panel, animating the views below it from their old
 * positions to their new ones. clickDone validates the input, calls NetworkService.registry, and
 * on success saves a rebuilt UserInfo before opening the next screen. Backing out clears the
 * stored user info.
 */
package io.prilator.connect.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.adpterview.HeadPortraitAdapter;
import io.prilator.connect.adpterview.HeadPortraitViewHolder;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.utils.HeadPortraitUtils;
import io.prilator.data.model.ResultBean;
import io.prilator.data.model.UserInfo;
import io.prilator.defaultclass.DefaultAnimatorListener;
import io.prilator.model.PrilatorDate;
import io.prilator.model.PersonalInfo;
import io.prilator.textfilter.InputFilterChineseEnglishDigital;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.GetPhotoUtils;
import io.prilator.utils.TimeUtils;
import io.prilator.utils.ToastUtil;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class ActivitySetPersonalInfo extends ActivityBase {
    @Bind(R.id.recycler_view)
    RecyclerView mHeadPortraitRv;
    @Bind(R.id.nickname)
    TextView mNicknameTv;
    @Bind(R.id.birthday)
    TextView mBirthdayTv;
    @Bind(R.id.head_portrait)
    RoundedImageView mHeadPortraitIv;
    @Bind(R.id.select_head_portrait)
    View mSelectHeadPortraitV;
    @Bind(R.id.others)
    View mOthersV;
    @Bind(R.id.done)
    View mDoneV;
    @Bind(R.id.genders)
    RadioGroup mGendersRg;
    @Bind(R.id.change)
    View mChangeV;
    /**
     * These are the intent extra keys written by startThis and read back in onCreate.
     */
    private static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
    private static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    private static final int NICKNAME_MIN_LENGTH = 2; //最短昵称2位
    private static final int NICKNAME_MAX_LENGTH = 16; //最长昵称16位
    private HeadPortraitAdapter mAdapter;
    /**
     * This value is a sentinel. While the portrait resource equals this default and mPhotoUri is
     * null, clickDone refuses to submit.
     */
    private int mHeadPortraitResId = R.mipmap.default_head_portrait;
    /**
     * This is the starting birthday shown in mBirthdayTv, and it is the value clickDone formats
     * and sends.
     */
    private PrilatorDate mBirthdayDate = new PrilatorDate(1990, 1, 1);
    /**
     * These hold the Y positions of mOthersV and mDoneV captured before a margin change, so
     * startAnimation can start each view from where it was last drawn.
     */
    private float mOthersLastY;
    private float mDoneLastY;
    /**
     * All animation timings come from this 500 ms: slides take 400 ms (8/10), and the stagger
     * delays are 50 ms (1/10) and 100 ms (1/5).
     */
    private final long mAnimationDuration = 500;
    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private String mLoginToken;
    /**
     * Holds the Uri of a picked photo; null means the portrait came from the built-in list.
     */
    private Uri mPhotoUri;
    private String mPhoneNumber;

    public ActivitySetPersonalInfo() {
    }

    /**
     * Puts the token on the shared UserInfo before launching, and also passes the token and phone
     * number as extras.
     */
    public static void startThis(Activity activity, String accessToken, String phoneNumber) {
        PrilatorApplication.getUserInfo().setToken(accessToken);
        AndroidUtils.startActivity(activity, new Intent(activity, ActivitySetPersonalInfo.class)
                .putExtra(KEY_ACCESS_TOKEN, accessToken)
                .putExtra(KEY_PHONE_NUMBER, phoneNumber));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_personal_info);
        Intent intent = getIntent();
        mLoginToken = intent.getStringExtra(KEY_ACCESS_TOKEN);
        mPhoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER);

        ButterKnife.bind(this);
        // Losing focus runs the nickname check. dispatchTouchEvent clears focus on touches outside
        // the field, which is what usually fires this.
        mNicknameTv.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                checkNickname();
            }
        });
        // The length filter caps typing at 16 characters. The minimum of 2 is only enforced later,
        // in checkNickname and clickDone.
        mNicknameTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NICKNAME_MAX_LENGTH), new InputFilterChineseEnglishDigital()});
        // This must run before the gender listener is set, because that listener uses mAdapter.
        initHeadPortrait();
        // Checking a gender swaps the adapter's portrait set and redraws the list. Any other id
        // leaves the list unchanged.
        mGendersRg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.male:
                    mAdapter.setManData();
                    mAdapter.notifyDataSetChanged();
                    break;
                case R.id.female:
                    mAdapter.setWomanData();
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        });
        mBirthdayTv.setText(TimeUtils.formatBirthday(mBirthdayDate));
        // Hides the add-photo entry, so its onClick case cannot be reached by tapping while the
        // entry stays gone.
        findViewById(R.id.add_head_portrait).setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Builds the field's rectangle from its screen location and size, and tests raw screen
        // coordinates, so both are in the same space. For example, a field at (40, 300) that is
        // 600 by 120 keeps focus for a touch at (100, 350) but loses it for one at (100, 500).
        int[] location = {0, 0};
        mNicknameTv.getLocationOnScreen(location);
        RectF nicknameRect = new RectF(location[0], location[1], location[0] + mNicknameTv.getWidth(), location[1] + mNicknameTv.getHeight());
        if (!nicknameRect.contains(ev.getRawX(), ev.getRawY())) {
            mNicknameTv.clearFocus();
        }
        // The event is always passed on, so the touch still reaches its own target after focus is
        // cleared.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 检查昵称是否合理
     */
    private void checkNickname() {
        // The trimmed text is checked. An empty nickname or one shorter than 2 shows a toast and
        // skips the server call; for example, "a " trims to length 1 and stops here.
        String nickname = mNicknameTv.getText().toString().trim();
        if (TextUtils.isEmpty(nickname) || nickname.length() < NICKNAME_MIN_LENGTH) {
            ToastUtil.show(ActivitySetPersonalInfo.this, R.string.nickname_min_length);
            return;
        }
        // The result only produces a toast and nothing is stored. Network errors go to the default
        // handler.
        NetworkService.checkNickname(nickname).subscribe(resultBean -> {
            if (resultBean.isSuccess()) {
                ToastUtil.show(ActivitySetPersonalInfo.this, R.string.nickname_not_modified);
            } else {
                ToastUtil.show(ActivitySetPersonalInfo.this, R.string.nickname_duplication);
            }
        }, new DefaultErrorHandlerForRx());
    }

    /**
     * 初始化默认头像列表
     */
    private void initHeadPortrait() {
        mHeadPortraitRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each item view carries its HeadPortraitViewHolder as its tag. The adapter position
        // indexes the current data array to get the drawable id, which becomes the chosen
        // portrait, and clearing mPhotoUri marks the built-in picture as the choice.
        mAdapter = new HeadPortraitAdapter(getLayoutInflater(), null, view -> {
            HeadPortraitViewHolder holder = (HeadPortraitViewHolder) view.getTag();
            int position = holder.getAdapterPosition();
            int portraitRes = mAdapter.getData()[position];
            mHeadPortraitResId = portraitRes;
            mHeadPortraitIv.setImageResource(portraitRes);
            mPhotoUri = null;
        });
        // The list starts with the male set before any gender is checked.
        mAdapter.setManData();
        mHeadPortraitRv.setAdapter(mAdapter);
    }

    @OnClick({R.id.done, R.id.head_portrait, R.id.add_head_portrait, R.id.birthday_line})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                clickDone();
                break;
            case R.id.head_portrait:
                // A tap on the portrait hides the change hint and then toggles the selector panel.
                if (mChangeV.getVisibility() != View.GONE) {
                    mChangeV.setVisibility(View.GONE);
                }
                View view = mSelectHeadPortraitV;
                // Records the current positions before the margin change moves these views in the
                // next layout pass.
                mOthersLastY = mOthersV.getY();
                mDoneLastY = mDoneV.getY();
                boolean visible = view.getVisibility() == View.VISIBLE;

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mOthersV.getLayoutParams();
                // If the panel is visible it is about to collapse, so the margin becomes 28dp.
                // Otherwise it becomes 80dp to make room for the panel.
                mlp.topMargin = AndroidUtils.dipToPixel(visible ? 28 : 80, this);
                mOthersV.setLayoutParams(mlp);
                // Waits for the next pre-draw, after layout has applied the new margin. At that
                // point getTop gives the new positions while mOthersLastY and mDoneLastY hold the
                // old ones. Returning false cancels that frame, so the views are not drawn at
                // their new places before the animation offsets them.
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mOthersV.getViewTreeObserver().removeOnPreDrawListener(this);
                        startAnimation(visible);
                        return false;
                    }
                });
                // Showing the panel here lets layout measure it, so its height is known for the
                // slide-in.
                if (!visible) {
                    view.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.add_head_portrait:
                GetPhotoUtils.showHeadPortraitSelectionDialog(this);
                break;
            case R.id.birthday_line:
                TimeUtils.selectDate(mBirthdayDate, this, new TimeUtils.OnNotifyDateListener() {
                    @Override
                    public void onNotifyDate(int year, int monthOfYear, int dayOfMonth) {
                        mBirthdayTv.setText(TimeUtils.formatBirthday(year, monthOfYear, dayOfMonth));
                    }
                });
                break;
        }
    }

    /**
     * 点击确定按钮的监听
     */
    private void clickDone() {
        // Submitting needs either a built-in portrait other than the default, or a picked photo.
        if (mHeadPortraitResId == R.mipmap.default_head_portrait && mPhotoUri == null) {
            ToastUtil.show(ActivitySetPersonalInfo.this, "请点击头像框选择头像");
            return;
        }
        String nickname = mNicknameTv.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(ActivitySetPersonalInfo.this, "昵称为空");
            return;
        }
        if (nickname.length() < NICKNAME_MIN_LENGTH) {
            ToastUtil.show(ActivitySetPersonalInfo.this, "昵称长度最小为" + NICKNAME_MIN_LENGTH);
            return;
        }
        // NO_ID means no radio button is checked. Any other checked id that is not female is sent
        // as male.
        if (mGendersRg.getCheckedRadioButtonId() == View.NO_ID) {
            ToastUtil.show(ActivitySetPersonalInfo.this, "性别为空");
            return;
        }
        // The avatar URL is looked up from the portrait resource id through HeadPortraitUtils.
        String avatarUrl = HeadPortraitUtils.getDefaultHeadPortraitUrl(mHeadPortraitResId);
        String birthdayStr = TimeUtils.formatBirthday(mBirthdayDate);

        final String gender;
        if (mGendersRg.getCheckedRadioButtonId() == R.id.female) {
            gender = "female";
        } else {
            gender = "male";
        }

        NetworkService.registry(avatarUrl, birthdayStr, nickname, gender, mLoginToken).subscribe(resultBean -> {
            if (resultBean.isSuccess()) {
                UserInfo userInfo = PrilatorApplication.getUserInfo();
                // The result data is parsed as a JSON object. Its uid string is set on both
                // UserInfo and the new PersonalInfo.
                String uid = JSON.parseObject(resultBean.getData()).getString("uid");
                userInfo.setUid(uid);
                userInfo.setToken(UserInfo.sAccessToken);

                PersonalInfo personalInfo = new PersonalInfo();
                userInfo.setPersonalInfo(personalInfo);
                personalInfo.setUid(uid);
                personalInfo.setBirthday(birthdayStr);
                personalInfo.setGender(gender);
                personalInfo.setAvatar(avatarUrl);
                personalInfo.setNickname(nickname);
                // The contact list holds one entry, which carries the phone number passed in
                // through startThis.
                ArrayList<PersonalInfo.Contact> contacts = new ArrayList<>();
                personalInfo.setContact(contacts);
                PersonalInfo.Contact contact = new PersonalInfo.Contact();
                contacts.add(contact);
                contact.setMobile(mPhoneNumber);

                // Clears the stored user info before saving the rebuilt one, then opens the next
                // screen and finishes this one.
                PrilatorApplication.clearUserInfo();
                PrilatorApplication.saveUserInfo(userInfo);
                ActivityPrework.startThis();
                AndroidUtils.activityFinish(ActivitySetPersonalInfo.this);
            } else {
                ToastUtil.show(ActivitySetPersonalInfo.this, resultBean.getMessage());
            }
        }, throwable -> {
            // Only an HTTP error whose body is a ResultBean with a message containing the nickname
            // unique-key name gets the duplicate toast. Every other failure falls through to the
            // default handler.
            if (throwable instanceof RetrofitError) {
                RetrofitError retrofitError = (RetrofitError) throwable;
                if (retrofitError.getKind().equals(RetrofitError.Kind.HTTP)) {
                    Object obj = retrofitError.getBody();
                    if (obj instanceof ResultBean) {
                        ResultBean resultBean = (ResultBean) obj;
                        // 服务端昵称唯一约束冲突
                        if (resultBean.getMessage().contains("nickname_UNIQUE")) {
                            ToastUtil.show(ActivitySetPersonalInfo.this, "昵称重复");
                            return;
                        }
                    }
                }
            }
            new DefaultErrorHandlerForRx().call(throwable);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Runs only when the result is OK. 9 * 60 passes 540 for both size arguments.
            GetPhotoUtils.onActivityResult(requestCode, resultCode, data, this, 9 * 60, 9 * 60, uri -> {
                mHeadPortraitIv.setImageURI(uri);
                mPhotoUri = uri;
                // Resetting the resource id to the default leaves the Uri as the only sign that a
                // photo was chosen.
                mHeadPortraitResId = R.mipmap.default_head_portrait;
            });
        }
    }

    /**
     * 开启动画
     *
     * @param forward true 是收起, false是展开
     */
    private void startAnimation(boolean forward) {
        // Each moving view is first offset by its old Y minus its new top, so it looks unmoved,
        // and then animated back to zero. For example, a last Y of 400 and a new top of 452 start
        // the view at -52, and it slides down 52 pixels.
        View view = mSelectHeadPortraitV;
        View others = mOthersV;
        View done = mDoneV;
        if (forward) {
            view.setAlpha(1);
            view.setTranslationY(0);
            // When collapsing, the panel fades out and slides up by its own height. GONE is set on
            // both end and cancel, so layout matches what is shown.
            view.animate().alpha(0).translationY(-view.getHeight()).setListener(new DefaultAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mSelectHeadPortraitV.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mSelectHeadPortraitV.setVisibility(View.GONE);
                }
            }).setDuration(mAnimationDuration).start();

            // The views further down start later: mOthersV after 50 ms and mDoneV after 100 ms,
            // each over 400 ms.
            others.setTranslationY(mOthersLastY - others.getTop());
            others.animate().setInterpolator(mInterpolator).translationY(0).setListener(new DefaultAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mOthersV.setTranslationY(0);
                }
            })
                    .setDuration(mAnimationDuration * 8 / 10) // 越靠下越延迟
                    .setStartDelay(mAnimationDuration / 10)
                    .start();

            done.setTranslationY(mDoneLastY - done.getTop());
            done.animate().setInterpolator(mInterpolator).translationY(0).setListener(new DefaultAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mDoneV.setTranslationY(0);
                }
            })
                    .setDuration(mAnimationDuration * 8 / 10) // 越靠下越延迟
                    .setStartDelay(mAnimationDuration / 5)
                    .start();
        } else {
            // When expanding, the panel starts fully transparent and one panel-height above its
            // place. It then fades in over 500 ms and slides down over 400 ms, both after 100 ms.
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0);
            view.setTranslationY(-view.getHeight());

            ValueAnimator valueAnimatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 1).setDuration(mAnimationDuration);
            valueAnimatorAlpha.setStartDelay(mAnimationDuration / 5);
            ValueAnimator valueAnimatorTranslationY = ObjectAnimator.ofFloat(view, "translationY", 0).setDuration(mAnimationDuration * 8 / 10);
            valueAnimatorTranslationY.setStartDelay(mAnimationDuration / 5);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setTarget(view);
            animatorSet.playTogether(valueAnimatorTranslationY, valueAnimatorAlpha);
            // On cancel, the panel snaps to fully visible in its final place.
            animatorSet.addListener(new DefaultAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mSelectHeadPortraitV.setAlpha(1);
                    mSelectHeadPortraitV.setTranslationY(0);
                }
            });
            animatorSet.start();

            others = mOthersV;
            others.setTranslationY(mOthersLastY - others.getTop());
            others.animate()
                    .translationY(0)
                    .setInterpolator(mInterpolator)
                    .setListener(new DefaultAnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mOthersV.setTranslationY(0);
                        }
                    })
                    .setDuration(mAnimationDuration * 8 / 10)
                    .setStartDelay(mAnimationDuration / 10)
                    .start();

            // No start delay is set in this chain, unlike the collapse path.
            done.setTranslationY(mDoneLastY - done.getTop());
            done.animate()
                    .translationY(0)
                    .setInterpolator(mInterpolator)
                    .setListener(new DefaultAnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mDoneV.setTranslationY(0);
                        }
                    })
                    .setDuration(mAnimationDuration * 8 / 10)
                    .start();
        }


    }

    @Override
    public void onBackPressed() {
        // When the user backs out, the stored user info is cleared, including the token that
        // startThis set.
        super.onBackPressed();
        PrilatorApplication.clearUserInfo();
    }
}
