/*
 * Binds the personal-info screen's views into the activity's fields and sends their clicks to its
 * onClick method. bind looks up each required view by id in the source and casts it where the
 * field has a narrower type. It stores the view on the target, and for four ids it adds a
 * debouncing click listener that passes the clicked view to target.onClick. unbind clears the nine
 * stored fields.
 */
package io.prilator.connect.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.makeramen.roundedimageview.RoundedImageView;

import io.prilator.connect.R;

/**
 * T is bounded by the activity, so the binder can write that activity's package-visible fields
 * directly.
 */
public class ActivitySetPersonalInfo$$ViewBinder<T extends ActivitySetPersonalInfo> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the source. A
    // layout without any of these ids therefore stops binding, and the quoted text only names the
    // member in that failure message.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mHeadPortraitRv'");
    target.mHeadPortraitRv = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mHeadPortraitRv'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'mNicknameTv'");
    target.mNicknameTv = (TextView) finder.castView(view, R.id.nickname, "field 'mNicknameTv'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'mBirthdayTv'");
    target.mBirthdayTv = (TextView) finder.castView(view, R.id.birthday, "field 'mBirthdayTv'");
    view = finder.findRequiredView(source, R.id.head_portrait, "field 'mHeadPortraitIv' and method 'onClick'");
    target.mHeadPortraitIv = (RoundedImageView) finder.castView(view, R.id.head_portrait, "field 'mHeadPortraitIv'");
    // A DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double
    // tap on the portrait calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.select_head_portrait, "field 'mSelectHeadPortraitV'");
    target.mSelectHeadPortraitV = view;
    view = finder.findRequiredView(source, R.id.others, "field 'mOthersV'");
    target.mOthersV = view;
    view = finder.findRequiredView(source, R.id.done, "field 'mDoneV' and method 'onClick'");
    target.mDoneV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.genders, "field 'mGendersRg'");
    target.mGendersRg = (RadioGroup) finder.castView(view, R.id.genders, "field 'mGendersRg'");
    view = finder.findRequiredView(source, R.id.change, "field 'mChangeV'");
    target.mChangeV = view;
    // The last two ids have no field. Their view is looked up only to attach the click forwarder,
    // and nothing here keeps a reference to it.
    view = finder.findRequiredView(source, R.id.add_head_portrait, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.birthday_line, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mHeadPortraitRv = null;
    target.mNicknameTv = null;
    target.mBirthdayTv = null;
    target.mHeadPortraitIv = null;
    target.mSelectHeadPortraitV = null;
    target.mOthersV = null;
    target.mDoneV = null;
    target.mGendersRg = null;
    target.mChangeV = null;
  }
}
