/*
 * Binds four ActivityCircle fields by id: icon, name, next-travel text and shield switch. It also
 * gives the invite_friends view a debounced click listener that forwards to target.onClick. unbind
 * nulls only those four fields and does not remove the click listener.
 */
package io.prilator.connect.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rey.material.widget.Switch;

import io.prilator.connect.R;

public class ActivityCircle$$ViewBinder<T extends ActivityCircle> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circle_icon, "field 'mCircleIconIv'");
    target.mCircleIconIv = finder.castView(view, R.id.circle_icon, "field 'mCircleIconIv'");
    view = finder.findRequiredView(source, R.id.circle_name, "field 'mCircleNameTv'");
    target.mCircleNameTv = finder.castView(view, R.id.circle_name, "field 'mCircleNameTv'");
    view = finder.findRequiredView(source, R.id.next_travel_dst, "field 'mNextTravelDstTv'");
    target.mNextTravelDstTv = finder.castView(view, R.id.next_travel_dst, "field 'mNextTravelDstTv'");
    view = finder.findRequiredView(source, R.id.shield_circle_switch, "field 'mShieldCircleSwitch'");
    target.mShieldCircleSwitch = finder.castView(view, R.id.shield_circle_switch, "field 'mShieldCircleSwitch'");
    // invite_friends has no field; it is looked up only to attach the listener, and the
    // description names the method for the error raised if the view is missing.
    view = finder.findRequiredView(source, R.id.invite_friends, "method 'onClick'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps calls onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mCircleIconIv = null;
    target.mCircleNameTv = null;
    target.mNextTravelDstTv = null;
    target.mShieldCircleSwitch = null;
  }
}
