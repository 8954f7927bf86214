package io.prilator.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Set on a clickable row: a touch that falls on one of the given child views (at any depth) is
 * consumed, so the row itself neither clicks, long-clicks nor shows its pressed state.
 */
public class ParentChildTouchListener implements View.OnTouchListener {
  private final View mParent;
  private final View[] mChildren;
  private final Rect mRect = new Rect();
  private final int[] mParentLocation = new int[2];
  private final int[] mChildLocation = new int[2];

  public ParentChildTouchListener(View parent, View[] children) {
    mParent = parent;
    mChildren = children;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    mParent.getLocationOnScreen(mParentLocation);
    for (View child : mChildren) {
      if (child.getVisibility() != View.VISIBLE) {
        continue;
      }
      child.getLocationOnScreen(mChildLocation);
      int left = mChildLocation[0] - mParentLocation[0];
      int top = mChildLocation[1] - mParentLocation[1];
      mRect.set(left, top, left + child.getWidth(), top + child.getHeight());
      if (mRect.contains((int) event.getX(), (int) event.getY())) {
        return true;
      }
    }
    return false;
  }
}
