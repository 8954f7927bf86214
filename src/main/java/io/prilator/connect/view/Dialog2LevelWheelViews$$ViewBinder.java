/*
 * Binds the two wheel views of Dialog2LevelWheelViews by id when ButterKnife.bind runs and clears
 * them on unbind.
 */
package io.prilator.connect.view;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheelView;

import butterknife.ButterKnife;

import io.prilator.connect.R;

public class Dialog2LevelWheelViews$$ViewBinder<T extends Dialog2LevelWheelViews> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, naming the field in the
    // message.
    view = finder.findRequiredView(source, R.id.level_1, "field 'mLevel1Wvv'");
    target.mLevel1Wvv = finder.castView(view, R.id.level_1, "field 'mLevel1Wvv'");
    view = finder.findRequiredView(source, R.id.level_2, "field 'mLevel2Wvv'");
    target.mLevel2Wvv = finder.castView(view, R.id.level_2, "field 'mLevel2Wvv'");
  }

  @Override
  public void unbind(T target) {
    // Releases view references so the dialog no longer holds the old hierarchy.
    target.mLevel1Wvv = null;
    target.mLevel2Wvv = null;
  }
}
