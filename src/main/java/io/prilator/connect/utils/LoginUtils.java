/*
 * Routes a server result after login: a success opens the main activity, a failure shows the
 * result's message as a toast when it has one, and a null result is only logged.
 */
package io.prilator.connect.utils;

import android.app.Activity;
import android.content.Context;

import io.prilator.connect.ui.activity.ActivityMain;
import io.prilator.data.model.ResultBean;
import io.prilator.utils.LogUtil;
import io.prilator.utils.ToastUtil;

public class LoginUtils {
    private static final String TAG = LoginUtils.class.getSimpleName();

    public static void judgeExitLogin(Context context, ResultBean resultDataBean) {
        if (resultDataBean == null) {
            LogUtil.e(TAG, "resultDataBean == null");
            return;
        }
        if (resultDataBean.isSuccess()) {
            // context must be an Activity here and in the jumpToLogin call, because any other
            // Context type throws ClassCastException.
            ActivityMain.startThis((Activity) context);
        } else if (!jumpToLogin((Activity) context, resultDataBean) && !resultDataBean.isSuccess()) {
            if (resultDataBean.getMessage() != null) {
                ToastUtil.show(context, resultDataBean.getMessage());
            }
        }
    }

    /**
     * Returns false for every input, so each failed result goes on to the message toast.
     */
    public static boolean jumpToLogin(Activity activity, ResultBean resultDataBean) {
        return false;
    }
}
