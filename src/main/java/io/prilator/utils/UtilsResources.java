/*
 * Resource helpers for colors, drawable loading by API level, dp-to-pixel conversion and tinting
 * through the support library.
 */
package io.prilator.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class UtilsResources {
  private UtilsResources() {}

  public static int getColor(Resources resources, int colorId) {
    return resources.getColor(colorId);
  }

  public static Drawable getDrawable(Resources resources, int resId) {
    // Switches to the theme overload from API 22, one level later than UtilView.getDrawable.
    return Build.VERSION.SDK_INT < 22 ? resources.getDrawable(resId) : resources.getDrawable(resId, null);
  }

  public static int dpToPix(float dip, DisplayMetrics metrics) {
    // The cast truncates: 10dp at density 1.5 gives 15, and 1dp at density 1.75 gives 1.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
  }

  public static Drawable tintDrawable(Drawable drawable, int color) {
    // wrap may return a different drawable, so callers must use the returned one for the tint to
    // show.
    drawable = DrawableCompat.wrap(drawable);
    DrawableCompat.setTint(drawable, color);
    return drawable;
  }
}
