/*
 * Sets the user's avatar either from a picked photo uploaded to Qiniu or from one of the bundled
 * default icons, then records it on the server and in the cached personal info. uploadHeadPortrait
 * is the entry point: it shows a progress dialog, fetches an upload token and passes it to upload.
 * upload either sends the photo under a time-stamped key or maps the chosen icon resource to its
 * path, and both branches end in modifyAvatarUrl. Two static maps, built once in the static block,
 * translate between icon resource ids and icon file names in both directions. A failure at any
 * stage shows a toast on the current activity.
 */
package io.prilator.connect.utils;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithDialogDismiss;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.qiuniu.QiNiuUploadManager;
import io.prilator.data.model.ResultBean;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.ProgressDialogUtil;
import io.prilator.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import rx.functions.Action1;

public class HeadPortraitUtils {
    private HeadPortraitUtils() {

    }

    /**
     * Prefix shared by uploaded photo keys and default icon paths, so both parse the same way in
     * getDefaultHeadPortraitResId(String).
     */
    private static final String USER_HAED = "user/head/";

    /**
     * Icon resource id to bare file name with no prefix; read by getDefaultHeadPortraitUrl.
     */
    private static ArrayMap<Integer, String> sMapResIdToUrl = new ArrayMap<>();
    /**
     * Inverse map from bare file name to resource id; read by getDefaultHeadPortraitResId.
     */
    private static ArrayMap<String, Integer> sMapUrlToResId = new ArrayMap<>();

    static {
        ArrayMap<Integer, String> mapResIdToUrl = sMapResIdToUrl;
        ArrayMap<String, Integer> mapUrlToResId = sMapUrlToResId;

        // Index-aligned with headPortraitResIds: entry i of each array names the same icon, with
        // 12 woman icons followed by 12 man icons.
        String[] headPortraitUrls = new String[]{
                "woman_head_icon_1.png",
                "woman_head_icon_2.png",
                "woman_head_icon_3.png",
                "woman_head_icon_4.png",
                "woman_head_icon_5.png",
                "woman_head_icon_6.png",
                "woman_head_icon_7.png",
                "woman_head_icon_8.png",
                "woman_head_icon_9.png",
                "woman_head_icon_10.png",
                "woman_head_icon_11.png",
                "woman_head_icon_12.png",
                "man_head_icon_1.png",
                "man_head_icon_2.png",
                "man_head_icon_3.png",
                "man_head_icon_4.png",
                "man_head_icon_5.png",
                "man_head_icon_6.png",
                "man_head_icon_7.png",
                "man_head_icon_8.png",
                "man_head_icon_9.png",
                "man_head_icon_10.png",
                "man_head_icon_11.png",
                "man_head_icon_12.png"
        };

        int[] headPortraitResIds = new int[]{
                R.mipmap.woman_head_icon_1,
                R.mipmap.woman_head_icon_2,
                R.mipmap.woman_head_icon_3,
                R.mipmap.woman_head_icon_4,
                R.mipmap.woman_head_icon_5,
                R.mipmap.woman_head_icon_6,
                R.mipmap.woman_head_icon_7,
                R.mipmap.woman_head_icon_8,
                R.mipmap.woman_head_icon_9,
                R.mipmap.woman_head_icon_10,
                R.mipmap.woman_head_icon_11,
                R.mipmap.woman_head_icon_12,
                R.mipmap.man_head_icon_1,
                R.mipmap.man_head_icon_2,
                R.mipmap.man_head_icon_3,
                R.mipmap.man_head_icon_4,
                R.mipmap.man_head_icon_5,
                R.mipmap.man_head_icon_6,
                R.mipmap.man_head_icon_7,
                R.mipmap.man_head_icon_8,
                R.mipmap.man_head_icon_9,
                R.mipmap.man_head_icon_10,
                R.mipmap.man_head_icon_11,
                R.mipmap.man_head_icon_12,
        };

        // The loop length comes from the name array, so the id array needs at least as many
        // entries or indexing throws; both arrays hold 24.
        for (int i = 0, size = headPortraitUrls.length; i < size; i++) {
            mapResIdToUrl.put(headPortraitResIds[i], headPortraitUrls[i]);
            mapUrlToResId.put(headPortraitUrls[i], headPortraitResIds[i]);
        }
    }

    /**
     * photo takes precedence: heandPortraitResId is read only when photo is null, and token is
     * used only when photo is non-null.
     */
    public static void upload(String token, Uri photo, final int heandPortraitResId,
                               final Action1<ResultBean> success) {
        if (photo != null) {
            // The key is the prefix plus the local time down to milliseconds; SSSS zero-pads the
            // milliseconds to four digits, which gives 18 digits after "user/head/". Two uploads
            // in the same millisecond get the same key.
            String key = USER_HAED + new SimpleDateFormat("yyyyMMddHHmmssSSSS")
                    .format(new Date());
            QiNiuUploadManager.upload(photo, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key,
                                     ResponseInfo info,
                                     JSONObject response) {
                    //info包含响应的一些相关数据、response为响应包体
                    // A null key means the upload failed; the avatar then stays as it was.
                    if (key == null) {
                        ToastUtil.show(PrilatorActivityLifeCycle.getCurrentActivity(), R.string.upload_head_portrait_failure);
                    } else {
                        // The key reported by the completion handler, not the outer variable,
                        // becomes the stored avatar path.
                        modifyAvatarUrl(key, success);
                    }
                }
            });

        } else {
            // Example: R.mipmap.man_head_icon_3 gives "user/head/man_head_icon_3.png".
            String defaultHeadPortraitUrl = getDefaultHeadPortraitUrl(heandPortraitResId);
            modifyAvatarUrl(defaultHeadPortraitUrl, success);
        }
    }

    /**
     * Asks the server to store url as the avatar. On a successful result it calls success first
     * and only afterwards writes the response's "avatar" field into the cached personal info, so
     * the callback still sees the old cached avatar. The cached value is whatever the server
     * returns, not the url that was sent, and a null success is allowed.
     */
    private static void modifyAvatarUrl(String url, final Action1<ResultBean>
                                    success) {
        NetworkService.modifyAvatar(url)
                .subscribe(new Action1<ResultBean>() {
                               @Override
                               public void call(ResultBean resultBean) {
                                   if (resultBean.isSuccess()) {
                                       if (null != success) {
                                           success.call(resultBean);
                                       }

                                       PrilatorApplication.getUserInfo().getPersonalInfo().setAvatar(
                                               JSON.parseObject(
                                                       resultBean.getData())
                                                       .getString("avatar"));
                                   } else {
                                       ToastUtil
                                               .show(PrilatorActivityLifeCycle.getCurrentActivity(),
                                                       R.string
                                                       .modify_head_portrait_failure);
                                   }
                               }
                           }

                        , new ErrorHandlerForRxWithDialogDismiss() {
                            @Override
                            public void call(Throwable t) {
                                // The base handler runs before the failure toast is shown.
                                super.call(t);
                                ToastUtil.show(PrilatorActivityLifeCycle.getCurrentActivity(), R
                                        .string.modify_head_portrait_failure);
                            }
                        });
    }

    public static void uploadHeadPortrait(final Uri uri, final int heandPortraitResId,
                                          final Action1<ResultBean> success) {
        // The dialog covers only the token request; it is dismissed as soon as a token result
        // arrives, before the photo upload or the avatar update starts.
        ProgressDialogUtil.showCustomProgressDialog(PrilatorActivityLifeCycle.getCurrentActivity(), "上传头像中...");
        NetworkService.getImageUploadToken().subscribe(new Action1<ResultBean>() {
                                                           @Override
                                                           public void call(ResultBean resultBean) {
                                                               ProgressDialogUtil.dismiss();
                                                               if (resultBean.isSuccess()) {
                                                                   // The token is read from the "token" field of the
                                                                   // result's JSON data, and it is fetched even when
                                                                   // uri is null and a default icon is used.
                                                                   upload(JSON.parseObject(resultBean
                                                                                   .getData())
                                                                                   .getString(
                                                                           "token"),
                                                                           uri,
                                                                           heandPortraitResId,
                                                                           success);
                                                               } else {
                                                                   ToastUtil.show
                                                                           (PrilatorActivityLifeCycle
                                                                                   .getCurrentActivity(),
                                                                                   R.string
                                                                                   .upload_head_portrait_failure);
                                                               }
                                                           }
                                                       }
                , new ErrorHandlerForRxWithDialogDismiss() {
                    @Override
                    public void call(Throwable t) {
                        super.call(t);
                        ToastUtil.show(PrilatorActivityLifeCycle.getCurrentActivity(), R.string
                                .upload_head_portrait_failure);
                    }
                });
    }

    public static String getDefaultHeadPortraitUrl(int headPortraitResId) {
        // An id outside the 24 icons makes get return null, which string concatenation turns into
        // "user/head/null".
        return USER_HAED + sMapResIdToUrl.get(headPortraitResId);
    }

    /**
     * Only the last "/"-separated segment is looked up, so any prefix works:
     * "user/head/woman_head_icon_5.png" gives R.mipmap.woman_head_icon_5. An uploaded time-stamp
     * key is not in the map and gives null, and a null argument throws NullPointerException.
     */
    public static Integer getDefaultHeadPortraitResId(String headPortraitUrl) {
        // "user/head/woman_head_icon.png"
        String[] strings = headPortraitUrl.split("/");
        String name = strings[strings.length - 1];
        return sMapUrlToResId.get(name);
    }
}
