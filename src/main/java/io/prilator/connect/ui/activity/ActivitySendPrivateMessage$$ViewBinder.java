/*
 * Copies seven views from a source, found by resource ID, into fields of an
 * ActivitySendPrivateMessage target, and wires one click handler; unbind later clears the same
 * seven fields. For each field the finder does the lookup and, where needed, the cast, and is
 * given a description string that names the field in the error when a view is missing or has the
 * wrong type. The activity calls ButterKnife.bind in onCreate before it touches any of these
 * fields.
 */
package io.prilator.connect.ui.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ActivitySendPrivateMessage$$ViewBinder<T extends io.prilator.connect.ui.activity.ActivitySendPrivateMessage> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the layout lacks this ID, instead of
    // leaving the field null; the plain View field needs no cast.
    view = finder.findRequiredView(source, R.id.plate_number_line, "field 'mPlateNumberLineV'");
    target.mPlateNumberLineV = view;

    view = finder.findRequiredView(source, R.id.province_abbreviation, "field 'mProvinceAbbrTv'");
    // castView converts the found view to the field's declared type; the same ID and description
    // are passed again so a type mismatch is also reported by field name.
    target.mProvinceAbbrTv = finder.castView(view, R.id.province_abbreviation, "field 'mProvinceAbbrTv'");

    view = finder.findRequiredView(source, R.id.plate_number, "field 'mPlateNumberTv'");
    target.mPlateNumberTv = finder.castView(view, R.id.plate_number, "field 'mPlateNumberTv'");

    view = finder.findRequiredView(source, R.id.sending_approaches, "field 'mSendingApproachesRg'");
    target.mSendingApproachesRg = finder.castView(view, R.id.sending_approaches, "field 'mSendingApproachesRg'");

    view = finder.findRequiredView(source, R.id.sending_by_phone, "field 'mSendingByPhoneTv'");
    target.mSendingByPhoneTv = finder.castView(view, R.id.sending_by_phone, "field 'mSendingByPhoneTv'");

    view = finder.findRequiredView(source, R.id.sending_by_plate_number, "field 'mSendingByPlateNumberTv'");
    target.mSendingByPlateNumberTv = finder.castView(view, R.id.sending_by_plate_number, "field 'mSendingByPlateNumberTv'");

    view = finder.findRequiredView(source, R.id.phone_number, "field 'mPhoneNumberTv'");
    target.mPhoneNumberTv = finder.castView(view, R.id.phone_number, "field 'mPhoneNumberTv'");

    // This view is looked up only to attach the listener; no field keeps it, which is why unbind
    // has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.province_abbreviation_whole, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        // The click is forwarded to the activity's onClick, which switches on the view ID.
        target.onClick(p0
        );
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the target's references to the views; the click listener set in
    // bind is not removed here.
    target.mPlateNumberLineV = null;
    target.mProvinceAbbrTv = null;
    target.mPlateNumberTv = null;
    target.mSendingApproachesRg = null;
    target.mSendingByPhoneTv = null;
    target.mSendingByPlateNumberTv = null;
    target.mPhoneNumberTv = null;
  }
}
