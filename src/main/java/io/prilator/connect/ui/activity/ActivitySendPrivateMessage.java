/*
 * Screen for composing a private message, where a radio group picks whether the recipient is given
 * by phone number or by plate number, and a tap on the province area opens a popup to choose the
 * plate's province abbreviation. onCreate sets the layout, builds the toolbar and binds the views,
 * then calls onCheckedChanged once with the phone option, so the visible input and label colors
 * start in phone mode. Later radio changes go through the same method, which swaps the visible
 * input and recolors the two option labels. onClick shows the popup, and the popup's callback
 * copies the chosen text into the abbreviation field.
 */
package io.prilator.connect.ui.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.prilator.connect.R;
import io.prilator.connect.view.CommonPopupWindow;
import io.prilator.connect.view.ProvinceAbbreviationPopupWindow;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.UtilsResources;

public class ActivitySendPrivateMessage extends ActivityBase
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, Toolbar.OnMenuItemClickListener {

    @Bind(R.id.phone_number)
    TextView mPhoneNumberTv;
    @Bind(R.id.plate_number_line)
    View mPlateNumberLineV;
    @Bind(R.id.plate_number)
    TextView mPlateNumberTv;
    @Bind(R.id.province_abbreviation)
    TextView mProvinceAbbrTv;
    @Bind(R.id.sending_approaches)
    RadioGroup mSendingApproachesRg;
    @Bind(R.id.sending_by_phone)
    TextView mSendingByPhoneTv;
    @Bind(R.id.sending_by_plate_number)
    TextView mSendingByPlateNumberTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_private_message);

        initToolbar(this, getString(R.string.sending_private_message))
                .setOnMenuItemClickListener(this);
        // Binding must come before the listener registration and the manual onCheckedChanged call
        // below, because both dereference bound fields.
        ButterKnife.bind(this);
        mSendingApproachesRg.setOnCheckedChangeListener(this);
        // onCheckedChanged reads only checkedId, so null stands in for the group; this applies
        // phone mode at startup.
        onCheckedChanged(null, R.id.sending_by_phone);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_send_private_message, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Colors and icons are loaded anew on each call; the selected option's label and top icon
        // get red and the other's get gray. An ID that matches neither case leaves every view
        // untouched.
        Resources resources = getResources();
        int gray = UtilsResources.getColor(resources, R.color.gray1);
        int red = UtilsResources.getColor(resources, R.color.red);
        Drawable phone = UtilsResources.getDrawable(resources, R.mipmap.phone);
        Drawable car = UtilsResources.getDrawable(resources, R.mipmap.car);
        switch (checkedId) {
            case R.id.sending_by_phone:
                mPhoneNumberTv.setVisibility(View.VISIBLE);
                // GONE takes the plate row out of the layout entirely, rather than just hiding it
                // as INVISIBLE would.
                mPlateNumberLineV.setVisibility(View.GONE);
                mSendingByPhoneTv.setTextColor(red);
                // The tinted icon goes in the top slot (second argument), with its bounds taken
                // from its intrinsic size.
                mSendingByPhoneTv.setCompoundDrawablesWithIntrinsicBounds(
                        null, UtilsResources.tintDrawable(phone, red), null, null);
                mSendingByPlateNumberTv.setTextColor(gray);
                mSendingByPlateNumberTv.setCompoundDrawablesWithIntrinsicBounds(
                        null, UtilsResources.tintDrawable(car, gray), null, null);
                break;
            case R.id.sending_by_plate_number:
                mPlateNumberLineV.setVisibility(View.VISIBLE);
                mPhoneNumberTv.setVisibility(View.GONE);
                mSendingByPhoneTv.setTextColor(gray);
                mSendingByPhoneTv.setCompoundDrawablesWithIntrinsicBounds(
                        null, UtilsResources.tintDrawable(phone, gray), null, null);
                mSendingByPlateNumberTv.setTextColor(red);
                mSendingByPlateNumberTv.setCompoundDrawablesWithIntrinsicBounds(
                        null, UtilsResources.tintDrawable(car, red), null, null);
                break;
        }
    }

    @OnClick({
            R.id.province_abbreviation_whole
    })
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.province_abbreviation_whole:
                // The soft keyboard is hidden before the popup appears.
                AndroidUtils.hideKeyboard(this, mPlateNumberTv);
                CommonPopupWindow popup = new ProvinceAbbreviationPopupWindow(
                        v -> {
                            mProvinceAbbrTv.setText(((TextView)v).getText());
                        },
                        getLayoutInflater());
                popup.showAtCenterOfScreen();
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
        }

        // Returning false reports the menu click as not handled.
        return false;
    }
}
