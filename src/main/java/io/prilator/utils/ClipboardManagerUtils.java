package io.prilator.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardManagerUtils {
  private ClipboardManagerUtils() {}

  public  static void copy(String content, Context context) {
    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // Replaces the primary clip with one plain-text item labelled "copy".
    cmb.setPrimaryClip(new ClipData("copy", new String[] {"text/plain"}, new ClipData.Item(content)));
  }

  public static String paste(Context context) {
    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clipData = cmb.getPrimaryClip();
    // Reads only the first item; an empty clipboard gives null, and an item without text its text form.
    return clipData == null || clipData.getItemCount() == 0 ? null : clipData.getItemAt(0).coerceToText(context).toString();
  }
}
