/*
 * Shows a fixed message over the current activity, then runs the default handling, which may add
 * its own toast. The text is resolved once, in the constructor, from a string or a resource id.
 */
package io.prilator.connect.defaultclass;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.StringRes;

import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.ToastUtil;

public class ErrorHandlerForRxWithToast extends DefaultErrorHandlerForRx {

    private String mToastMsg;

    public ErrorHandlerForRxWithToast(String toastMsg) {
        mToastMsg = toastMsg;
    }

    public ErrorHandlerForRxWithToast(Context context, @StringRes int toastMsgId) {
        mToastMsg = context.getString(toastMsgId);
    }

    public ErrorHandlerForRxWithToast(Resources resources, @StringRes int toastMsgId) {
        mToastMsg = resources.getString(toastMsgId);
    }

    @Override
    public void call(Throwable throwable) {
        // Shown for every throwable, including ones that are not RetrofitError.
        ToastUtil.show(PrilatorActivityLifeCycle.getCurrentActivity(), mToastMsg);
        super.call(throwable);
    }
}
