/*
 * Looks up the nine views of one reminder row inside the given source and stores them in the
 * holder's fields; unbind sets the same fields back to null.
 */
package io.prilator.connect.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.prilator.connect.R;

public class ActivityRemind$ViewHolder$$ViewBinder<T extends ActivityRemind.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a row layout lacking any of these ids fails here with
   * the quoted field name in its message rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_portrait, "field 'mHeadPortraitIv'");
    target.mHeadPortraitIv = finder.<ImageView>castView(view, R.id.head_portrait, "field 'mHeadPortraitIv'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
    target.mTitleTv = finder.<TextView>castView(view, R.id.title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContentTv'");
    target.mContentTv = finder.<TextView>castView(view, R.id.content, "field 'mContentTv'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeTv'");
    target.mTimeTv = finder.<TextView>castView(view, R.id.time, "field 'mTimeTv'");
    view = finder.findRequiredView(source, R.id.image, "field 'mImageIv'");
    target.mImageIv = finder.<ImageView>castView(view, R.id.image, "field 'mImageIv'");
    view = finder.findRequiredView(source, R.id.other, "field 'mOtherTv'");
    target.mOtherTv = finder.<TextView>castView(view, R.id.other, "field 'mOtherTv'");
    // The last three views are stored as plain View with no cast, as the holder only toggles their
    // visibility.
    view = finder.findRequiredView(source, R.id.reply_to_you, "field 'replyToYouView'");
    target.replyToYouView = view;
    view = finder.findRequiredView(source, R.id.right, "field 'rightView'");
    target.rightView = view;
    view = finder.findRequiredView(source, R.id.divider2, "field 'divider2View'");
    target.divider2View = view;
  }

  /**
   * Clearing the references means the holder no longer points at row views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.mHeadPortraitIv = null;
    target.mTitleTv = null;
    target.mContentTv = null;
    target.mTimeTv = null;
    target.mImageIv = null;
    target.mOtherTv = null;
    target.replyToYouView = null;
    target.rightView = null;
    target.divider2View = null;
  }
}
