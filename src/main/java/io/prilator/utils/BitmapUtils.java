/*
 * Reads an image's size without decoding it, then decodes the image at a reduced power-of-two
 * scale. Both steps open a fresh stream through the ContentResolver, and a failed open yields
 * null.
 */
package io.prilator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import io.prilator.model.Size;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from content://, file:// and android.resource:// uris.
 */
public final class BitmapUtils {
  private BitmapUtils() {}

  /**
   * The image's pixel size, read without decoding it.
   */
  public static Size getBitmapSize(Uri uri, Context context) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // With inJustDecodeBounds only outWidth and outHeight are filled in, and no bitmap is
    // returned.
    decode(uri, options, context);
    return new Size(options.outWidth, options.outHeight);
  }

  /**
   * Decoded at the largest power-of-two reduction that still covers reqWidth x reqHeight.
   */
  public static Bitmap getBitmap(Uri uri, int reqWidth, int reqHeight, Context context) {
    Size size = getBitmapSize(uri, context);
    int inSampleSize = 1;
    // For 4000x3000 and a request of 1000x1000, halving gives 2000x1500, which still covers it;
    // the next halving gives 1000x750, which does not, so inSampleSize stays 2.
    while (size.width / (inSampleSize * 2) >= reqWidth && size.height / (inSampleSize * 2) >= reqHeight) {
      inSampleSize *= 2;
    }
    // New options are needed because the bounds-only flag on the first ones would return no
    // pixels.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = inSampleSize;
    return decode(uri, options, context);
  }

  private static Bitmap decode(Uri uri, BitmapFactory.Options options, Context context) {
    InputStream in = null;
    try {
      in = context.getContentResolver().openInputStream(uri);
      return BitmapFactory.decodeStream(in, null, options);
    } catch (FileNotFoundException e) {
      // An unopenable uri gives null to both callers.
      ExceptionUtils.printExceptionStack(e);
      return null;
    } finally {
      // The stream is closed on every path.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
