/*
 * Puts the two views of the done screen into fields of a given target and clears them again, so
 * bind must run before those fields are read.
 */
package io.prilator.connect.ui.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.prilator.connect.R;

public class ActivityDone$$ViewBinder<T extends io.prilator.connect.ui.activity.ActivityDone> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent from the layout, so
    // both fields are non-null once bind returns.
    view = finder.findRequiredView(source, R.id.separator_name, "field 'mSeparatorNameTv'");
    target.mSeparatorNameTv = finder.castView(view, R.id.separator_name, "field 'mSeparatorNameTv'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContentTv'");
    target.mContentTv = finder.castView(view, R.id.content, "field 'mContentTv'");
  }

  /**
   * Drops both view references; the fields read null afterwards.
   */
  @Override public void unbind(T target) {
    target.mSeparatorNameTv = null;
    target.mContentTv = null;
  }
}
