/*
 * Reports a throwable twice: its stack trace to standard error, then manually through the FIR
 * crash SDK.
 */
package io.prilator.utils;

import im.fir.sdk.FIR;

public class ExceptionUtils {
  private ExceptionUtils() {
  }

  public static void printExceptionStack(Throwable exception) {
    exception.printStackTrace();
    FIR.sendCrashManually(exception);
  }
}
