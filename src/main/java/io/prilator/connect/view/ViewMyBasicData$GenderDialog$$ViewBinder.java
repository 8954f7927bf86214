/*
 * Binds a GenderDialog to its layout: the gender RadioGroup, cancel and ok buttons that both call
 * target.onClick with the clicked view, and the male and female buttons collected into one array.
 */
package io.prilator.connect.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ViewMyBasicData$GenderDialog$$ViewBinder<T extends io.prilator.connect.view.ViewMyBasicData.GenderDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gender, "field 'mGenderRg'");
    // gender is a TextView in ViewMyBasicData's layout, so source here must be the dialog's own
    // view or castView fails.
    target.mGenderRg = finder.<RadioGroup>castView(view, R.id.gender, "field 'mGenderRg'");
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Index 0 is male and 1 is female; any code indexing mGenderRbs depends on this order.
    target.mGenderRbs = ButterKnife.Finder.arrayOf(
        finder.<RadioButton>findRequiredView(source, R.id.male, "field 'mGenderRbs'"),
        finder.<RadioButton>findRequiredView(source, R.id.female, "field 'mGenderRbs'"));
  }

  @Override public void unbind(T target) {
    target.mGenderRbs = null;
    target.mGenderRg = null;
  }
}
