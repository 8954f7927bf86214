package io.prilator.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time; a new one replaces the one showing.
 */
public final class ProgressDialogUtil {
  private static ProgressDialog sDialog;

  private ProgressDialogUtil() {}

  public static void showCustomProgressDialog(Context context, int resId) {
    showCustomProgressDialog(context, context.getString(resId));
  }

  public static void showCustomProgressDialog(Context context, String message) {
    dismiss();
    ProgressDialog dialog = new ProgressDialog(context);
    dialog.setMessage(message);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    sDialog = dialog;
  }

  /**
   * Does nothing when no dialog is showing.
   */
  public static void dismiss() {
    if (sDialog != null) {
      if (sDialog.isShowing()) {
        sDialog.dismiss();
      }
      sDialog = null;
    }
  }
}
