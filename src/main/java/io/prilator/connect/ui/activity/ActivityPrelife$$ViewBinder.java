/*
 * Binds the life step's layout into ActivityPrelife. The avatar, nickname, description and topic
 * grid go into its fields, and a tap on done is routed to its onClick. Every lookup is required,
 * so the layout must contain all five ids. unbind nulls the four view fields but leaves the
 * listener on the done view.
 */
package io.prilator.connect.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ActivityPrelife$$ViewBinder<T extends io.prilator.connect.ui.activity.ActivityPrelife> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.head_portrait, "field 'mHeadPortraitIv'");
    target.mHeadPortraitIv = finder.castView(view, R.id.head_portrait, "field 'mHeadPortraitIv'");
    view = (View) finder.findRequiredView(source, R.id.nickname, "field 'mNicknameTv'");
    target.mNicknameTv = finder.castView(view, R.id.nickname, "field 'mNicknameTv'");
    view = (View) finder.findRequiredView(source, R.id.add_life, "field 'mAddLifeGv'");
    target.mAddLifeGv = finder.castView(view, R.id.add_life, "field 'mAddLifeGv'");
    view = (View) finder.findRequiredView(source, R.id.temp, "field 'mDescriptionTv'");
    target.mDescriptionTv = finder.castView(view, R.id.temp, "field 'mDescriptionTv'");
    // Only done gets a listener here; taps on grid items go to the item listener the activity
    // installs itself.
    view = (View) finder.findRequiredView(source, R.id.done, "method 'onClick'");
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
    target.mAddLifeGv = null;
    target.mDescriptionTv = null;
  }
}
