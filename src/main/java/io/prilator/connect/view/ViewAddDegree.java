/*
 * Shows a form for adding or editing one education entry: a four-column grid of degree titles, a
 * school name field with server-backed suggestions, and enrollment and end dates picked from month
 * dialogs. Inflation binds the views, builds the grid and wires the suggestion list. initEdit may
 * then fill the form from an existing entry, and it needs the grid built first. The chosen degree
 * sets how many years lie between the two dates, and changing either date or the degree recomputes
 * or checks the end date. done validates the form, rejects entries equal to ones the user already
 * has, and sends an add or edit request, reporting through the given callbacks.
 */
package io.prilator.connect.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import io.prilator.connect.adpterview.GridAdapter;
import io.prilator.connect.adpterview.GridSeparatorItemDecoration;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.data.model.ResultBean;
import io.prilator.defaultclass.DefaultTextWatcher;
import io.prilator.model.PersonalInfo;
import io.prilator.model.Titles;
import io.prilator.utils.ListUtils;
import io.prilator.utils.TimeUtils;
import io.prilator.utils.ToastUtil;

import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public class ViewAddDegree extends LinearLayout{

    /**
     * Four columns, so all four degree titles sit in one grid row.
     */
    private static final int COLUMNS = 4;
    /**
     * School names are capped at 32 characters by an input filter, and done requires at least 2
     * after trimming.
     */
    private static final int MAX_CHARACTER_NUMBER =32;
    private static final int MIN_CHARACTER_NUMBER =2;

    @Bind(R.id.degrees)
    RecyclerView mDegreesRv;
    @Bind(R.id.school_name)
    AutoCompleteTextView mSchoolNameTv;
    @Bind(R.id.school_enrollment_time)
    TextView mSchoolEnrollmentTimeTv;
    @Bind(R.id.school_end_time)
    TextView mSchoolEndTimeTv;
    private GridAdapter mAdapter;
    AutoCompleteAdapter mAutoAdapter;
    /**
     * Degree title to preselect; only initEdit assigns it, so it is still null when the grid is
     * first built at inflation.
     */
    private String mCurrentDegree;
    /**
     * Non-null only after initEdit, which turns done's request from an add into an edit of this
     * entry's id.
     */
    private PersonalInfo.Education mEditedDegree;
    /**
     * The same array the grid adapter shows, kept so initEdit can mark an item selected in place.
     */
    private Titles[] mData;

    public ViewAddDegree(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewAddDegree(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewAddDegree(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the degree grid, marks the title equal to mCurrentDegree as selected, and stores the
     * array and the adapter for later use by getPlusYear, initEdit and done.
     */
    private void initDegrees(){
        RecyclerView rv=mDegreesRv;
        GridLayoutManager l=new GridLayoutManager(getContext(), COLUMNS);
        rv.setLayoutManager(l);
        Titles[] data=new Titles[]{
                new Titles("专科",null,false,0),
                new Titles("本科",null,false,0),
                new Titles("硕士",null,false,0),
                new Titles("博士",null,false,0)
        };
        for(int i=0;i<data.length;++i){
            Titles t=data[i];
            if(t.title.equals(mCurrentDegree)){
                t.selected=true;
                break;
            }
        }
        mData=data;
        // Arrays.asList is backed by the array, so setting selected on an element of mData shows
        // in the adapter after notifyDataSetChanged.
        GridAdapter a=new GridAdapter(LayoutInflater.from(getContext()), Arrays.asList(data),COLUMNS, true);
        //同入学时间保持一致(+年数)
        a.setOnClickListener((Titles titles,  GridAdapter adapter) ->{
            // Tapping a degree sets the end date to the enrollment date plus that degree's years,
            // with month 06; for example, a four-year title adds 4 to the enrollment year.
            mSchoolEndTimeTv.setText(TimeUtils.plusYearAndSetMonth(mSchoolEnrollmentTimeTv.getText().toString(), getPlusYear(titles), "06"));
        });
        rv.setAdapter(a);
        rv.addItemDecoration(new GridSeparatorItemDecoration(getResources()));
        mAdapter=a;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, since initDegrees and the listeners below use the bound views.
        ButterKnife.bind(this);
        initDegrees();
        mSchoolNameTv.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_CHARACTER_NUMBER)
        });
        mSchoolNameTv.addTextChangedListener(new DefaultTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is the query, and blank text sends no request.
                String keyword= s.toString().trim();
                if(TextUtils.isEmpty(keyword)){
                    return;
                }
                // Text that equals a current suggestion, as after the user picks one from the
                // list, sends no new request; mAutoAdapter is assigned at the end of
                // onFinishInflate, before any edit can fire this.
                int size=mAutoAdapter.getCount();
                for(int i=0;i<size;++i){//防止重复请求同一数据
                    if(keyword.equals(mAutoAdapter.getItem(i))){
                        return;
                    }
                }
                // The returned list is handed to the suggestion adapter and the dropdown is
                // refreshed; errors go to the shared Rx error handler.
                NetworkService.getSchoolAutoComplete(keyword,getContext()).subscribe(list -> {
                    mAutoAdapter.setData(list);
                    mAutoAdapter.notifyDataSetChanged();
                }, new DefaultErrorHandlerForRx());
            }
        });
        mSchoolNameTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so the dropdown width is set once, on the first
                // draw after layout, when the parent's width is known; returning false skips that
                // one frame.
                mSchoolNameTv.getViewTreeObserver().removeOnPreDrawListener(this);
                mSchoolNameTv.setDropDownWidth(((View)mSchoolNameTv.getParent()).getWidth());
                return false;
            }
        });
        AutoCompleteAdapter a= new AutoCompleteAdapter(LayoutInflater.from(getContext()));
        mAutoAdapter=a;
        mSchoolNameTv.setAdapter(a);
    }

    @OnClick({
            R.id.school_enrollment_time,
            R.id.school_end_time
    })
    void onClick(View view){
        switch (view.getId()){
            case R.id.school_enrollment_time:
                String date=mSchoolEnrollmentTimeTv.getText().toString();
                // The picked enrollment date is clamped to now if it lies in the future, and the
                // end date is derived from it plus the selected degree's years; if that end is
                // still in the future, the end field shows the current-date text instead.
                DialogSelectDateWithoutDay dsdwd=new DialogSelectDateWithoutDay(getContext()).init(date)
                .setOnClickListeners(null, (View v)->{
                    DialogSelectDateWithoutDay dialog=(DialogSelectDateWithoutDay) v.getTag();
                    String selectedDate=dialog.getDate();
                    String now= TimeUtils.getUtilNow();
                    if(TimeUtils.lessThan(now,selectedDate)){
                        selectedDate=now;
                    }
                    mSchoolEnrollmentTimeTv.setText(selectedDate);
                    // plusYear takes the numeric form from getNumberDate, while the field keeps
                    // the dialog's display text; with no degree selected the offset is 0, so the
                    // end equals the enrollment date.
                    String end= TimeUtils.plusYear(DialogSelectDateWithoutDay.getNumberDate(selectedDate), getPlusYear());
                    if(TimeUtils.lessThan(now,end)){
                        mSchoolEndTimeTv.setText(TimeUtils.getUtilNowLiteral());
                    }else {
                        mSchoolEndTimeTv.setText(end);
                    }
                    dialog.dismiss();
                });
                dsdwd.show();
                break;
            case R.id.school_end_time:
                String endDate=mSchoolEndTimeTv.getText().toString();
                // The end date is accepted only if the enrollment text compares as earlier than
                // the picked date in numeric form; an equal or earlier pick shows a toast and
                // leaves the field unchanged.
                DialogSelectDateWithoutDay endDialog=new DialogSelectDateWithoutDay(getContext()).init(endDate, true)
                    .setOnClickListeners(null, (View v)->{
                        DialogSelectDateWithoutDay dialog=(DialogSelectDateWithoutDay) v.getTag();
                        String selectedDate=dialog.getDate();
                        if(TimeUtils.lessThan(mSchoolEnrollmentTimeTv.getText().toString(), DialogSelectDateWithoutDay.getNumberDate(selectedDate))){
                            mSchoolEndTimeTv.setText(selectedDate);
                        }else{
                            ToastUtil.show(getContext(),R.string.school_start_less_than_end);
                        }
                        dialog.dismiss();
                    });
                endDialog.show();
                break;
            default:
                break;
        }
    }



    /**
     * Maps a degree title to its length of study: the first and third titles give 3 years, the
     * second and fourth give 4, and null gives 0. Any other title throws, so only the four titles
     * built in initDegrees may reach here.
     */
    private int getPlusYear(Titles titles){
        int year=0;
        if(titles!=null) {
            switch (titles.title){
                case "专科":
                case "硕士":
                    year=3;
                    break;
                case "本科":
                case "博士":
                    year=4;
                    break;
                default:
                    throw new RuntimeException(titles.title+" is illegal");
            }
        }
        return year;
    }

    /**
     * Uses the first selected grid item, or 0 when nothing is selected.
     */
    private int getPlusYear(){
        List<Titles> selectedTitles=mAdapter.getSelectedData();
        return ListUtils.isEmpty(selectedTitles)?0:getPlusYear(selectedTitles.get(0));
    }

    /**
     * Fills the form from an existing entry and marks its degree in the grid. It reads mData and
     * mAdapter, so it must run after inflation; if the stored degree matches none of the four
     * titles, no grid item is selected by this call.
     */
    public void initEdit(PersonalInfo.Education education){
        mSchoolNameTv.setText(education.getSchoolName());
        mCurrentDegree=education.getDegree();
        mSchoolEnrollmentTimeTv.setText(education.getBeginTime());
        mSchoolEndTimeTv.setText(education.getEndTime());
        mEditedDegree=education;
        Titles[] data=mData;
        int size=data.length;
        for(int i=0;i<size;++i){
            Titles t=data[i];
            if(t.title.equals(mCurrentDegree)){
                t.selected=true;
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Stops with a toast at the first failed check: first a name shorter than 2 characters after
     * trimming (a single letter fails), then no degree selected.
     */
    public void done(Action1<PersonalInfo.Education> next, Action1<Throwable> nextError){
        String name=mSchoolNameTv.getText().toString().trim();
        if(TextUtils.isEmpty(name) || name.length()<MIN_CHARACTER_NUMBER){
            ToastUtil.show(getContext(), R.string.school_name_not_empty);
            return;
        }
        List<Titles> selectedTitles=mAdapter.getSelectedData();
        if(selectedTitles.isEmpty()){
            ToastUtil.show(getContext(), R.string.degree_not_empty);
            return;
        }
        // The entry takes the first selected title and the current user's uid, and the duplicate
        // check below relies on Education.equals.
        final PersonalInfo.Education degree=new PersonalInfo.Education(
                mSchoolEnrollmentTimeTv.getText().toString(), selectedTitles.get(0).title,
                mSchoolEndTimeTv.getText().toString(),
                name, PrilatorApplication.getUserInfo().getUid()
        );
        // An entry equal to one already in the user's list stops with a toast before any request
        // is sent.
        List<PersonalInfo.Education> degrees= PrilatorApplication.getUserInfo().getPersonalInfo().getEducation();
        if(!ListUtils.isEmpty(degrees)){
            for(PersonalInfo.Education edu : degrees){
                if(degree.equals(edu)){
                    ToastUtil.show(getContext(), R.string.exists);
                    return;
                }
            }
        }
        // By default this sends an add with id -1; with an edited entry the operation becomes edit
        // and the entry takes the old id.
        String operation="add";
        long id=-1;
        if(mEditedDegree!=null){
            operation="edit";
            degree.setId((id=mEditedDegree.getId()));
        }
        NetworkService.modifyDegree(operation,id,name, degree.getDegree(), degree.getBeginTime(), degree.getEndTime())
                .subscribe(resultBean -> {
                    if(resultBean.isSuccess()) {
                        // An id from the response replaces the entry's id unless it is -1, so a
                        // response without a new id leaves the id set above.
                        long newId= ResultBean.getId(resultBean);
                        if(newId!=-1){
                            degree.setId(newId);
                        }
                       next.call(degree);
                    }else {
                        // A response that reports failure calls nextError with null instead of a
                        // Throwable, so that callback must accept null; stream errors reach
                        // nextError with their Throwable.
                        nextError.call(null);
                    }
                }, nextError);
    }
}
