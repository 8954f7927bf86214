/*
 * Binds the status cell's title and subtitle TextViews: bind finds each required view by id in the
 * source and casts it into the target's field, and unbind sets both fields back to null.
 */
package io.prilator.connect.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.prilator.connect.R;

public class ViewMineStatusCell$$ViewBinder<T extends ViewMineStatusCell> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
        target.mTitleTv = finder.castView(view, R.id.title, "field 'mTitleTv'");
        view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitleTv'");
        target.mSubtitleTv = finder.castView(view, R.id.subtitle, "field 'mSubtitleTv'");
    }

    @Override public void unbind(T target) {
        target.mTitleTv = null;
        target.mSubtitleTv = null;
    }
}
