/*
 * Uploads files and images to Qiniu storage through one shared UploadManager and reports the
 * outcome to the caller's UpCompletionHandler, whose key is non-null only when the upload
 * succeeded. A uri's bytes are either copied to a local file as they are, or decoded as an image
 * at half size and written back out as JPEG under a key built from the given width and height.
 * uploadPostImage first fetches an upload token from NetworkService, reads it from the result's
 * JSON data, and then starts the compressing upload. Read or write failures before the transfer
 * reach the handler as complete(null, null, null), so info may be null as well.
 */
package io.prilator.connect.qiuniu;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.prilator.connect.R;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithDialogDismiss;
import io.prilator.connect.network.NetworkService;
import io.prilator.data.model.ResultBean;
import io.prilator.data.network.GlobalConsts;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.FileUtils;
import io.prilator.utils.GetPhotoUtils;
import io.prilator.utils.ProgressDialogUtil;
import io.prilator.utils.ToastUtil;
import io.prilator.utils.UtilRx;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Holds only static members: callers choose the raw upload with their own key, or the image upload
 * whose key comes from getPostQiNiuFilename.
 */
public class QiNiuUploadManager {

    /**
     * One uploader is shared by all uploads. It uploads to the host of GlobalConsts' server and resolves names
     * through the system: the SDK's default zone and DNS would reach fixed public addresses.
     */
    private static UploadManager sUploadManager = new UploadManager(new Configuration.Builder()
            .zone(new Zone(new ServiceAddress(GlobalConsts.getServerUrl()), new ServiceAddress(GlobalConsts.getServerUrl())))
            .dns(null).build());

    /**
     * Private, so the class is used only through its static methods.
     */
    private QiNiuUploadManager() {
    }

    /**
     * Wraps uploadInternal in an Observable that never emits, only so that it runs under UtilRx's
     * transformer. An exception it throws, such as the IllegalArgumentException for an unknown
     * scheme, goes to DefaultErrorHandlerForRx instead of the completion handler. fileName is used
     * unchanged as the storage key.
     */
    public static void upload(@NonNull Uri uri, @NonNull String fileName, @NonNull String token, @NonNull UpCompletionHandler completionHandler) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                uploadInternal(uri, fileName, token, completionHandler);
            }
        })
                .compose(UtilRx.getIoMainTransformaer())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {

                    }
                }, new DefaultErrorHandlerForRx());
    }


    /**
     * 耗时过程放在非主线程中
     */
    private static void uploadInternal(@NonNull Uri uri, @NonNull String fileName, @NonNull String token, @NonNull UpCompletionHandler completionHandler) {
        String scheme = uri.getScheme();
        File file = null;
        // A uri without a scheme makes this switch throw NullPointerException, since switching on
        // a null String does.
        switch (scheme) {
            case ContentResolver.SCHEME_CONTENT:
            case ContentResolver.SCHEME_ANDROID_RESOURCE:
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    // Content and resource uris are copied into a local file because put takes a
                    // File. A failed copy is not uploaded: the caller gets a null key instead.
                    file = new File(GetPhotoUtils.getImageRandomPath());

                    // Reads through the current activity's ContentResolver, so an activity must be
                    // current when this runs.
                    inputStream = PrilatorActivityLifeCycle.getCurrentActivity().getContentResolver().openInputStream(uri);
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));

                    byte[] bytes = new byte[4048];
                    int count;
                    // read returns -1 only at the end of the stream, and count may be smaller than
                    // the buffer, so only count bytes are written each pass.
                    while ((count = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, count);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Posted to the main thread. info and response are null here, so a handler
                    // must check the key before reading info.
                    AndroidUtils.runOnMainThread(() -> completionHandler.complete(null, null, null));
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    AndroidUtils.runOnMainThread(() -> completionHandler.complete(null, null, null));
                    return;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case ContentResolver.SCHEME_FILE:
                // A file uri already names a file on disk, so it is uploaded without copying.
                file = FileUtils.getFile(uri);
                break;

            default:
                throw new IllegalArgumentException("uri " + uri.toString() + " is illegal");
        }

        // The SDK hands the key back even when the upload failed; a null key tells the caller that it failed.
        sUploadManager.put(file, fileName, token,
                (k, info, response) -> completionHandler.complete(info.isOK() ? k : null, info, response), null);

    }

    /**
     * 对于图片上传，压缩图片进行上传
     */
    public static void upload(@NonNull Uri uri, int width, int height, @NonNull String token, @NonNull UpCompletionHandler completionHandler) {
        // Unlike the other upload, this one runs wholly on the calling thread, including decoding,
        // writing the JPEG and the failure callbacks.
        String scheme = uri.getScheme();
        InputStream inputStream = null;
        switch (scheme) {
            case ContentResolver.SCHEME_CONTENT:
            case ContentResolver.SCHEME_ANDROID_RESOURCE:
                try {
                    inputStream = PrilatorActivityLifeCycle.getCurrentActivity().getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case ContentResolver.SCHEME_FILE:
                try {
                    inputStream = new BufferedInputStream(new FileInputStream(FileUtils.getFile(uri)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            default:
                throw new IllegalArgumentException("uri " + uri.toString() + " is illegal");
        }

        // A stream that could not be opened leaves inputStream null, and that is reported as
        // complete(null, null, null) without throwing.
        if (inputStream == null) {
            completionHandler.complete(null, null, null);
        } else {
            File file = new File(GetPhotoUtils.getImageRandomPath());

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and half height, a quarter of the pixels: a 4000x3000
                // photo becomes 2000x1500. The result is then written as JPEG at quality 100 to a
                // new random path.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                // decodeStream returns null for data it cannot decode as an image, and throwing
                // here sends that case down the IOException path below.
                if (bitmap == null) {
                    throw new IOException(uri + " is not an image");
                }

                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // Recycled once written, which frees the pixel memory; the bitmap is not used
                // after this.
                bitmap.recycle();
                outputStream.close();
            } catch (IOException e) {
                // Nothing that could not be read or written whole is uploaded.
                e.printStackTrace();
                completionHandler.complete(null, null, null);
                return;
            }

            // The key's size comes from the caller's width and height, not from the decoded
            // bitmap, which is half the original size.
            String key = getPostQiNiuFilename(width, height);
            // As above: a failed upload reaches the caller as a null key.
            sUploadManager.put(file, key, token,
                    (k, info, response) -> completionHandler.complete(info.isOK() ? k : null, info, response), null);
        }
    }


    /**
     * 上传文章图片
     */
    public static void uploadPostImage(@NonNull Uri uri, int width, int height, @NonNull UpCompletionHandler completionHandler) {
        // This method dismisses the dialog only on its failure paths; on success it leaves the
        // dialog showing while the upload runs.
        ProgressDialogUtil.showCustomProgressDialog(PrilatorActivityLifeCycle.getCurrentActivity(), R.string.upload_post_image);

        //从服务器获取图片上传的token信息
        NetworkService.getImageUploadToken()
                .subscribe(new Action1<ResultBean>() {
                    @Override
                    public void call(ResultBean result) {
                        if (result.isSuccess()) {
                            // The token is a field named token in the JSON object held in the
                            // result's data string. A missing field gives a null token, which is
                            // passed on as it is.
                            JSONObject jsonObject = JSON.parseObject(result.getData());
                            String token = jsonObject.getString("token");

                            //上传图片
                            QiNiuUploadManager.upload(uri, width, height, token, completionHandler);
                        } else {
                            ProgressDialogUtil.dismiss();
                            ToastUtil.show(PrilatorActivityLifeCycle.getCurrentActivity(), R.string.upload_post_image_failure);
                        }
                    }
                }, new ErrorHandlerForRxWithDialogDismiss() {
                    @Override
                    public void call(Throwable throwable) {
                        // The base handler runs first, then the same failure toast as for an
                        // unsuccessful result.
                        super.call(throwable);
                        ToastUtil.show(PrilatorActivityLifeCycle.getCurrentActivity(), R.string.upload_post_image_failure);
                    }
                });

    }


    /**
     * post filename规则：post/宽x高/yyyyMMddHHmmssSSSS
     */
    public static String getPostQiNiuFilename(int width, int height) {
        // Example: width 640 and height 480 give post/640x480/ followed by the time down to the
        // millisecond. SSSS pads the milliseconds to four digits, so 7 ms becomes 0007. Two calls
        // with the same size in the same millisecond give the same key.
        return "post/" + width + "x" + height + "/" + new SimpleDateFormat("yyyyMMddHHmmssSSSS").format(new Date().getTime());
    }
}
