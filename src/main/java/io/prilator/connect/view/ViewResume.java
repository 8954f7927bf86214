/*
 * Shows the user's education and work entries in a RecyclerView, with a header row of add buttons
 * first and a gap row last. After inflation the view binds its RecyclerView, attaches the inner
 * adapter and copies both lists from the application's user info into local lists. While attached,
 * it listens on the default EventBus for Education and Work objects. Each one either updates the
 * entry with the same id or is appended to both the local list and the shared personal info, and
 * then the adapter is redrawn. Header clicks open the add-degree or add-resume activity.
 */
package io.prilator.connect.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import io.prilator.adapter.IAdapterViewSetup;
import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.adpterview.ViewHolder;
import io.prilator.connect.ui.activity.ActivityAddDegree;
import io.prilator.connect.ui.activity.ActivityAddResume;
import io.prilator.model.PersonalInfo;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewResume extends LinearLayout implements View.OnClickListener {
    /**
     * Assigned by the binder in onFinishInflate and null before that.
     */
    @Bind(R.id.resumes_degrees) RecyclerView mResumeDegreeRv;
    /**
     * Education entries, shown right after the header; filled by showData and by Education events.
     */
    private List<PersonalInfo.Education> mDegreesList = new ArrayList<>();
    /**
     * Work entries, shown after all education entries; filled by showData and by Work events.
     */
    private List<PersonalInfo.Work> mResumesList = new ArrayList<>();
    /**
     * Header and footer row counts; the adapter's position arithmetic depends on both values.
     */
    private static final int HEADER_NUMBER = 1;
    private static final int FOOTER_NUMBER = 1;

    /**
     * Captured once when the view is constructed, so clicks start activities from the activity
     * that was current then, not at click time.
     */
    private Activity mActivity = PrilatorActivityLifeCycle.getCurrentActivity();
    private MainAdapter mAdapter;

    public ViewResume(Context context) {
        super(context);
    }

    public ViewResume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewResume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewResume(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before the RecyclerView is touched, since mResumeDegreeRv is null until bound.
        ButterKnife.bind(this);
        mResumeDegreeRv.setLayoutManager(new LinearLayoutManager(getContext()));
        MainAdapter adapter = new MainAdapter(LayoutInflater.from(getContext()));
        mResumeDegreeRv.setAdapter(adapter);
        mAdapter = adapter;
        // The lists are filled after the adapter is attached; the adapter reads them directly when
        // it first lays out.
        showData();
    }

    /**
     * Appends the current education and work entries to the local lists rather than replacing
     * them; a list that ListUtils.isEmpty reports as empty adds nothing.
     */
    public void showData() {
        PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
        List<PersonalInfo.Education> educationList = personalInfo.getEducation();
        if (!ListUtils.isEmpty(educationList)) {
            mDegreesList.addAll(educationList);
        }
        List<PersonalInfo.Work> workList = personalInfo.getWork();
        if (!ListUtils.isEmpty(workList)) {
            mResumesList.addAll(workList);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are only received while the view is attached; the matching unregister is in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread by EventBus. If an Education has the id of an existing entry, its
     * times, school name and degree are copied onto that entry, which is the object the adapter
     * shows. Otherwise it is appended here and to the shared personal info, and that list is
     * created first if it was null.
     */
    public void onEventMainThread(PersonalInfo.Education education) {
        long id = education.getId();
        PersonalInfo.Education old = null;
        education.setId(id);
        for (PersonalInfo.Education e : mDegreesList) {
            if (e.getId() == id) {
                old = e;
                break;
            }
        }
        if (old != null) {
            old.setBeginTime(education.getBeginTime());
            old.setEndTime(education.getEndTime());
            old.setSchoolName(education.getSchoolName());
            old.setDegree(education.getDegree());
        } else {
            mDegreesList.add(education);
            PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
            List<PersonalInfo.Education> educationList = personalInfo.getEducation();
            if (educationList == null) {
                educationList = new ArrayList<>();
                personalInfo.setEducation(educationList);
            }
            educationList.add(education);
        }
        // A full refresh, because the position of the changed or added row is not worked out.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same update-or-append rule as the Education handler, copying times, company and
     * title when an entry with the same id exists.
     */
    public void onEventMainThread(PersonalInfo.Work work) {
        long id = work.getId();
        PersonalInfo.Work old = null;
        for (PersonalInfo.Work e : mResumesList) {
            if (e.getId() == id) {
                old = e;
                break;
            }
        }
        if (old != null) {
            old.setBeginTime(work.getBeginTime());
            old.setEndTime(work.getEndTime());
            old.setCompany(work.getCompany());
            old.setTitle(work.getTitle());
        } else {
            mResumesList.add(work);
            PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
            List<PersonalInfo.Work> workList = personalInfo.getWork();
            if (workList == null) {
                workList = new ArrayList<>();
                personalInfo.setWork(workList);
            }
            workList.add(work);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Only the two header buttons use this listener; they are wired in onCreateViewHolder.
        switch (view.getId()) {
            case R.id.add_degree:
                AndroidUtils.startActivity(mActivity, new Intent(mActivity, ActivityAddDegree.class));
                break;
            case R.id.add_resume:
                AndroidUtils.startActivity(mActivity, new Intent(mActivity, ActivityAddResume.class));
                break;
        }
    }

    /**
     * Lays out one header, then all degrees, then all work entries, then one footer. With 2
     * degrees and 3 works there are 7 items: position 0 is the header, 1 and 2 are degrees, 3 to 5
     * are works and 6 is the footer.
     */
    class MainAdapter extends RecyclerView.Adapter<ViewHolder> {
        private LayoutInflater mLayoutInflater;

        public MainAdapter(LayoutInflater layoutInflater) {
            mLayoutInflater = layoutInflater;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is itself a layout resource id, so it can be inflated directly.
            View view = mLayoutInflater.inflate(viewType, parent, false);
            // Only header views get the add buttons wired; item and footer views get no listener
            // here.
            if(viewType == R.layout.rv_header_resume_degree) {
                view.findViewById(R.id.add_degree).setOnClickListener(ViewResume.this);
                view.findViewById(R.id.add_resume).setOnClickListener(ViewResume.this);
            }
            return new ViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Degrees and works share the item layout; anything past them gets the gap layout.
            return position < HEADER_NUMBER ? R.layout.rv_header_resume_degree:
                    ((position < mResumesList.size() +  mDegreesList.size() + HEADER_NUMBER) ? R.layout.rv_item_resume : R.layout.rv_footer_gap);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header needs no data, and the footer position falls through both branches below,
            // so nothing is bound to it.
            if (position < HEADER_NUMBER) return;
            int degreeCount = mDegreesList.size();
            // The item layout's root must implement IAdapterViewSetup or the cast fails. For
            // example, with 2 degrees, position 4 gives 4 - 1 = 3, which is not below 2, so it
            // maps to work index 3 - 2 = 1.
            if (position - HEADER_NUMBER < degreeCount) {
                ((IAdapterViewSetup) holder.itemView).setup(mDegreesList.get(position - HEADER_NUMBER));
            } else if (position - HEADER_NUMBER - degreeCount  < mResumesList.size()) {
                ((IAdapterViewSetup) holder.itemView).setup(mResumesList.get(position - HEADER_NUMBER - degreeCount));
            }
        }

        @Override
        public int getItemCount() {
            // Must agree with getItemViewType and onBindViewHolder, which assume exactly this
            // order and these counts.
            return mResumesList.size() + mDegreesList.size() + HEADER_NUMBER + FOOTER_NUMBER;
        }
    }
}
