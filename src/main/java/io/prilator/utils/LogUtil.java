/*
 * Wrappers over android.util.Log for verbose, debug and error messages.
 */
package io.prilator.utils;

import android.util.Log;

public final class LogUtil {
  /**
   * A compile-time constant: with it false, every call logs nothing.
   */
  private static final boolean DEBUG = true;

  private LogUtil() {}

  public static void v(String tag, String msg) {
    if (DEBUG) {
      Log.v(tag, msg);
    }
  }

  public static void d(String tag, String msg) {
    if (DEBUG) {
      Log.d(tag, msg);
    }
  }

  public static void e(String tag, String msg) {
    if (DEBUG) {
      Log.e(tag, msg);
    }
  }
}
