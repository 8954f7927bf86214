/*
 * Binds the resume RecyclerView for a ViewResume: bind looks up the required resumes_degrees view
 * in the source and stores it in mResumeDegreeRv, and unbind clears that field again.
 */
package io.prilator.connect.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import io.prilator.connect.R;

public class ViewResume$$ViewBinder<T extends ViewResume> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.resumes_degrees, "field 'mResumeDegreeRv'");
    target.mResumeDegreeRv = finder.castView(view, R.id.resumes_degrees, "field 'mResumeDegreeRv'");
  }

  @Override public void unbind(T target) {
    target.mResumeDegreeRv = null;
  }
}
