/*
 * Binds the activity's RecyclerView field to the view with id recycler_view when bind runs,
 * failing if that view is missing, and clears the field again in unbind.
 */
package io.prilator.connect.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import io.prilator.connect.R;

public class ActivityRemind$$ViewBinder<T extends ActivityRemind> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRemindsRv'");
    target.mRemindsRv = finder.<RecyclerView>castView(view, R.id.recycler_view, "field 'mRemindsRv'");
  }

  @Override public void unbind(T target) {
    target.mRemindsRv = null;
  }
}
