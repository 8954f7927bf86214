/*
 * ButterKnife binder for ActivityAddDegree that finds the required add_degree view in the source,
 * casts it to ViewAddDegree and stores it in mAddDegreView; unbind clears that field.
 */
package io.prilator.connect.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import io.prilator.connect.R;
import io.prilator.connect.view.ViewAddDegree;

public class ActivityAddDegree$$ViewBinder<T extends ActivityAddDegree> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.add_degree, "field 'mAddDegreView'");
    target.mAddDegreView = (ViewAddDegree) finder.castView(view, R.id.add_degree, "field 'mAddDegreView'");
  }

  @Override
  public void unbind(T target) {
    target.mAddDegreView = null;
  }
}
