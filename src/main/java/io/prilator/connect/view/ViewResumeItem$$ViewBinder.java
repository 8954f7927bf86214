/*
 * Binder for ViewResumeItem. bind finds seven required TextViews by id and stores them in the
 * item's fields, and it wires the edit view to the item's onClick through a debouncing listener.
 * unbind clears the seven fields.
 */
package io.prilator.connect.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ViewResumeItem$$ViewBinder<T extends ViewResumeItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.time_title, "field 'mTimeTitleTv'");
    target.mTimeTitleTv = finder.castView(view, R.id.time_title, "field 'mTimeTitleTv'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeTv'");
    target.mTimeTv = finder.castView(view, R.id.time, "field 'mTimeTv'");
    view = finder.findRequiredView(source, R.id.name_description, "field 'mNameDescriptionTv'");
    target.mNameDescriptionTv = finder.castView(view, R.id.name_description, "field 'mNameDescriptionTv'");
    view = finder.findRequiredView(source, R.id.name, "field 'mNameTv'");
    target.mNameTv = finder.castView(view, R.id.name, "field 'mNameTv'");
    view = finder.findRequiredView(source, R.id.content_description, "field 'mContentDescriptionTv'");
    target.mContentDescriptionTv = finder.castView(view, R.id.content_description, "field 'mContentDescriptionTv'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContentTv'");
    target.mContentTv = finder.castView(view, R.id.content, "field 'mContentTv'");
    // The edit view is looked up only to attach the click listener; it is not kept in a field.
    view = finder.findRequiredView(source, R.id.edit, "method 'onClick'");
    // DebouncingOnClickListener ignores clicks that follow a previous one too closely, so rapid
    // repeated taps do not each reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on the edit view.
   */
  @Override public void unbind(T target) {
    target.mTitleTv = null;
    target.mTimeTitleTv = null;
    target.mTimeTv = null;
    target.mNameDescriptionTv = null;
    target.mNameTv = null;
    target.mContentDescriptionTv = null;
    target.mContentTv = null;
  }
}
