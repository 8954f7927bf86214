/*
 * After the default handling, finishes the given activity if one was passed. The finish also
 * happens when the default call returned early for a handled HTTP error.
 */
package io.prilator.connect.defaultclass;

import android.app.Activity;

import io.prilator.utils.AndroidUtils;

/**
 * 该错误处理方法，会在处理错误之后执行Activity的finish动作
 */
public class ErrorHandlerForRxWithActivityFinish extends DefaultErrorHandlerForRx {

    private Activity mActivity;

    public ErrorHandlerForRxWithActivityFinish(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        super.call(throwable);
        if (mActivity != null) {
            AndroidUtils.activityFinish(mActivity);
        }
    }
}
