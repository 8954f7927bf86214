/*
 * Wires the reply screen's views to its fields and its click handler. bind looks up each required
 * view by id from the given source and casts it into the matching field on the target. It gives
 * the send and henshin views debouncing click listeners, and both listeners forward to
 * target.onClick. unbind clears the fields set here, so the target stops holding those views.
 */
package io.prilator.connect.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ActivityReplyPost$$ViewBinder<T extends ActivityReplyPost> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContentTv'");
    target.mContentTv = finder.castView(view, R.id.content, "field 'mContentTv'");
    view = finder.findRequiredView(source, R.id.character_limit, "field 'mCharacterLimitTv'");
    target.mCharacterLimitTv = finder.castView(view, R.id.character_limit, "field 'mCharacterLimitTv'");
    view = finder.findRequiredView(source, R.id.identity, "field 'mIdentityTv'");
    target.mIdentityTv = finder.castView(view, R.id.identity, "field 'mIdentityTv'");
    // The send view is both stored in a field and given a listener, so its description names both
    // uses for the error raised if the view is absent.
    view = finder.findRequiredView(source, R.id.send, "field 'mSendView' and method 'onClick'");
    target.mSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The henshin view gets only a listener and no field, so unbind has nothing of its own to
    // clear for it.
    view = finder.findRequiredView(source, R.id.henshin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitleTv = null;
    target.mContentTv = null;
    target.mCharacterLimitTv = null;
    target.mIdentityTv = null;
    target.mSendView = null;
  }
}
