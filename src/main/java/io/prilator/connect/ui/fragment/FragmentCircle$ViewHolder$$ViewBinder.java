/*
 * Copies views from an inflated circle list row into the four fields of a
 * FragmentCircle.ViewHolder, and clears them again. bind looks up each id in source and casts the
 * view to the field's type. unbind sets the same four fields to null, so the holder no longer
 * refers to the row's views.
 */
package io.prilator.connect.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.prilator.connect.R;

public class FragmentCircle$ViewHolder$$ViewBinder<T extends FragmentCircle.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup passes a label naming the target field, which ButterKnife puts in its error when
    // a required view is absent.
    View view;
    view = (View) finder.findRequiredView(source, R.id.circle_type, "field 'mCircleTypeTv'");
    target.mCircleTypeTv = (TextView) finder.castView(view, R.id.circle_type, "field 'mCircleTypeTv'");
    view = (View) finder.findRequiredView(source, R.id.circle_name, "field 'mCircleNameTv'");
    target.mCircleNameTv = (TextView) finder.castView(view, R.id.circle_name, "field 'mCircleNameTv'");
    view = (View) finder.findRequiredView(source, R.id.circle_icon, "field 'mCircleIconIv'");
    target.mCircleIconIv = (ImageView) finder.castView(view, R.id.circle_icon, "field 'mCircleIconIv'");
    view = (View) finder.findRequiredView(source, R.id.status, "field 'statusIv'");
    target.statusIv = (ImageView) finder.castView(view, R.id.status, "field 'statusIv'");
  }

  @Override
  public void unbind(T target) {
    target.mCircleTypeTv = null;
    target.mCircleNameTv = null;
    target.mCircleIconIv = null;
    target.statusIv = null;
  }
}
