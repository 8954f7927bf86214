/*
 * Displays one education or work entry as labelled text rows with an edit button. After inflation
 * it binds its TextViews and caps the name and content widths at half the screen width left after
 * four 16dp margins. setup fills in the labels, values and icon for the entry's exact class and
 * stores the entry as the view's tag. A click on edit reads that tag to open the matching
 * add-degree or add-resume screen for the entry.
 */
package io.prilator.connect.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.prilator.adapter.IAdapterViewSetup;
import io.prilator.adapter.OnNotifyAdapterListener;
import io.prilator.connect.R;
import io.prilator.connect.ui.activity.ActivityAddDegree;
import io.prilator.connect.ui.activity.ActivityAddResume;
import io.prilator.model.PersonalInfo;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.UtilLog;
import io.prilator.utils.UtilsResources;

public class ViewResumeItem extends LinearLayout implements IAdapterViewSetup {
    @Bind(R.id.title) TextView mTitleTv;
    @Bind(R.id.time_title) TextView mTimeTitleTv;
    @Bind(R.id.time) TextView mTimeTv;
    @Bind(R.id.name_description) TextView mNameDescriptionTv;
    @Bind(R.id.name) TextView mNameTv;
    @Bind(R.id.content_description) TextView mContentDescriptionTv;
    @Bind(R.id.content) TextView mContentTv;

    public ViewResumeItem(Context context) {
        super(context);
    }

    public ViewResumeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewResumeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewResumeItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        Resources res = getResources();
        final DisplayMetrics dm = res.getDisplayMetrics();
        // Shifting left by 2 multiplies the margin by four, and shifting right by 1 halves what is
        // left. For example, if dpToPix gives 48 on a 1080-pixel-wide screen, (1080 - 192) >> 1 =
        // 444 pixels.
        int maxWidth = ((dm.widthPixels - (UtilsResources.dpToPix(16.0F, dm) << 2)) >> 1);
        mNameTv.setMaxWidth(maxWidth);
        mContentTv.setMaxWidth(maxWidth);
    }

    @OnClick({R.id.edit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit:
                // A tag of neither type, including a null tag before setup has run, opens nothing.
                Object tag = getTag();
                if (tag instanceof PersonalInfo.Education) {
                    ActivityAddDegree.startThis(PrilatorActivityLifeCycle.getCurrentActivity(), (PersonalInfo.Education) tag);
                } else if (tag instanceof PersonalInfo.Work) {
                    ActivityAddResume.startThis(PrilatorActivityLifeCycle.getCurrentActivity(), (PersonalInfo.Work) tag);
                }
                break;
        }
    }

    @Override
    public void setup(Object params) {
        if (params == null) {
            UtilLog.showTextE("Resume or Degree is null", "");
        } else {
            // The class tests below use exact class equality. A subclass of Work or Education
            // therefore gets its tag set but no texts, while the instanceof checks in onClick
            // still accept it.
            setTag(params);
            Class targetClass = params.getClass();
            if (targetClass == PersonalInfo.Work.class) {
                PersonalInfo.Work resume = (PersonalInfo.Work) params;
                mTitleTv.setText(R.string.your_work_resume);
                mTitleTv.setCompoundDrawablesWithIntrinsicBounds(UtilsResources.getDrawable(getResources(), R.mipmap.ic_resume), null, null, null);
                mNameDescriptionTv.setText(R.string.company_name);
                mNameTv.setText(resume.getCompany());
                mContentDescriptionTv.setText(R.string.job);
                mContentTv.setText(resume.getTitle());
                mTimeTitleTv.setText(R.string.work_time);
                // Begin and end times are joined as they are with a hyphen, without any
                // formatting.
                mTimeTv.setText(resume.getBeginTime() + "-" + resume.getEndTime());
            } else if (targetClass == PersonalInfo.Education.class) {
                PersonalInfo.Education degree = (PersonalInfo.Education) params;
                mTitleTv.setText(R.string.your_degree);
                mTitleTv.setCompoundDrawablesWithIntrinsicBounds(UtilsResources.getDrawable(getResources(), R.mipmap.ic_degree), null, null, null);
                mNameDescriptionTv.setText(R.string.school_name);
                mNameTv.setText(degree.getSchoolName());
                mContentDescriptionTv.setText(R.string.degree);
                mContentTv.setText(degree.getDegree());
                mTimeTitleTv.setText(R.string.read_time);
                mTimeTv.setText(degree.getBeginTime() + "-" + degree.getEndTime());
            }
        }
    }

    @Override
    public void setOnNotifyAdapterListener(OnNotifyAdapterListener listener) {

    }
}
