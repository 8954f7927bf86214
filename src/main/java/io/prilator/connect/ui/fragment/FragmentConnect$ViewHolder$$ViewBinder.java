/*
 * Wires up the row views of a FragmentConnect.ViewHolder. bind finds each required view by id in
 * source, casts it to the field's type, stores it on target, and attaches click listeners that
 * pass like and share taps to target.onClick. unbind clears the view fields afterwards. Each
 * lookup passes a description naming the field or method, so a missing view reports which binding
 * failed. The ViewHolder constructor calls ButterKnife.bind, which runs this before any field is
 * read.
 */
package io.prilator.connect.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.prilator.connect.R;

public class FragmentConnect$ViewHolder$$ViewBinder<T extends FragmentConnect.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The like view is both stored in a field and given a click listener. The share view only gets a
   * listener and has no field. Both call the same target.onClick, which tells them apart by view
   * id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circle_name, "field 'circleNameTv'");
    target.circleNameTv = finder.castView(view, R.id.circle_name, "field 'circleNameTv'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentTv'");
    target.contentTv = finder.castView(view, R.id.content, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.head_portrait, "field 'headPortratiIv'");
    target.headPortratiIv = finder.castView(view, R.id.head_portrait, "field 'headPortratiIv'");
    view = finder.findRequiredView(source, R.id.identity, "field 'identityTv'");
    target.identityTv = finder.castView(view, R.id.identity, "field 'identityTv'");
    view = finder.findRequiredView(source, R.id.time, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.like_number, "field 'likeNumberTv'");
    target.likeNumberTv = finder.castView(view, R.id.like_number, "field 'likeNumberTv'");
    view = finder.findRequiredView(source, R.id.comment_number, "field 'commentNumberTv'");
    target.commentNumberTv = finder.castView(view, R.id.comment_number, "field 'commentNumberTv'");
    view = finder.findRequiredView(source, R.id.like, "field 'likeIv' and method 'onClick'");
    target.likeIv = finder.castView(view, R.id.like, "field 'likeIv'");
    // DebouncingOnClickListener ignores clicks that follow another one before the main thread
    // resets it, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The image container is a plain View, so it is stored without a cast.
    target.mImageContainerV = finder.findRequiredView(source, R.id.image_container, "field 'mImageContainerV'");
    view = finder.findRequiredView(source, R.id.big_image, "field 'mBigImageIv'");
    target.mBigImageIv = finder.castView(view, R.id.big_image, "field 'mBigImageIv'");
    view = finder.findRequiredView(source, R.id.grid_view_small_images, "field 'mSmallImageGv'");
    target.mSmallImageGv = finder.castView(view, R.id.grid_view_small_images, "field 'mSmallImageGv'");
    view = finder.findRequiredView(source, R.id.share, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listeners that bind attached stay on their views.
   */
  @Override public void unbind(T target) {
    target.circleNameTv = null;
    target.contentTv = null;
    target.headPortratiIv = null;
    target.identityTv = null;
    target.timeTv = null;
    target.likeNumberTv = null;
    target.commentNumberTv = null;
    target.likeIv = null;
    target.mImageContainerV = null;
    target.mBigImageIv = null;
    target.mSmallImageGv = null;
  }
}
