package io.prilator.utils;

import android.content.Context;
import android.widget.Toast;

import io.prilator.connect.PrilatorApplication;

/**
 * Short toasts. Callable from any thread and with a null context (the current activity may be
 * gone); like Android's own toasts, each one is shown after those before it.
 */
public final class ToastUtil {
  private ToastUtil() {}

  public static void show(Context context, int resId) {
    show(context, getContext(context).getString(resId));
  }

  public static void show(Context context, String text) {
    final Context appContext = getContext(context).getApplicationContext();
    AndroidUtils.runOnMainThread(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
  }

  private static Context getContext(Context context) {
    return context != null ? context : PrilatorApplication.sAppContext;
  }
}
