/*
 * First onboarding step: it shows the user's avatar and nickname, lets the user enter one job
 * through ViewAddResume, then opens ActivityPredegree and finishes itself. Next appends the
 * entered work record to the cached profile and saves it before moving on. Skip moves on without
 * touching the profile, and back clears the stored user info instead.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.utils.HeadPortraitUtils;
import io.prilator.connect.view.ViewAddResume;
import io.prilator.model.PersonalInfo;
import io.prilator.ui.ActivityBase;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityPrework extends ActivityBase {

    @Bind(R.id.head_portrait) ImageView mHeadPortraitIv;
    @Bind(R.id.nickname) TextView mNicknameTv;
    @Bind(R.id.add_resume) ViewAddResume mAddResumeView;

    /**
     * Starts this step from the activity PrilatorActivityLifeCycle reports as current, so callers
     * pass no context.
     */
    public static void startThis() {
        Activity context = PrilatorActivityLifeCycle.getCurrentActivity();
        AndroidUtils.startActivity(context, new Intent(context, ActivityPrework.class));
    }

    /**
     * After super handles back, the user info kept by PrilatorApplication is cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PrilatorApplication.clearUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prework);
        ButterKnife.bind(this);
        // The cached user and its PersonalInfo are used without null checks, so both must exist
        // before this step opens.
        PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
        // The step's icon shows unless the avatar is one of the preset heads.
        mHeadPortraitIv.setImageResource(R.mipmap.forepage_icon2);
        String url = personalInfo.getAvatar();
        if (url != null) {
            Integer res = HeadPortraitUtils.getDefaultHeadPortraitResId(url);
            if (res != null) mHeadPortraitIv.setImageResource(res);
        }
        mNicknameTv.setText(personalInfo.getNickname());
    }

    @OnClick({R.id.next, R.id.skip})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // done passes either the entered work record to the first callback or a failure to
                // the second. Both callbacks end in nextActivity, so the user advances either way.
                mAddResumeView.done(result -> {
                    PersonalInfo.Work resume = (PersonalInfo.Work) result;
                    PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
                    List<PersonalInfo.Work> resumes = personalInfo.getWork();
                    // A profile with no work list yet gets a new one attached before the add, so
                    // the save below includes the record.
                    if (resumes == null) {
                        resumes = new ArrayList<>();
                        personalInfo.setWork(resumes);
                    }
                    resumes.add(resume);
                    PrilatorApplication.saveUserInfo(PrilatorApplication.getUserInfo());
                    nextActivity();
                }, new DefaultErrorHandlerForRx() {
                    @Override
                    public void call(Throwable throwable) {
                        // A null throwable gets the add-resume failure toast, and a real exception
                        // goes to the default handler.
                        if (throwable != null) {
                            super.call(throwable);
                        } else {
                            ToastUtil.show(ActivityPrework.this, R.string.failure_of_adding_resume);
                        }
                        nextActivity();
                    }
                });
                break;
            // Skip reaches the same next step as next but leaves the profile and stored info
            // untouched.
            case R.id.skip:
                ActivityPredegree.startThis();
                AndroidUtils.activityFinish(this);
                break;
        }
    }

    /**
     * Shared exit of both done callbacks: it opens the degree step and closes this one through
     * AndroidUtils.activityFinish.
     */
    private void nextActivity() {
        ActivityPredegree.startThis();
        AndroidUtils.activityFinish(this);
    }

}
