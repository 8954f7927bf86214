/*
 * Static helpers for activities and the device: fade and zoom transitions, main-thread dispatch,
 * dp to pixel conversion, the app's version, the soft keyboard, external storage state and status
 * bar height.
 */
package io.prilator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class AndroidUtils {
  private AndroidUtils() {}

  /**
   * Finishes with a fade. A second call on a finishing activity does nothing.
   */
  public static void activityFinish(Activity activity) {
    if (!activity.isFinishing()) {
      activity.finish();
      // The fade applies only when this call comes right after finish or startActivity.
      activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }

  public static void startActivity(Activity activity, Intent intent) {
    activity.startActivity(intent);
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  public static void startActivityAndFinish(Activity activity, Intent intent) {
    // The new activity starts first, and the current one then finishes with the same fade.
    startActivity(activity, intent);
    activityFinish(activity);
  }

  /**
   * Opens the new activity growing from the middle of the current screen.
   */
  public static void startActivityByZoom(Activity activity, Intent intent) {
    View decor = activity.getWindow().getDecorView();
    // The animation grows from a 0x0 rectangle at the decor's centre; before layout the decor
    // measures 0, so the start point becomes its top-left corner.
    ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(
        decor, decor.getWidth() / 2, decor.getHeight() / 2, 0, 0);
    ActivityCompat.startActivity(activity, intent, options.toBundle());
  }

  /**
   * Runs at once on the main thread, otherwise posts to it.
   */
  public static void runOnMainThread(Runnable runnable) {
    // On a thread without a looper, myLooper is null, so the runnable is posted.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      // A new Handler is made on each call; the runnable runs later, in the main queue's order.
      new Handler(Looper.getMainLooper()).post(runnable);
    }
  }

  public static int dipToPixel(float dip, DisplayMetrics metrics) {
    return UtilsResources.dpToPix(dip, metrics);
  }

  public static int dipToPixel(float dip, Context context) {
    return UtilsResources.dpToPix(dip, context.getResources().getDisplayMetrics());
  }

  public static int getVersionCode(Context context) {
    try {
      // Asks for this app's own package, so the 0 fallback is reached only if that lookup fails.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      return 0;
    }
  }

  public static String getVersionName(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

  public static void hideKeyboard(Context context, View view) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // The token comes from the view's window, so the view must be attached for the keyboard to
    // close.
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * External storage is mounted; the app writes only under its own directory there.
   */
  public static boolean sdcardReady(Context context) {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  /**
   * Read from the system dimen, so no window is needed (activity may be null).
   */
  public static int getStatusBarHeight(Activity activity) {
    Resources resources = Resources.getSystem();
    // status_bar_height is looked up by name in the android package; an id of 0 means no such
    // resource, and the method then returns 0.
    int id = resources.getIdentifier("status_bar_height", "dimen", "android");
    return id > 0 ? resources.getDimensionPixelSize(id) : 0;
  }
}
