/*
 * Fills ActivityAddResume's mAddResumeView from the add_resume view when ButterKnife binds the
 * activity, and nulls it again on unbind.
 */
package io.prilator.connect.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import io.prilator.connect.R;
import io.prilator.connect.view.ViewAddResume;

public class ActivityAddResume$$ViewBinder<T extends ActivityAddResume> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_resume, "field 'mAddResumeView'");
    target.mAddResumeView = finder.castView(view, R.id.add_resume, "field 'mAddResumeView'");
  }

  @Override public void unbind(T target) {
    target.mAddResumeView = null;
  }
}
