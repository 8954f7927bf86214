package io.prilator.utils;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.prilator.connect.PrilatorApplication;

import java.io.File;

public final class AppConfig {
  /**
   * Disk cache of the image loader, in the app's own directory on external storage. Used only
   * while that storage is mounted.
   */
  public static final String CACHE_PATH_PIC = Environment.getExternalStorageDirectory().getPath()
      + "/Android/data/" + PrilatorApplication.sAppContext.getPackageName() + "/cache/pic";

  private AppConfig() {}

  /**
   * Empties the image loader's memory and disk caches and deletes the photos taken or copied for
   * upload.
   */
  public static void clearCaches() {
    ImageLoader imageLoader = ImageLoader.getInstance();
    imageLoader.clearMemoryCache();
    imageLoader.clearDiskCache();
    File[] files = getImageDir().listFiles();
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
  }

  /**
   * Where GetPhotoUtils keeps camera shots, crops and upload copies: the external cache directory,
   * or the internal one when there is none. Created when missing.
   */
  static File getImageDir() {
    Context context = PrilatorApplication.sAppContext;
    File base = context.getExternalCacheDir();
    if (base == null) {
      base = context.getCacheDir();
    }
    File dir = new File(base, "images");
    dir.mkdirs();
    return dir;
  }
}
