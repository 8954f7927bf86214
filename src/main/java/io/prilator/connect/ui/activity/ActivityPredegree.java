/*
 * Second onboarding step: it shows the user's avatar and nickname, lets the user enter one degree
 * through ViewAddDegree, then opens ActivityPrelife and finishes itself. Next and skip both lead
 * there. Next first appends the entered degree to the cached profile's education list and saves
 * the user, while skip leaves the profile alone. Pressing back instead clears the stored user
 * info.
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
import io.prilator.connect.view.ViewAddDegree;
import io.prilator.model.PersonalInfo;
import io.prilator.ui.ActivityBase;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityPredegree extends ActivityBase {

    @Bind(R.id.head_portrait) ImageView mHeadPortraitIv;
    @Bind(R.id.nickname) TextView mNicknameTv;
    @Bind(R.id.add_degree) ViewAddDegree mAddDegreeView;
    @Bind(R.id.temp) TextView mDescriptionTv;

    /**
     * Starts this step from whichever activity PrilatorActivityLifeCycle reports as current, so a
     * caller needs no context of its own.
     */
    public static void startThis() {
        Activity context = PrilatorActivityLifeCycle.getCurrentActivity();
        AndroidUtils.startActivity(context, new Intent(context, ActivityPredegree.class));
    }

    /**
     * After super handles the back press, the user info kept by PrilatorApplication is cleared,
     * discarding what the onboarding steps stored.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PrilatorApplication.clearUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predegree);
        ButterKnife.bind(this);
        // The cached user and its PersonalInfo are dereferenced without checks, so both must exist
        // before this step opens.
        PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
        // The step's icon shows unless the avatar is one of the preset heads.
        mHeadPortraitIv.setImageResource(R.mipmap.forepage_icon1);
        String url = personalInfo.getAvatar();
        if (url != null) {
            Integer res = HeadPortraitUtils.getDefaultHeadPortraitResId(url);
            if (res != null) mHeadPortraitIv.setImageResource(res);
        }
        mNicknameTv.setText(personalInfo.getNickname());
        mDescriptionTv.setText(R.string.description_predegree);
    }

    @OnClick({R.id.next, R.id.skip})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // done hands either the entered education to the first callback or a failure to
                // the second. Both callbacks end in nextActivity, so a failed entry still moves
                // the user on.
                mAddDegreeView.done(result -> {
                    PersonalInfo.Education degree = (PersonalInfo.Education) result;
                    PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
                    List<PersonalInfo.Education> degrees = personalInfo.getEducation();
                    // A profile with no education yet gets a new list attached before the add, so
                    // the save below writes the new degree.
                    if (degrees == null) {
                        degrees = new ArrayList<>();
                        personalInfo.setEducation(degrees);
                    }
                    degrees.add(degree);
                    PrilatorApplication.saveUserInfo(PrilatorApplication.getUserInfo());
                    nextActivity();
                }, new DefaultErrorHandlerForRx() {
                   @Override
                   public void call(Throwable throwable) {
                       // A null throwable gets the add-degree failure toast, and a real exception
                       // goes to the default handler instead.
                       if (throwable != null) {
                           super.call(throwable);
                       } else {
                           ToastUtil.show(ActivityPredegree.this, R.string.failure_of_adding_degree);
                       }
                       nextActivity();
                   }
                });
                break;
            case R.id.skip:
                ActivityPrelife.startThis();
                AndroidUtils.activityFinish(this);
                break;
        }
    }

    /**
     * Shared exit of both done callbacks and the same move as skip: it opens the life step and
     * closes this one through AndroidUtils.activityFinish.
     */
    private void nextActivity() {
        ActivityPrelife.startThis();
        AndroidUtils.activityFinish(this);
    }

}
