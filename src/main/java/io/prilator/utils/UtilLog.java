package io.prilator.utils;

import android.content.Context;
import android.util.Log;

/**
 * showTextV shows a message meant for the user (a server's failure text) and logs it. showTextE
 * logs a diagnostic, shown as a toast too only while showLog is on.
 */
public final class UtilLog {
  private static final String TAG = "UtilLog";
  private static Context sContext;
  private static boolean sShowLog;

  private UtilLog() {}

  public static void setContext(Context context) {
    sContext = context.getApplicationContext();
  }

  public static void setShowLog(boolean showLog) {
    sShowLog = showLog;
  }

  public static void showTextE(String text, String extra) {
    Log.e(TAG, text + extra);
    if (sShowLog) {
      ToastUtil.show(sContext, text);
    }
  }

  public static void showTextV(String text, String extra) {
    Log.v(TAG, text + extra);
    ToastUtil.show(sContext, text);
  }
}
