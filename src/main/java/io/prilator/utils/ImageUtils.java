/*
 * Holds one Universal Image Loader option set, built once at class load, that caches images in
 * memory and on disk and honours EXIF orientation.
 */
package io.prilator.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * imageloader缓存工具
 *
 */

public class ImageUtils {
  private static DisplayImageOptions sDefaultDisplayImageOptions;

  static {
    sDefaultDisplayImageOptions = new DisplayImageOptions.Builder()
                                      .cacheInMemory(true)
                                      .cacheOnDisk(true)
                                      .considerExifParams(true)
                                      .build();
  }

  private ImageUtils() {}

  /**
   * Every call returns the same shared instance.
   */
  public static DisplayImageOptions getDefaultCacheOptions() {
    return sDefaultDisplayImageOptions;
  }
}
