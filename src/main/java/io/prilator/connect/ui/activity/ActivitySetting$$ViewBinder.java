/*
 * Connects ActivitySetting's bound fields and click handler to the views of its inflated layout.
 * bind looks up each view by resource ID in the given source, casts it to the field's declared
 * type and stores it on the target. It also attaches click listeners that forward to
 * target.onClick, and unbind later clears the stored references. bind must run after the layout is
 * set and before any bound field is read.
 */
package io.prilator.connect.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rey.material.widget.Switch;

import io.prilator.connect.R;

public class ActivitySetting$$ViewBinder<T extends ActivitySetting> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description if an ID is absent from the layout, so
   * every bound ID must exist in the inflated content; castView reports a mismatch between the
   * found view and the field type in the same way.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.response_to_me, "field 'mResponseToMeSwitch'");
    target.mResponseToMeSwitch = (Switch) finder.castView(view, R.id.response_to_me, "field 'mResponseToMeSwitch'");
    view = (View) finder.findRequiredView(source, R.id.like_me, "field 'mLikeMeSwitch'");
    target.mLikeMeSwitch = (Switch) finder.castView(view, R.id.like_me, "field 'mLikeMeSwitch'");
    view = (View) finder.findRequiredView(source, R.id.circle_enable, "field 'mCircleEnableSwitch'");
    target.mCircleEnableSwitch = (Switch) finder.castView(view, R.id.circle_enable, "field 'mCircleEnableSwitch'");
    view = (View) finder.findRequiredView(source, R.id.receive_private_msg, "field 'mReceivePrivateMsgSwitch'");
    target.mReceivePrivateMsgSwitch = (Switch) finder.castView(view, R.id.receive_private_msg, "field 'mReceivePrivateMsgSwitch'");
    view = (View) finder.findRequiredView(source, R.id.others, "field 'mOthersV'");
    // Fields declared as plain View need no cast, so the found view is assigned directly.
    target.mOthersV = view;
    view = (View) finder.findRequiredView(source, R.id.done, "field 'mDoneV'");
    target.mDoneV = view;
    view = (View) finder.findRequiredView(source, R.id.head_portrait, "field 'mHeadPortraitIv' and method 'onClick'");
    target.mHeadPortraitIv = (RoundedImageView) finder.castView(view, R.id.head_portrait, "field 'mHeadPortraitIv'");
    // The head portrait is both a field and a click source; the debouncing listener ignores a
    // click that arrives while an earlier one is still pending in the same frame, and all three
    // listeners route to the single onClick, which switches on the view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.select_head_portrait, "field 'mSelectHeadPortraitV'");
    target.mSelectHeadPortraitV = view;
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mHeadPortraitRv'");
    target.mHeadPortraitRv = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mHeadPortraitRv'");
    view = (View) finder.findRequiredView(source, R.id.version, "field 'mVersionTv'");
    target.mVersionTv = (TextView) finder.castView(view, R.id.version, "field 'mVersionTv'");
    // clear_cache and add_head_portrait are bound only for clicks, so the target keeps no
    // reference to them.
    view = (View) finder.findRequiredView(source, R.id.clear_cache, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.add_head_portrait, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mResponseToMeSwitch = null;
    target.mLikeMeSwitch = null;
    target.mCircleEnableSwitch = null;
    target.mReceivePrivateMsgSwitch = null;
    target.mOthersV = null;
    target.mDoneV = null;
    target.mHeadPortraitIv = null;
    target.mSelectHeadPortraitV = null;
    target.mHeadPortraitRv = null;
    target.mVersionTv = null;
  }
}
