/*
 * Turns a uri's path into a File, ignoring the uri's scheme.
 */
package io.prilator.utils;

import android.net.Uri;

import java.io.File;

public final class FileUtils {
  private FileUtils() {}

  /**
   * For file:// uris only.
   */
  public static File getFile(Uri uri) {
    return new File(uri.getPath());
  }
}
