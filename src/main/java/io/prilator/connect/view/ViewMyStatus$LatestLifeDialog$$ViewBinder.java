/*
 * Binds a LatestLifeDialog to its content view. The cancel and OK buttons get debouncing listeners
 * that forward to the dialog's onClick, and the nine concern check boxes are collected into one
 * array. unbind clears the array but leaves the listeners in place.
 */
package io.prilator.connect.view;

import android.view.View;

import butterknife.ButterKnife;

import io.prilator.connect.R;

public class ViewMyStatus$LatestLifeDialog$$ViewBinder<T extends io.prilator.connect.view.ViewMyStatus.LatestLifeDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both buttons share one handler, which switches on the clicked view's id.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ok, "method 'onClick'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The array order is fixed here, from marriage to sports. getSelections and setSelections walk
    // this array but match each box by its tag, so the position of a box does not matter to them.
    target.mLifeRbs = ButterKnife.Finder.arrayOf(
        finder.<android.widget.CheckBox>findRequiredView(source, R.id.marriage, "field 'mLifeRbs'"), 
        finder.<android.widget.CheckBox>findRequiredView(source, R.id.born_baby, "field 'mLifeRbs'"), 
        finder.<android.widget.CheckBox>findRequiredView(source, R.id.buy_car, "field 'mLifeRbs'"), 
        finder.<android.widget.CheckBox>findRequiredView(source, R.id.buy_house, "field 'mLifeRbs'"), 
        finder.<android.widget.CheckBox>findRequiredView(source, R.id.rent_house, "field 'mLifeRbs'"), 
      finder.<android.widget.CheckBox>findRequiredView(source, R.id.decoration, "field 'mLifeRbs'"), 
      finder.<android.widget.CheckBox>findRequiredView(source, R.id.open_a_shop, "field 'mLifeRbs'"), 
        finder.<android.widget.CheckBox>findRequiredView(source, R.id.pet, "field 'mLifeRbs'"), 
        finder.<android.widget.CheckBox>findRequiredView(source, R.id.sports, "field 'mLifeRbs'")
      );
  }

  @Override
  public void unbind(T target) {
    // After this the check box array is null, so OK must not be handled on an unbound dialog.
    target.mLifeRbs = null;
  }
}
