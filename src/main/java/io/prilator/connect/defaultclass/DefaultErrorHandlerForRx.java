/*
 * Default RxJava error callback for Retrofit requests: it prints the stack, then sorts a
 * RetrofitError by kind and shows toasts or starts re-login on the main thread. HTTP errors first
 * go to the overridable dealWithHttpError; if that reports the error handled, call returns at once
 * and skips both the generic log and the dealWithExceptions hook. Throwables that are not
 * RetrofitError get only the stack print. Subclasses wrap call or override the two hooks.
 */
package io.prilator.connect.defaultclass;

import android.app.Activity;

import java.net.HttpURLConnection;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.ui.activity.ActivityLogin;
import io.prilator.connect.xiaomi.XiaomiUtils;
import io.prilator.data.model.ResultBean;
import io.prilator.data.retrofit.FastJsonConverter;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ExceptionUtils;
import io.prilator.utils.SharedPreferencesUtils;
import io.prilator.utils.ToastUtil;
import io.prilator.utils.UtilLog;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;

import rx.functions.Action1;

/**
 * Rx请求的默认错误处理，提示等界面操作运行在主线程中。
 */
public class DefaultErrorHandlerForRx implements Action1<Throwable> {

    /**
     * Runs on the main thread. Push is unregistered first; then, only if an activity is in front,
     * the user is told, user data and preferences are cleared and the login screen is opened. With
     * no current activity, only the push unregister happens.
     */
    private void doForLoginOutOfDate() {
        AndroidUtils.runOnMainThread(() -> {
            XiaomiUtils.unregisterXiaomiPush(PrilatorApplication.sAppContext);//登录过期，需要注销推送信息
            Activity activity = PrilatorActivityLifeCycle.getCurrentActivity();
            if (activity != null){
                ToastUtil.show(activity, R.string.relogin);
                PrilatorApplication.clearUserInfo();
                SharedPreferencesUtils.clear();
                ActivityLogin.startThis(activity);
            }
        });
    }

    /**
     * Uses the application context, so the toast needs no foreground activity.
     */
    protected final void showNetworkAbnormal() {
        AndroidUtils.runOnMainThread(() -> {
            ToastUtil.show(PrilatorApplication.sAppContext, R.string.network_abnormal);
        });
    }

    @Override
    public void call(Throwable throwable) {

        ExceptionUtils.printExceptionStack(throwable);
        if (throwable instanceof RetrofitError) {
            // Set to false once a network or HTTP branch has shown its toast; if it stays true,
            // the error is only logged as generic.
            boolean isGeneralError = true;
            RetrofitError error = (RetrofitError) throwable;
            String msg = error.getMessage();
            switch (error.getKind()) {
                case NETWORK: // 网络连接有问题
                    // A NETWORK error with a null message gets no toast and falls through to the
                    // generic log.
                    if (msg != null) {
                        isGeneralError = false;
                        showNetworkAbnormal();
                        if (msg.contains("failed to connect to")) {
                            UtilLog.showTextE("服务器挂了", "");
                        }
                    }
                    break;
                case HTTP:
                    Response response = error.getResponse();
                    // If the hook handled the status, return here, with no toast, no log and no
                    // dealWithExceptions.
                    if (response != null && dealWithHttpError(response)) {
                        return;
                    }
                    if (msg != null) {
                        isGeneralError = false;
                        showNetworkAbnormal();
                    }

                    break;
                // Other kinds keep isGeneralError true and are only logged.
                default:
                    break;
            }
            if (isGeneralError) {
                UtilLog.showTextE("异常," + msg, "");
            }
            dealWithExceptions();
        }
    }

    /**
     * 子类可通过复写该方法,添加处理行为
     */
    protected void dealWithExceptions() {

    }

    /**
     * 处理HTTP错误.
     *
     * @return 若已处理该错误,则返回true
     */
    protected boolean dealWithHttpError(Response response) {
        // Starts as handled; only an unmatched status, an unknown 400 code or a failed body
        // conversion sets it false.
        boolean hasDealt = true;
        try {
            switch (response.getStatus()) {
                case HttpURLConnection.HTTP_BAD_REQUEST: // 400
                    // A 400 body is parsed as ResultBean. For example, 400 with code 439 toasts
                    // the server's message and returns true, while 400 with any other code returns
                    // false, so call shows the network toast instead.
                    ResultBean bean = (ResultBean) FastJsonConverter.sRetrofitConverter.fromBody(response.getBody(), null);
                    switch (bean.getCode()) {
                        case 439:
                            AndroidUtils.runOnMainThread(() -> {
                                ToastUtil.show(PrilatorApplication.sAppContext, bean.getMessage());
                            });
                            break;
                        default:
                            hasDealt = false;
                            break;
                    }
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND: // 404
                    AndroidUtils.runOnMainThread(() -> {
                        ToastUtil.show(PrilatorApplication.sAppContext, R.string.not_found);
                    });
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN://403
                    doForLoginOutOfDate();
                    break;
                default:
                    hasDealt = false;
                    break;
            }
        } catch (ConversionException e) {
            e.printStackTrace();
            hasDealt = false;
        }
        return hasDealt;
    }
}
