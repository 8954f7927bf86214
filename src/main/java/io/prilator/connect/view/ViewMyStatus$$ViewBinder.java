/*
 * Connects a ViewMyStatus instance to its inflated layout. bind looks up seven required text views
 * by resource id and stores them in the target's fields. It then attaches click listeners to six
 * row views, and all of them forward to the target's single onClick, which tells the rows apart by
 * view id. unbind clears only the seven field references, so the listeners stay attached to the
 * views. bind must run after the layout exists, because every lookup is required.
 */
package io.prilator.connect.view;

import android.view.View;

import butterknife.ButterKnife;

import io.prilator.connect.R;

/**
 * The bound on T lets this binder serve any subclass of ViewMyStatus, since every field is set
 * through the target reference.
 */
public class ViewMyStatus$$ViewBinder<T extends io.prilator.connect.view.ViewMyStatus> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if the id is missing from source, the finder fails with an error
    // that names the quoted field, so the layout and the fields must stay in step.
    view = finder.findRequiredView(source, R.id.latest_life, "field 'mLatestLifeTv'");
    target.mLatestLifeTv = finder.castView(view, R.id.latest_life, "field 'mLatestLifeTv'");
    view = finder.findRequiredView(source, R.id.city, "field 'mCityTv'");
    target.mCityTv = finder.castView(view, R.id.city, "field 'mCityTv'");
    view = finder.findRequiredView(source, R.id.game_being_played, "field 'mGameBeingPlayedTv'");
    target.mGameBeingPlayedTv = finder.castView(view, R.id.game_being_played, "field 'mGameBeingPlayedTv'");
    view = finder.findRequiredView(source, R.id.celeb_like_best, "field 'mCelebLikeBestTv'");
    target.mCelebLikeBestTv = finder.castView(view, R.id.celeb_like_best, "field 'mCelebLikeBestTv'");
    view = finder.findRequiredView(source, R.id.book_read_latest, "field 'mBookReadLatestTv'");
    target.mBookReadLatestTv = finder.castView(view, R.id.book_read_latest, "field 'mBookReadLatestTv'");
    view = finder.findRequiredView(source, R.id.movie_watched_latest, "field 'mMovieWatchedLatestTv'");
    target.mMovieWatchedLatestTv = finder.castView(view, R.id.movie_watched_latest, "field 'mMovieWatchedLatestTv'");
    view = finder.findRequiredView(source, R.id.next_travel_dst_, "field 'mNextTravelDstTv'");
    target.mNextTravelDstTv = finder.castView(view, R.id.next_travel_dst_, "field 'mNextTravelDstTv'");
    // Row views are not stored. Each gets a debouncing listener, so a second tap that follows the
    // first too quickly is dropped instead of starting the same action twice.
    view = finder.findRequiredView(source, R.id.game_being_played_line, "method 'onClick'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.celeb_like_best_line, "method 'onClick'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.book_read_latest_line, "method 'onClick'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.movie_watched_latest_line, "method 'onClick'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.next_travel_dst_line, "method 'onClick'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The latest-life row goes through the same onClick, which opens the concern dialog rather
    // than an editor screen.
    view = finder.findRequiredView(source, R.id.latest_life_line, "method 'onClick'");
    ((android.view.View) view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the views be released, and any use of these fields after unbind
    // meets a null reference.
    target.mLatestLifeTv = null;
    target.mCityTv = null;
    target.mGameBeingPlayedTv = null;
    target.mCelebLikeBestTv = null;
    target.mBookReadLatestTv = null;
    target.mMovieWatchedLatestTv = null;
    target.mNextTravelDstTv = null;
  }
}
