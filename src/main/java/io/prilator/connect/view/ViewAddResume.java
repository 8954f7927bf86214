/*
 * A form for one work-history entry: company, job title, and start and end month. After inflation
 * it binds the widgets, caps the width and input of the two text fields, and fills the job field's
 * suggestions from the network as the user types. The date fields open a month picker that keeps
 * the start no later than now and the end after the start. initEdit loads an existing entry, which
 * turns done from an add into an edit. done validates the text, rejects an entry equal to one
 * already in the user's work list, sends it to the server and reports through the given callbacks.
 */
package io.prilator.connect.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.adpterview.AutoCompleteAdapter;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.data.model.ResultBean;
import io.prilator.defaultclass.DefaultTextWatcher;
import io.prilator.model.PersonalInfo;
import io.prilator.textfilter.InputFilterChineseEnglishDigital;
import io.prilator.utils.ListUtils;
import io.prilator.utils.TimeUtils;
import io.prilator.utils.ToastUtil;
import io.prilator.utils.UtilsResources;

import java.util.List;

import rx.functions.Action1;

public class ViewAddResume extends LinearLayout {

    /**
     * Minimum trimmed length that done accepts for both company and job.
     */
    private static final int MIN_CHARACTER_NUMBER = 2;

    /**
     * Hard cap on characters typed into company and job, enforced by the LengthFilter below.
     */
    private static final int MAX_CHARACTER_NUMBER = 32;

    @Bind(R.id.company_name)
    AutoCompleteTextView mCompanyNameTv;

    @Bind(R.id.job)
    AutoCompleteTextView mJobTv;

    @Bind(R.id.job_enrollment_time)
    TextView mJobEnrollmentTimeTv;

    @Bind(R.id.job_end_time)
    TextView mJobEndTimeTv;

    /**
     * Set only by initEdit; when non-null, done sends an "edit" carrying this entry's id instead
     * of an "add".
     */
    private PersonalInfo.Work mCurrentWork;

    /**
     * Suggestion list for the job field, replaced by the text watcher with each network result.
     */
    AutoCompleteAdapter mJobAutoAdapter;

    public ViewAddResume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewAddResume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewAddResume(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must run before anything below touches the annotated fields.
        ButterKnife.bind(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // half of the screen width left after four 16dp margins
        int maxWidth = dm.widthPixels - (UtilsResources.dpToPix(16.0f , dm) << 2) >> 1;
        // Shift binds looser than subtraction, so this is (width - 4 margins) / 2; e.g. a 1080px
        // screen with 16dp converting to 48px gives (1080 - 192) >> 1 = 444.
        mCompanyNameTv.setMaxWidth(maxWidth);
        mJobTv.setMaxWidth(maxWidth);
        // One filter array is shared by both fields: the character filter plus a length cap of
        // MAX_CHARACTER_NUMBER.
        InputFilter[] filters = new InputFilter[] {new InputFilterChineseEnglishDigital() , new InputFilter.LengthFilter(MAX_CHARACTER_NUMBER)};
        mCompanyNameTv.setFilters(filters);
        mJobTv.setFilters(filters);
        mJobAutoAdapter = new AutoCompleteAdapter(LayoutInflater.from(getContext()));
        mJobTv.setAdapter(mJobAutoAdapter);
        mJobTv.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text, so whitespace-only input sends no request.
                String text = s.toString().trim();
                if(!TextUtils.isEmpty(text)) {
                    int size = mJobAutoAdapter.getCount();
                    // If the text exactly equals a current suggestion, as after choosing one, it
                    // returns without a new request and the list is left as it is.
                    for(int i = 0 ; i < size ; i++) {
                        if(text.equals(mJobAutoAdapter.getItem(i))) return;
                    }
                    // Any other non-empty change fires a request; the result replaces the adapter
                    // data and errors go to the default Rx handler.
                    NetworkService.getProfessionAutoComplete(text, getContext()).subscribe(list -> {
                        mJobAutoAdapter.setData(list);
                        mJobAutoAdapter.notifyDataSetChanged();
                    } , new DefaultErrorHandlerForRx());
                }
            }
        });

        // once laid out, make the drop-down as wide as the job field's parent
        mJobTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself so the width is set only once, on the first draw after layout.
                mJobTv.getViewTreeObserver().removeOnPreDrawListener(this);
                // The parent's width is known only after layout, which is why this waits for a
                // pre-draw pass.
                mJobTv.setDropDownWidth(((View)mJobTv.getParent()).getWidth());
                // Returning false cancels this frame so the next one draws with the new drop-down
                // width.
                return false;
            }
        });
    }

    @OnClick({R.id.job_enrollment_time , R.id.job_end_time})
    void onClick(View view){
        switch (view.getId()) {
            case R.id.job_enrollment_time:
                // The picker opens on the month currently shown in the start field.
                new DialogSelectDateWithoutDay(getContext()).init(mJobEnrollmentTimeTv.getText().toString())
                        .setOnClickListeners(null , view1 -> {
                            DialogSelectDateWithoutDay dsdwd = (DialogSelectDateWithoutDay) view1.getTag();
                            String selectTime = dsdwd.getDate();
                            String now = TimeUtils.getUtilNow();
                            // If lessThan(now, selection) holds, the selection is replaced by now.
                            if(TimeUtils.lessThan(now , selectTime)) selectTime = now;
                            mJobEnrollmentTimeTv.setText(selectTime);
                            // End text goes through getNumberDate before comparing, since it may
                            // hold the literal from getUtilNowLiteral. If the end is less than the
                            // new start, the end is moved too: to that literal when the start was
                            // clamped to now, otherwise to the start itself.
                            if(TimeUtils.lessThan(DialogSelectDateWithoutDay.getNumberDate(mJobEndTimeTv.getText().toString()) , mJobEnrollmentTimeTv.getText().toString())) mJobEndTimeTv.setText(selectTime.equals(now) ? TimeUtils.getUtilNowLiteral() : selectTime);
                            dsdwd.dismiss();
                        }).show();
                break;
            case R.id.job_end_time:
                // Unlike the start picker, this init call passes true as a second argument.
                new DialogSelectDateWithoutDay(getContext()).init(mJobEndTimeTv.getText().toString() , true)
                        .setOnClickListeners(null, view1 -> {
                            DialogSelectDateWithoutDay dsdwd = (DialogSelectDateWithoutDay) view1.getTag();
                            String selectTime = dsdwd.getDate();
                            // The end is accepted only when the start compares less than it;
                            // otherwise the field keeps its old value and a toast is shown.
                            if (TimeUtils.lessThan(mJobEnrollmentTimeTv.getText().toString() , DialogSelectDateWithoutDay.getNumberDate(selectTime)))mJobEndTimeTv.setText(selectTime);
                            else ToastUtil.show(getContext(), R.string.job_start_less_than_end);
                            dsdwd.dismiss();
                        }).show();
                break;
        }
    }

    /**
     * Fills the form from an existing entry and remembers it, so a later done edits that entry
     * instead of adding one.
     */
    public void initEdit(PersonalInfo.Work resume) {
        mCurrentWork = resume;
        mCompanyNameTv.setText(resume.getCompany());
        mJobTv.setText(resume.getTitle());
        mJobEnrollmentTimeTv.setText(resume.getBeginTime());
        mJobEndTimeTv.setText(resume.getEndTime());
    }

    /**
     * Validates the form, skips duplicates and sends an add or edit request. onNext receives the
     * built entry with its id, and onError receives the stream error or null.
     */
    public void done(Action1<PersonalInfo.Work> onNext , Action1<Throwable> onError) {
        String company = mCompanyNameTv.getText().toString().trim();
        // A trimmed company shorter than MIN_CHARACTER_NUMBER, e.g. "A", stops here with a toast
        // and no request.
        if (!TextUtils.isEmpty(company) && company.length() >= MIN_CHARACTER_NUMBER) {
            String job = mJobTv.getText().toString().trim();
            if (!TextUtils.isEmpty(job) && job.length() >= MIN_CHARACTER_NUMBER) {
                String startTime = mJobEnrollmentTimeTv.getText().toString();
                String endTime = mJobEndTimeTv.getText().toString();

                // The entry is built from the displayed texts and the current user's uid.
                PersonalInfo.Work currentWork = new PersonalInfo.Work(startTime, company, endTime, job , PrilatorApplication.getUserInfo().getUid());
                List<PersonalInfo.Work> works = PrilatorApplication.getUserInfo().getPersonalInfo().getWork();
                // Each stored entry is compared with Work.equals; a match shows the "exists" toast
                // and nothing is sent.
                if (!ListUtils.isEmpty(works)) {
                    for (PersonalInfo.Work work : works) {
                        if (currentWork.equals(work)) {
                            ToastUtil.show(getContext() , R.string.exists);
                            return;
                        }
                    }
                }

                // Defaults for a new entry: method "add" with id -1.
                String method = "add";
                long id = -1;
                if(mCurrentWork != null){
                    method = "edit";
                    id = mCurrentWork.getId();
                    currentWork.setId(id);
                }
                NetworkService.modifyWorkResume(method , id, company, job, startTime, endTime)
                        .subscribe(resultBean -> {
                            // An unsuccessful result calls onError with null rather than a
                            // Throwable, so onError must accept null.
                            if(resultBean.isSuccess()) {
                                // A returned id other than -1 replaces the local one; otherwise
                                // the edit id, or -1 for an add, stays.
                                long newId = ResultBean.getId(resultBean);
                                if(newId != -1) currentWork.setId(newId);
                                onNext.call(currentWork);
                            } else onError.call(null);
                        } , onError);
            } else ToastUtil.show(getContext() , R.string.company_name_not_empty);
        } else ToastUtil.show(getContext() , R.string.company_name_not_empty);
    }
}
