/*
 * Shows the signed-in user's profile fields (phone, nickname, birthday, gender, home town,
 * residence, neighborhood, sexual orientation) in a scrolling view and lets each row start an
 * edit. The view reads from and writes back to the single PersonalInfo held by
 * PrilatorApplication. Most edits send a NetworkService request and change the shared model and
 * label only when the result reports success. Nickname and neighborhood changes instead arrive as
 * EventResult posts on EventBus, which reach this view only while it is attached to a window. Each
 * successful change posts EventCircleChanged so other subscribers can refresh.
 */
package io.prilator.connect.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;

import de.greenrobot.event.EventBus;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.busevent.EventCircleChanged;
import io.prilator.connect.busevent.EventResult;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithDialogDismiss;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.ui.activity.ActivityAddNeighborhoods;
import io.prilator.connect.ui.activity.ActivityDone;
import io.prilator.data.model.Constant;
import io.prilator.data.model.ResultBean;
import io.prilator.model.PrilatorDate;
import io.prilator.model.PersonalInfo;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.ListUtils;
import io.prilator.utils.ProgressDialogUtil;
import io.prilator.utils.TimeUtils;
import io.prilator.utils.ToastUtil;
import io.prilator.utils.UtilsResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Expects a layout that contains every bound id, because ButterKnife binding in onFinishInflate
 * needs them present before showData reads the labels.
 */
public class ViewMyBasicData extends ScrollView {
    @Bind(R.id.sex_orientation) TextView mSexOrientationTv;
    @Bind(R.id.gender) TextView mGenderTv;
    @Bind(R.id.birthday) TextView mBirthdayTv;
    @Bind(R.id.nickname) TextView mNicknameTv;
    @Bind(R.id.home_town) TextView mHomeTownTv;
    @Bind(R.id.neighborhoods) TextView mNeighborhoodsTv;
    @Bind(R.id.phone) TextView mPhoneNumberTv;
    @Bind(R.id.residence_place) TextView mResidencePlaceTv;

    /**
     * Used to seed the birthday picker. It is built from 1990, 1, 1 until showData or a successful
     * edit replaces it with the stored birthday.
     */
    private PrilatorDate mBirthdayDate = new PrilatorDate(1990, 1, 1);

    /**
     * Maps the server's orientation keys to localized labels. showData fills it, and YourSexDialog
     * reads it later to turn a chosen key into display text.
     */
    private ArrayMap<String,String>  mMapSexOrientation = new ArrayMap<>();

    public ViewMyBasicData(Context context) {
        super(context);
    }

    public ViewMyBasicData(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewMyBasicData(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewMyBasicData(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // half of the screen width minus the 16dp margins on both sides
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Shifting left by one doubles the margin and shifting right by one halves the rest. For
        // example, if the screen is 1080 px wide and dpToPix returns 48, the result is (1080 - 96)
        // >> 1 = 492 px.
        final int width = (dm.widthPixels - (UtilsResources.dpToPix(16.0F, dm) << 1)) >> 1;
        mHomeTownTv.setMaxWidth(width);
        mResidencePlaceTv.setMaxWidth(width);
        mNeighborhoodsTv.setMaxWidth(width);
        mNicknameTv.setMaxWidth(width);

        // Runs after binding so that every label field is set before it is written.
        showData();
    }

    /**
     * Copies the shared PersonalInfo into the labels. Each field is written only when its value is
     * present, so a missing value leaves the layout's text or an earlier value in place. For list
     * fields only the first contact's mobile and the first house's building name are shown.
     */
    public void showData() {
        final PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
        List<PersonalInfo.Contact> contactList = personalInfo.getContact();
        if (contactList != null && !contactList.isEmpty()) {
            mPhoneNumberTv.setText(contactList.get(0).getMobile());
        }

        mNicknameTv.setText(personalInfo.getNickname());

        final String birthday = personalInfo.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            // Keeps the parsed date so the birthday picker later opens on the stored day rather
            // than the default.
            mBirthdayDate = TimeUtils.getBirthdayDate(birthday);
            mBirthdayTv.setText(TimeUtils.formatBirthday(mBirthdayDate));
        }

        final String gender = personalInfo.getGender();
        if (gender != null) {
            setGender(gender);
        }

        final String hometownCity = personalInfo.getHometownCity();
        if (hometownCity != null) {
            mHomeTownTv.setText(hometownCity);
        }

        final String city = personalInfo.getCity();
        if (city != null) {
            mResidencePlaceTv.setText(city);
        }

        final List<PersonalInfo.Neighborhoods> neighborhoodsList = personalInfo.getHouse();
        if (!ListUtils.isEmpty(neighborhoodsList)) {
            mNeighborhoodsTv.setText(neighborhoodsList.get(0).getBuildingName());
        }

        final Resources resources = getResources();
        // put replaces any existing key, so calling showData again still leaves exactly these
        // three entries.
        mMapSexOrientation.put("homosexual",resources.getString(R.string.homosexual));
        mMapSexOrientation.put("heterosexual", resources.getString(R.string.heterosexual));
        mMapSexOrientation.put("bisexual",resources.getString(R.string.bisexual));

        final String sexOrientatiion = personalInfo.getSexualOrientation();
        if(!TextUtils.isEmpty(sexOrientatiion)){
            // Shows the localized label for the stored key. A key outside the three mapped ones
            // gives null from the map.
            mSexOrientationTv.setText(mMapSexOrientation.get(sexOrientatiion));
        }
    }

    private void setGender(final String gender) {
        // Any value other than "female", such as "male" or an unknown string, shows the male
        // label.
        mGenderTv.setText("female".equals(gender)?R.string.sex_woman:R.string.sex_man);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Register and unregister are paired with attachment so onEventMainThread is called only
        // while the view is on screen, and the bus does not keep a detached view registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void setProvinceCity(final TextView textView, final String province, final String city) {
        if (province.startsWith("直辖市")) {
            textView.setText(city);
        } else {
            textView.setText(province + "," + city);
        }
    }

    /**
     * One handler serves every editable row, and dispatch is by the clicked row's id. The
     * PersonalInfo read here is captured by the dialog callbacks, so a successful edit updates
     * that same shared object.
     */
    @OnClick({R.id.gender_line, R.id.residence_place_line, R.id.home_town_line, R.id.neighborhoods_line,
            R.id.sex_orientation_line, R.id.birthday_line, R.id.nickname_line})
    void onClick(final View view) {
        final PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
        switch (view.getId()) {
            case R.id.nickname_line:
                // Only hands over the current nickname. This view changes the nickname itself only
                // when a nickname EventResult arrives.
                ActivityDone.modifyNickname(personalInfo.getNickname());
                break;
            case R.id.gender_line:
                new GenderDialog(getContext()).show();
                break;
            case R.id.birthday_line:
                // The picker opens on mBirthdayDate. The chosen date is formatted once, and that
                // same string is sent to the server and, on success, stored and shown.
                TimeUtils.selectDate(mBirthdayDate, getContext(), (year, month, dayOfMonth) -> {
                    ProgressDialogUtil.showCustomProgressDialog(getContext(), "正在修改生日...");
                    final String birthday = TimeUtils.formatBirthday(year, month, dayOfMonth);
                    NetworkService.modifyBirthday(birthday)
                            .subscribe(resultBean -> onBirthdayModified(birthday,resultBean)
                                    , new ErrorHandlerForRxWithDialogDismiss() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            super.call(throwable);
                                            ToastUtil.show(ViewMyBasicData.this.getContext(), "修改生日失败");
                                        }
                                    });
                });
                break;
            case R.id.sex_orientation_line:
                new YourSexDialog(getContext()).show();
                break;
            case R.id.home_town_line:
                new DialogProvinceCity(getContext())
                        .init(personalInfo.getHometownProvince(), personalInfo.getHometownCity())
                        .setOnClickListeners(null, v -> {
                            ProgressDialogUtil.showCustomProgressDialog(getContext(), R.string.modifying_hometown);
                            final Dialog2LevelWheelViews d2lwv = (Dialog2LevelWheelViews) v.getTag();
                            final String province = d2lwv.getLevel1CurrentItem();
                            final String city = d2lwv.getLevel2CurrentItem();
                            // Arguments go city first, then province. The wheel dialog stays open
                            // while the request runs and is dismissed by both the success and the
                            // error path.
                            NetworkService.modifyHomeTown(city, province)
                                    .subscribe(resultBean -> onHometownModified(personalInfo, city, province, d2lwv,
                                            resultBean), new ErrorHandlerForRxWithDialogDismiss() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            super.call(throwable);
                                            d2lwv.dismiss();
                                            ToastUtil.show(ViewMyBasicData.this.getContext(),
                                                    R.string.failure_of_modifying_hometown);
                                        }
                                    });
                        }).show();
                break;
            case R.id.residence_place_line:
                // Follows the same flow as the home-town row but starts from the residence
                // province and city, and writes through modifyResidencePlace.
                new DialogProvinceCity(getContext()).init(personalInfo.getProvince(), personalInfo.getCity())
                        .setOnClickListeners(null, v -> {
                            ProgressDialogUtil.showCustomProgressDialog(getContext(), R.string.modifying_residence_place);
                            final Dialog2LevelWheelViews d2lwv = (Dialog2LevelWheelViews) v.getTag();
                            final String province = d2lwv.getLevel1CurrentItem();
                            final String city = d2lwv.getLevel2CurrentItem();
                            NetworkService.modifyResidencePlace(city, province)
                                    .subscribe(resultBean -> onResidencePlaceModified(personalInfo, city, province,
                                            d2lwv, resultBean),
                                            new ErrorHandlerForRxWithDialogDismiss() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    super.call(throwable);
                                                    d2lwv.dismiss();
                                                    ToastUtil.show(ViewMyBasicData.this.getContext(),
                                                            R.string.failure_of_modifying_residence_place);
                                                }
                                            });
                        }).show();
                break;
            case R.id.neighborhoods_line:
                final List<PersonalInfo.Neighborhoods> neighborhoodsList =
                        PrilatorApplication.getUserInfo().getPersonalInfo().getHouse();
                ActivityAddNeighborhoods.startThis(PrilatorActivityLifeCycle.getCurrentActivity(),
                        ListUtils.isEmpty(neighborhoodsList) ? -1L : neighborhoodsList.get(0).getId());
                break;

        }
    }

    /**
     * The progress dialog is closed before the result is checked, so it disappears on both success
     * and failure. On success the shared model, the label and the picker seed all take the new
     * string.
     */
    void onBirthdayModified(String birthday, ResultBean resultBean) {
        ProgressDialogUtil.dismiss();
        if (resultBean.isSuccess()) {
            PrilatorApplication.getUserInfo().getPersonalInfo().setBirthday(birthday);
            mBirthdayTv.setText(birthday);
            mBirthdayDate = TimeUtils.getBirthdayDate(birthday);
            EventBus.getDefault().post(new EventCircleChanged());
        } else {
            ToastUtil.show(getContext(), "修改生日失败");
        }
    }

    /**
     * Writes city and province into the PersonalInfo captured at click time, but the label shows
     * only the city. The wheel dialog is dismissed last, whatever the result.
     */
    void onHometownModified(final PersonalInfo info, final String city, final String province,
                            final Dialog2LevelWheelViews d2lwv, ResultBean resultBean) {
        ProgressDialogUtil.dismiss();
        if (resultBean.isSuccess()) {
            info.setHometownCity(city);
            info.setHometownProvince(province);
            mHomeTownTv.setText(city);
            EventBus.getDefault().post(new EventCircleChanged());
        } else {
            ToastUtil.show(getContext(), R.string.failure_of_modifying_hometown);
        }
        d2lwv.dismiss();
    }

    /**
     * Mirrors onHometownModified for the residence fields, and likewise dismisses the wheel dialog
     * on either result.
     */
    void onResidencePlaceModified(final PersonalInfo info, final String city, final String province,
                                  final Dialog2LevelWheelViews d2lwv, ResultBean resultBean) {
        ProgressDialogUtil.dismiss();
        if (resultBean.isSuccess()) {
            info.setCity(city);
            info.setProvince(province);
            mResidencePlaceTv.setText(city);
            EventBus.getDefault().post(new EventCircleChanged());
        } else {
            ToastUtil.show(getContext(), R.string.failure_of_modifying_residence_place);
        }
        d2lwv.dismiss();
    }

    /**
     * EventBus delivers this on the main thread because of the method's name. Only the nickname
     * and neighborhood types are handled, and any other type is ignored.
     */
    public void onEventMainThread(EventResult event) {
        switch (event.type) {
            case Constant.MY_INFO_MODIFICATION_TYPE_NICKNAME: {
                final String nickname = event.result.toString();
                // The local copy and the text are updated before the request; a failure result
                // puts the old nickname back and shows the server's message.
                final String oldNickname = PrilatorApplication.getUserInfo().getPersonalInfo().getNickname();
                PrilatorApplication.getUserInfo().getPersonalInfo().setNickname(nickname);
                NetworkService.modifyNickname(nickname)
                        .subscribe(resultBean -> {
                                    if (!resultBean.isSuccess()) {
                                        PrilatorApplication.getUserInfo().getPersonalInfo().setNickname(oldNickname);
                                        mNicknameTv.setText(oldNickname);
                                        ToastUtil.show(getContext(), resultBean.getMessage());
                                    }
                                },
                                new DefaultErrorHandlerForRx());
                // This runs right after the request is subscribed. If the failure callback has
                // already restored the old name, this line overwrites it with the new name again.
                mNicknameTv.setText(nickname);
            }
            break;
            // Updates the house list locally without a network request. event.result must be a
            // PoiItem or the cast throws.
            case Constant.MY_INFO_MODIFICATION_TYPE_NEIGHBORHOODS: {
                final long id = event.id;
                final PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
                final PoiItem marker = ((PoiItem) event.result);
                final String name = marker.getTitle();
                PersonalInfo.Neighborhoods neighborhoods = null;
                List<PersonalInfo.Neighborhoods> neighborhoodsList = personalInfo.getHouse();
                // A new list is stored back into PersonalInfo so that later reads, such as
                // showData or the neighborhoods row, see the added entry.
                if (neighborhoodsList == null) {
                    neighborhoodsList = new ArrayList<>();
                    personalInfo.setHouse(neighborhoodsList);
                }
                // Matches by id. For example, with houses [id 5] and an event id of 7 nothing
                // matches, so a new entry with id 7 is appended and filled from the marker.
                for (PersonalInfo.Neighborhoods n : neighborhoodsList) {
                    if (n.getId() == id) {
                        neighborhoods = n;
                        break;
                    }
                }
                if (neighborhoods == null) {
                    neighborhoods = new PersonalInfo.Neighborhoods();
                    neighborhoods.setId(id);
                    neighborhoodsList.add(neighborhoods);
                }
                neighborhoods.setBuildingName(name);
                neighborhoods.setCity(marker.getCityName());
                neighborhoods.setProvince(marker.getProvinceName());
                neighborhoods.setAddress(marker.getSnippet());
                // The label is set directly because showData shows only the first house, which may
                // not be the entry that was just edited.
                mNeighborhoodsTv.setText(name);
                EventBus.getDefault().post(new EventCircleChanged());
            }
            break;
        }
    }

    /**
     * An inner class, so its callbacks can update the outer view's gender label even after the
     * dialog has been dismissed.
     */
    class GenderDialog extends Dialog {
        @Bind({R.id.male, R.id.female}) RadioButton[] mGenderRbs;
        @Bind(R.id.gender) RadioGroup mGenderRg;

        /**
         * Holds the key chosen in the dialog. It stays null until a male or female button is
         * checked.
         */
        private String mGender;

        public GenderDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature has to be requested before setContentView, because Android
            // rejects feature requests once content has been added.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_gender);
            ButterKnife.bind(this);

            // The listener is attached before the current gender is pre-checked, so that pre-check
            // can already set mGender.
            mGenderRg.setOnCheckedChangeListener((group, checkedId) -> onGenderChecked(group, checkedId));

            final String[] selections = new String[1];
            selections[0] = PrilatorApplication.getUserInfo().getPersonalInfo().getGender();
            // Wraps the single stored gender in a list. A null gender matches no string tag, so
            // both buttons end up unchecked.
            setSelections(Arrays.asList(selections), mGenderRbs);
        }

        void onGenderChecked(final RadioGroup group, int checkedId) {
            // Any other id, such as -1 when the group is cleared, leaves mGender unchanged.
            switch (checkedId) {
                case R.id.male:
                    mGender = "male";
                    break;
                case R.id.female:
                    mGender = "female";
                    break;
            }
        }

        @OnClick({R.id.cancel, R.id.ok})
        void onClick(final View view) {
            switch (view.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.ok:
                    // A request is sent only when a gender is chosen and it differs from the
                    // stored one. In every case the dialog closes right after, without waiting for
                    // the reply.
                    if (mGender != null && !mGender.equals(PrilatorApplication.getUserInfo().getPersonalInfo().getGender())) {
                        ProgressDialogUtil.showCustomProgressDialog(getContext(), "正在更改性别...");
                        NetworkService.modifyGender(mGender)
                                .subscribe(resultBean -> {
                                    ProgressDialogUtil.dismiss();
                                    if (resultBean.isSuccess()) {
                                        // Reads mGender when the reply arrives, and saves it to
                                        // the model only on success.
                                        PrilatorApplication.getUserInfo().getPersonalInfo().setGender(mGender);
                                        mGenderTv.setText("female".equals(mGender)?R.string.sex_woman:R.string.sex_man);
                                        EventBus.getDefault().post(new EventCircleChanged());
                                    } else {
                                        ToastUtil.show(getContext(), R.string.creation_or_modification_failure);
                                    }
                                }, new ErrorHandlerForRxWithDialogDismiss() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        super.call(throwable);
                                        ToastUtil.show(GenderDialog.this.getContext(),
                                                R.string.creation_or_modification_failure);
                                    }
                                });
                    }
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Checks each button whose string tag appears in selections, using equals, and unchecks every
     * other button. With selections ["female"] only the button tagged "female" ends up checked.
     */
    private static void setSelections(final List<String> selections, final RadioButton[] radioButtons) {
        for (RadioButton radioButton : radioButtons) {
            final String tag = ((String) radioButton.getTag());
            radioButton.setChecked(selections.indexOf(tag) > -1);
        }
    }

    /**
     * Returns the tags of the checked buttons in array order. Every button must have a non-null
     * tag, because the tag is converted with toString.
     */
    private static List<String> getSelections(final RadioButton[] radioButtons) {
        final List<String> selections = new ArrayList<>();
        for (RadioButton rb : radioButtons) {
            if (rb.isChecked()) {
                selections.add(rb.getTag().toString());
            }
        }
        return selections;
    }

    /**
     * The three orientation buttons are independent buttons kept mutually exclusive by hand. Their
     * tags must be the same keys as in mMapSexOrientation.
     */
    class YourSexDialog extends Dialog {

        @Bind({R.id.bisexual,R.id.heterosexual,R.id.homosexual}) RadioButton[] mSexOritationRbs;

        public YourSexDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_sex_orientation);
            ButterKnife.bind(this);

            final String[] selections = new String[1];
            selections[0] = PrilatorApplication.getUserInfo().getPersonalInfo().getSexualOrientation();
            // The stored orientation, or null, is matched against the button tags the same way as
            // in GenderDialog.
            setSelections(Arrays.asList(selections), mSexOritationRbs);

            // the buttons are not in one RadioGroup, so keep only one of them checked
            for(RadioButton rb : mSexOritationRbs) {
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a check clears the others. Each setChecked(false) call fires this
                        // listener again with false, which does nothing, so the calls do not loop.
                        if (isChecked) {
                            for (RadioButton radioButton : mSexOritationRbs) {
                                if (buttonView != radioButton) {
                                    radioButton.setChecked(false);
                                }
                            }
                        }
                    }
                });
            }
        }

        @OnClick({R.id.cancel, R.id.ok})
        void onClick(final View view) {
            switch (view.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.ok:
                    // The exclusive listener leaves at most one button checked, so the first
                    // element is the chosen key. Unlike GenderDialog, a request is sent even when
                    // the choice equals the stored value, and nothing is sent when no button is
                    // checked.
                    final List<String> selections = getSelections(mSexOritationRbs);
                    if(!ListUtils.isEmpty(selections)) {
                        final String sexualOrientation = selections.get(0);
                        ProgressDialogUtil.showCustomProgressDialog(getContext(), R.string.modifying_sex_orientation);
                        NetworkService.modifySexualOrientation(sexualOrientation)
                                .subscribe(resultBean -> onSexOrientationModified(sexualOrientation, resultBean),
                                        new ErrorHandlerForRxWithDialogDismiss() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                super.call(throwable);
                                                ToastUtil.show(YourSexDialog.this.getContext(),
                                                        R.string.failure_of_modifying_sex_orientation);
                                            }
                                        });
                    }
                    dismiss();
                    break;
            }
        }

        /**
         * Runs after the dialog has already been dismissed. It updates the outer view's label
         * through the shared map and saves the key to the model only on success.
         */
        void onSexOrientationModified(final String sexualOrientation, ResultBean resultBean) {
            ProgressDialogUtil.dismiss();
            if (resultBean.isSuccess()) {
                mSexOrientationTv.setText(mMapSexOrientation.get(sexualOrientation));
                PrilatorApplication.getUserInfo().getPersonalInfo().setSexualOrientation(sexualOrientation);
                EventBus.getDefault().post(new EventCircleChanged());
            } else {
                ToastUtil.show(getContext(), R.string.failure_of_modifying_sex_orientation);
            }
        }

    }
}
