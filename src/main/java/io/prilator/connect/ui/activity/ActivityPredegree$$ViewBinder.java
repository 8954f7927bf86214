/*
 * Wires the views of the degree step's layout into the fields of an ActivityPredegree and routes
 * taps on its skip and next buttons to that activity's onClick, which tells them apart by id.
 * unbind nulls the four view fields again so the activity holds no views after teardown. Every
 * lookup is required, so bind must run after the layout containing all six ids is set.
 */
package io.prilator.connect.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ActivityPredegree$$ViewBinder<T extends io.prilator.connect.ui.activity.ActivityPredegree> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from source,
    // and castView fails the same way if the view is not of the field's type.
    view = (View) finder.findRequiredView(source, R.id.head_portrait, "field 'mHeadPortraitIv'");
    target.mHeadPortraitIv = finder.castView(view, R.id.head_portrait, "field 'mHeadPortraitIv'");
    view = (View) finder.findRequiredView(source, R.id.nickname, "field 'mNicknameTv'");
    target.mNicknameTv = finder.castView(view, R.id.nickname, "field 'mNicknameTv'");
    view = (View) finder.findRequiredView(source, R.id.add_degree, "field 'mAddDegreeView'");
    target.mAddDegreeView = finder.castView(view, R.id.add_degree, "field 'mAddDegreeView'");
    view = (View) finder.findRequiredView(source, R.id.temp, "field 'mDescriptionTv'");
    target.mDescriptionTv = finder.castView(view, R.id.temp, "field 'mDescriptionTv'");
    view = (View) finder.findRequiredView(source, R.id.skip, "method 'onClick'");
    // The debouncing listener drops further taps until the main thread has handled this one, so a
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mHeadPortraitIv = null;
    target.mNicknameTv = null;
    target.mAddDegreeView = null;
    target.mDescriptionTv = null;
  }
}
