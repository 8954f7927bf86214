/*
 * Binds the work step's layout into ActivityPrework. The avatar, the ViewAddResume and the
 * nickname go into its fields, and taps on skip and next are both routed to its onClick, which
 * tells them apart by id. No description view is bound here, and unbind nulls the three fields.
 */
package io.prilator.connect.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ActivityPrework$$ViewBinder<T extends io.prilator.connect.ui.activity.ActivityPrework> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted field description when its id is missing, and
    // castView fails the same way on a type mismatch.
    view = (View) finder.findRequiredView(source, R.id.head_portrait, "field 'mHeadPortraitIv'");
    target.mHeadPortraitIv = finder.castView(view, R.id.head_portrait, "field 'mHeadPortraitIv'");
    view = (View) finder.findRequiredView(source, R.id.add_resume, "field 'mAddResumeView'");
    target.mAddResumeView = finder.castView(view, R.id.add_resume, "field 'mAddResumeView'");
    view = (View) finder.findRequiredView(source, R.id.nickname, "field 'mNicknameTv'");
    target.mNicknameTv = finder.castView(view, R.id.nickname, "field 'mNicknameTv'");
    view = (View) finder.findRequiredView(source, R.id.skip, "method 'onClick'");
    // Each button gets its own debouncing listener, which drops taps that arrive before the main
    // thread has handled the last one.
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
    target.mAddResumeView = null;
    target.mNicknameTv = null;
  }
}
