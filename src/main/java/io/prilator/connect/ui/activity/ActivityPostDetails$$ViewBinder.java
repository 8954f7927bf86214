/*
 * Binds ActivityPostDetails to its layout: it puts the recycler view into mCommentsRv and routes
 * clicks on the bottom bar to the activity's onClick. unbind clears the field again.
 */
package io.prilator.connect.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ActivityPostDetails$$ViewBinder<T extends ActivityPostDetails> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mCommentsRv'");
    target.mCommentsRv = finder.<RecyclerView>castView(view, R.id.recycler_view, "field 'mCommentsRv'");
    view = finder.findRequiredView(source, R.id.post_details_bottom, "method 'onClick'");
    // The debouncing listener ignores a quick repeated click on the bottom bar.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mCommentsRv = null;
  }
}
