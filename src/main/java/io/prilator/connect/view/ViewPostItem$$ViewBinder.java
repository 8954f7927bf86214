/*
 * Wires a ViewPostItem to its child views. bind looks up each required view by id under the given
 * source, casts it to the field's type and stores it in the target. It also hooks the like and
 * more views to the target's onClick. unbind clears the same twelve fields, so it belongs after
 * bind and drops the target's references to those views.
 */
package io.prilator.connect.view;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class ViewPostItem$$ViewBinder<T extends io.prilator.connect.view.ViewPostItem> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, and castView fails
    // the same way when the view is not of the field's type. Either way, binding stops at the
    // first missing or mismatched view.
    view = finder.findRequiredView(source, R.id.head_portrait, "field 'mHeadPortraitIv'");
    target.mHeadPortraitIv = finder.castView(view, R.id.head_portrait, "field 'mHeadPortraitIv'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContentTv'");
    target.mContentTv = finder.castView(view, R.id.content, "field 'mContentTv'");
    // The container and more fields are declared as plain View, so they are stored without a cast.
    view = finder.findRequiredView(source, R.id.image_container, "field 'mImageContainerV'");
    target.mImageContainerV = view;
    view = finder.findRequiredView(source, R.id.big_image, "field 'mBigImageIv'");
    target.mBigImageIv = finder.castView(view, R.id.big_image, "field 'mBigImageIv'");
    view = finder.findRequiredView(source, R.id.grid_view_small_images, "field 'mSmallImageGv'");
    target.mSmallImageGv = finder.castView(view, R.id.grid_view_small_images, "field 'mSmallImageGv'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeTv'");
    target.mTimeTv = finder.castView(view, R.id.time, "field 'mTimeTv'");
    view = finder.findRequiredView(source, R.id.comment_number, "field 'mCommentNumberTv'");
    target.mCommentNumberTv = finder.castView(view, R.id.comment_number, "field 'mCommentNumberTv'");
    view = finder.findRequiredView(source, R.id.like_number, "field 'mLikeNumberTv'");
    target.mLikeNumberTv = finder.castView(view, R.id.like_number, "field 'mLikeNumberTv'");
    view = finder.findRequiredView(source, R.id.like, "field 'mLikeIv' and method 'onClick'");
    target.mLikeIv = finder.castView(view, R.id.like, "field 'mLikeIv'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // like sends one request. Both listeners route to the same onClick, which tells them apart by
    // view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.more, "field 'mMoreView' and method 'onClick'");
    target.mMoreView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.circle_name, "field 'mCircleNameTv'");
    target.mCircleNameTv = finder.castView(view, R.id.circle_name, "field 'mCircleNameTv'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views.
    target.mHeadPortraitIv = null;
    target.mTitleTv = null;
    target.mContentTv = null;
    target.mImageContainerV = null;
    target.mBigImageIv = null;
    target.mSmallImageGv = null;
    target.mTimeTv = null;
    target.mCommentNumberTv = null;
    target.mLikeNumberTv = null;
    target.mLikeIv = null;
    target.mMoreView = null;
    target.mCircleNameTv = null;
  }
}
