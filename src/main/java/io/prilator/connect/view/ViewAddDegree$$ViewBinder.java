/*
 * Connects ViewAddDegree to its layout: bind looks up four views by id on the given source, casts
 * each to its field type and stores it on the target, and gives the two date fields click
 * handlers; unbind clears those four fields again.
 */
package io.prilator.connect.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ViewAddDegree$$ViewBinder<T extends io.prilator.connect.view.ViewAddDegree> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the id is absent, so every one of
    // these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.degrees, "field 'mDegreesRv'");
    target.mDegreesRv = finder.castView(view, R.id.degrees, "field 'mDegreesRv'");
    view = finder.findRequiredView(source, R.id.school_name, "field 'mSchoolNameTv'");
    target.mSchoolNameTv = finder.castView(view, R.id.school_name, "field 'mSchoolNameTv'");
    view = finder.findRequiredView(source, R.id.school_enrollment_time, "field 'mSchoolEnrollmentTimeTv' and method 'onClick'");
    target.mSchoolEnrollmentTimeTv = finder.castView(view, R.id.school_enrollment_time, "field 'mSchoolEnrollmentTimeTv'");
    // Taps on either date field go through a debouncing listener to the target's onClick, which
    // tells the two apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.school_end_time, "field 'mSchoolEndTimeTv' and method 'onClick'");
    target.mSchoolEndTimeTv = finder.castView(view, R.id.school_end_time, "field 'mSchoolEndTimeTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared here, so reading them before the next bind yields null.
   */
  @Override public void unbind(T target) {
    target.mDegreesRv = null;
    target.mSchoolNameTv = null;
    target.mSchoolEnrollmentTimeTv = null;
    target.mSchoolEndTimeTv = null;
  }
}
