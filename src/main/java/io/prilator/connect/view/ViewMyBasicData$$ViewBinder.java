/*
 * Connects a ViewMyBasicData target to its layout in two phases. bind looks up eight TextViews by
 * id and stores them in the target's fields. It then gives each of seven row views a debounced
 * click listener, and every one of them forwards to the same target.onClick. unbind later clears
 * the eight fields but leaves the listeners on the views, and those listeners still capture the
 * target until the views are discarded. bind must run before the target reads any field, and every
 * id must exist under source.
 */
package io.prilator.connect.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ViewMyBasicData$$ViewBinder<T extends ViewMyBasicData> implements ButterKnife.ViewBinder<T> {
  /**
   * The third argument of each lookup only labels the error thrown when that id is missing or of
   * the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null, so a layout without sex_orientation fails
    // here at bind time rather than later inside the target.
    view = finder.findRequiredView(source, R.id.sex_orientation, "field 'mSexOrientationTv'");
    target.mSexOrientationTv = finder.<TextView>castView(view, R.id.sex_orientation, "field 'mSexOrientationTv'");
    view = finder.findRequiredView(source, R.id.gender, "field 'mGenderTv'");
    target.mGenderTv = finder.<TextView>castView(view, R.id.gender, "field 'mGenderTv'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'mBirthdayTv'");
    target.mBirthdayTv = finder.<TextView>castView(view, R.id.birthday, "field 'mBirthdayTv'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'mNicknameTv'");
    target.mNicknameTv = finder.<TextView>castView(view, R.id.nickname, "field 'mNicknameTv'");
    view = finder.findRequiredView(source, R.id.home_town, "field 'mHomeTownTv'");
    target.mHomeTownTv = finder.<TextView>castView(view, R.id.home_town, "field 'mHomeTownTv'");
    view = finder.findRequiredView(source, R.id.neighborhoods, "field 'mNeighborhoodsTv'");
    target.mNeighborhoodsTv = finder.<TextView>castView(view, R.id.neighborhoods, "field 'mNeighborhoodsTv'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mPhoneNumberTv'");
    target.mPhoneNumberTv = finder.<TextView>castView(view, R.id.phone, "field 'mPhoneNumberTv'");
    view = finder.findRequiredView(source, R.id.residence_place, "field 'mResidencePlaceTv'");
    target.mResidencePlaceTv = finder.<TextView>castView(view, R.id.residence_place, "field 'mResidencePlaceTv'");
    // The row id (gender_line), not the text id (gender), takes the click. All seven rows call the
    // same onClick, so the target must tell them apart by p0, the clicked row. No row is wired for
    // phone, so the phone number is display-only here.
    view = finder.findRequiredView(source, R.id.gender_line, "method 'onClick'");
    // Ignores a click that arrives before the previous one has been handled and the main loop has
    // moved on, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.residence_place_line, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_town_line, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.neighborhoods_line, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sex_orientation_line, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.birthday_line, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nickname_line, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the fields in the order bind set them. Target code that reads them after this gets
   * null.
   */
  @Override public void unbind(T target) {
    target.mSexOrientationTv = null;
    target.mGenderTv = null;
    target.mBirthdayTv = null;
    target.mNicknameTv = null;
    target.mHomeTownTv = null;
    target.mNeighborhoodsTv = null;
    target.mPhoneNumberTv = null;
    target.mResidencePlaceTv = null;
  }
}
