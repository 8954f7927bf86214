/*
 * Wires the resume-entry view's four widgets. bind looks up each required view by id in the source
 * and casts it into the target's field. For the two date fields it also attaches a debouncing
 * click listener that forwards to the target's onClick. unbind sets the four fields back to null.
 */
package io.prilator.connect.view;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ViewAddResume$$ViewBinder<T extends ViewAddResume> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.company_name, "field 'mCompanyNameTv'");
        target.mCompanyNameTv = finder.castView(view, R.id.company_name, "field 'mCompanyNameTv'");
        view = finder.findRequiredView(source, R.id.job, "field 'mJobTv'");
        target.mJobTv = finder.castView(view, R.id.job, "field 'mJobTv'");
        // The description names both the field and the method, so a lookup failure message covers
        // both uses of this view.
        view = finder.findRequiredView(source, R.id.job_enrollment_time, "field 'mJobEnrollmentTimeTv' and method 'onClick'");
        target.mJobEnrollmentTimeTv = finder.castView(view, R.id.job_enrollment_time, "field 'mJobEnrollmentTimeTv'");
        // Both date fields forward to the same onClick, which tells them apart by the clicked
        // view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.job_end_time, "field 'mJobEndTimeTv' and method 'onClick'");
        target.mJobEndTimeTv = finder.castView(view, R.id.job_end_time, "field 'mJobEndTimeTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the field references are cleared here; the listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.mCompanyNameTv = null;
        target.mJobTv = null;
        target.mJobEnrollmentTimeTv = null;
        target.mJobEndTimeTv = null;
    }
}
