/*
 * Binds a YourSexDialog: cancel and ok each get a debounced listener calling target.onClick with
 * the clicked view, and three orientation buttons go into one array. No RadioGroup is bound,
 * unlike GenderDialog, so single choice among the three is not enforced by this binding.
 */
package io.prilator.connect.view;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ViewMyBasicData$YourSexDialog$$ViewBinder<T extends io.prilator.connect.view.ViewMyBasicData.YourSexDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    // Order is bisexual 0, heterosexual 1, homosexual 2; reordering these lines changes what each
    // index means.
    target.mSexOritationRbs = ButterKnife.Finder.arrayOf(
        finder.<RadioButton>findRequiredView(source, R.id.bisexual, "field 'mSexOritationRbs'"),
        finder.<RadioButton>findRequiredView(source, R.id.heterosexual, "field 'mSexOritationRbs'"),
        finder.<RadioButton>findRequiredView(source, R.id.homosexual, "field 'mSexOritationRbs'"));
  }

  @Override public void unbind(T target) {
    target.mSexOritationRbs = null;
  }
}
