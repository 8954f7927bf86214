/*
 * Connects ActivitySendPost's four view fields and its single click handler to views looked up by
 * id in source. findRequiredView fails when an id is missing, so bind needs the activity's layout
 * to be set first. unbind only nulls the fields and leaves the click listeners attached to the
 * views.
 */
package io.prilator.connect.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ActivitySendPost$$ViewBinder<T extends ActivitySendPost> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two calls: find the view by id, then cast it to the field's declared type.
    // The quoted text names the field in the error raised when a lookup or cast fails.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mImagesRv'");
    target.mImagesRv = finder.castView(view, R.id.recycler_view, "field 'mImagesRv'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContentTv'");
    target.mContentTv = finder.castView(view, R.id.content, "field 'mContentTv'");
    view = finder.findRequiredView(source, R.id.identity, "field 'mIdentityTv'");
    target.mIdentityTv = finder.castView(view, R.id.identity, "field 'mIdentityTv'");
    view = finder.findRequiredView(source, R.id.character_limit, "field 'mCharacterLimitTv'");
    target.mCharacterLimitTv = finder.castView(view, R.id.character_limit, "field 'mCharacterLimitTv'");
    view = finder.findRequiredView(source, R.id.add_photo, "method 'onClick'");
    // The debouncing listener drops repeat taps that arrive before the first one has been handled,
    // so onClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both clickable views forward to the same onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.henshin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the views. The listeners set in bind stay on the views.
    target.mImagesRv = null;
    target.mContentTv = null;
    target.mIdentityTv = null;
    target.mCharacterLimitTv = null;
  }
}
