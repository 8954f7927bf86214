package io.prilator.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.util.UUID;

import rx.functions.Action1;

/**
 * Gets a photo from the camera or the gallery, optionally cropped to a square.
 */
public final class GetPhotoUtils {
  private static final int REQUEST_CAMERA = 0x3a01;
  private static final int REQUEST_GALLERY = 0x3a02;
  private static final int REQUEST_CROP = 0x3a03;

  /**
   * Where the camera writes the shot and the cropper its result; kept until the result arrives.
   */
  private static File sCameraFile;
  private static File sCropFile;

  private GetPhotoUtils() {}

  /**
   * The result goes to onActivityResult (cropped).
   */
  public static void showHeadPortraitSelectionDialog(Activity activity) {
    showSelectionDialog(activity);
  }

  /**
   * The result goes to onActivityResultWithoutCut.
   */
  public static void showHeadPortraitSelectionDialogWithoutCut(Activity activity) {
    showSelectionDialog(activity);
  }

  private static void showSelectionDialog(Activity activity) {
    new AlertDialog.Builder(activity)
        .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
          if (which == 0) {
            sCameraFile = new File(getImageRandomPath());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sCameraFile));
            activity.startActivityForResult(intent, REQUEST_CAMERA);
          } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, REQUEST_GALLERY);
          }
        })
        .show();
  }

  /**
   * A camera or gallery photo is first cropped to outputX x outputY; the crop's file uri goes to
   * onPhoto. Where no cropper is installed the photo goes to onPhoto as it is.
   */
  public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                      int outputX, int outputY, Action1<Uri> onPhoto) {
    switch (requestCode) {
      case REQUEST_CAMERA:
        crop(Uri.fromFile(sCameraFile), activity, outputX, outputY, onPhoto);
        break;
      case REQUEST_GALLERY:
        crop(data.getData(), activity, outputX, outputY, onPhoto);
        break;
      case REQUEST_CROP:
        onPhoto.call(Uri.fromFile(sCropFile));
        break;
    }
  }

  public static void onActivityResultWithoutCut(int requestCode, int resultCode, Intent data, Action1<Uri> onPhoto) {
    switch (requestCode) {
      case REQUEST_CAMERA:
        onPhoto.call(Uri.fromFile(sCameraFile));
        break;
      case REQUEST_GALLERY:
        onPhoto.call(data.getData());
        break;
    }
  }

  private static void crop(Uri source, Activity activity, int outputX, int outputY, Action1<Uri> onPhoto) {
    sCropFile = new File(getImageRandomPath());
    Intent intent = new Intent("com.android.camera.action.CROP")
        .setDataAndType(source, "image/*")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        .putExtra("crop", "true")
        .putExtra("aspectX", 1)
        .putExtra("aspectY", 1)
        .putExtra("outputX", outputX)
        .putExtra("outputY", outputY)
        .putExtra("scale", true)
        .putExtra("return-data", false)
        .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sCropFile));
    if (intent.resolveActivity(activity.getPackageManager()) == null) {
      onPhoto.call(source);
    } else {
      activity.startActivityForResult(intent, REQUEST_CROP);
    }
  }

  /**
   * A new, unused .jpg path in the app's image directory (which exists).
   */
  public static String getImageRandomPath() {
    return new File(AppConfig.getImageDir(), UUID.randomUUID().toString() + ".jpg").getPath();
  }
}
