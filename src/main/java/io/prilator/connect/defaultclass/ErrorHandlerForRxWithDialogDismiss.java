/*
 * Chains the handling: default error handling, then the optional activity finish, then the shared
 * progress dialog is dismissed. The no-argument constructor passes a null activity, so nothing is
 * finished.
 */
package io.prilator.connect.defaultclass;

import android.app.Activity;

import io.prilator.utils.ProgressDialogUtil;

/**
 * 该错误处理方法，会在处理错误之后执行"ProgressDialogUtil.dismiss()"这一动作
 */
public class ErrorHandlerForRxWithDialogDismiss extends ErrorHandlerForRxWithActivityFinish {

    public ErrorHandlerForRxWithDialogDismiss(Activity activity) {
        super(activity);
    }

    public ErrorHandlerForRxWithDialogDismiss() {
        this(null);
    }

    @Override
    public void call(Throwable throwable) {
        super.call(throwable);
        ProgressDialogUtil.dismiss();
    }
}
