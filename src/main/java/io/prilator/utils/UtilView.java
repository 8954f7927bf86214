/*
 * View helpers: find the child under a touch point, set or clear backgrounds across API levels,
 * and load drawables by id.
 */
package io.prilator.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class UtilView {
  private UtilView() {}

  /**
   * Treats the event's x and y as viewGroup coordinates, the same space as each child's hit rect;
   * the first child in index order that contains the point wins, and null means none does.
   */
  public static View getChildView(ViewGroup viewGroup, MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();
    Rect frame = new Rect();

    for (int i = 0, size = viewGroup.getChildCount(); i < size; ++i) {
      View child = viewGroup.getChildAt(i);
      child.getHitRect(frame);
      if (frame.contains(x, y)) {
        return child;
      }
    }
    return null;
  }

  public static void setBackground(Drawable background, View view) {
    // setBackground exists from API 16; older versions use setBackgroundDrawable.
    if (Build.VERSION.SDK_INT > 15) {
      view.setBackground(background);
    } else {
      view.setBackgroundDrawable(background);
    }
  }

  public static void removeBackgroundFromParentToTop(View view) {
    ViewParent parent = view.getParent();
    // Walks upward clearing each ancestor's background and stops at the first parent that is not a
    // View, such as the view root.
    while (parent instanceof View) {
      UtilView.setBackground(null, (View)parent);
      parent = parent.getParent();
    }
  }

  public static Drawable getDrawable(int resId, Resources resources) {
    // The overload taking a theme exists from API 21; a null theme is passed.
    return Build.VERSION.SDK_INT > 20 ? resources.getDrawable(resId, null) : resources.getDrawable(resId);
  }
}
