/*
 * Handles the MiPush SDK's callbacks. A clicked notification opens the reminder screen, and
 * pass-through message bodies are only logged. Each command result becomes one log line. When
 * registration succeeds while a user is logged in, the user's uid is bound as the push alias, so
 * the alias is set only after the device has registered. Two static flags log only the first
 * failure of register and of unset-alias, and return early on repeats. clearFlags resets both
 * flags, and initXiaomiPush calls it before each registerPush.
 */
package io.prilator.connect.xiaomi;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.ui.activity.ActivityRemind;
import io.prilator.utils.LogUtil;

import java.util.List;

/**
 * 以下事件在此处理
 * 1、通知点击事件和透传消息
 * 2、注册、别名、主题订阅及推送时间设置等命令的结果
 */
public class XiaomiPushReceiver extends PushMessageReceiver {
    private static final String TAG = XiaomiPushReceiver.class.getSimpleName();
    /**
     * Set on the first failed register result. While it is true, later register failures return
     * before anything is logged. It is process-wide and reset only by clearFlags.
     */
    private static boolean       registerFailed;
    /**
     * Same role as registerFailed, for unset-alias results.
     */
    private static boolean       unsetAliasFailed;

    /**
     * Volatile because it is written through setXiaomiPushRegisterFromLogin and read inside the
     * receiver callback. It is read only after a repeated register failure.
     */
    private static volatile boolean sRegisterFromLogin;

    /**
     * 点击通知后打开提醒页面
     *
     * @see com.xiaomi.mipush.sdk.MiPushMessage
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        LogUtil.v(TAG, miPushMessage.getContent());
        // The receiver's context is not an Activity, and Android throws when an activity is
        // started from such a context without FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, ActivityRemind.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        LogUtil.v(TAG, miPushMessage.getContent());
    }

    /**
     * 记录各命令的执行结果，注册成功且已登录时设置别名
     *
     * @see com.xiaomi.mipush.sdk.MiPushCommandMessage
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String cmd = miPushCommandMessage.getCommand();
        String arg1 = null;
        String arg2 = null;
        // The argument list may be null or shorter than two. A one-element list sets only arg1,
        // and arg2 stays null. For set-alias, arg1 is the alias that was bound.
        List<String> args = miPushCommandMessage.getCommandArguments();
        if (args != null && args.size() > 0) {
            arg1 = args.get(0);
        }
        if (args != null && args.size() > 1) {
            arg2 = args.get(1);
        }
        String log = "";
        if ("register".equals(cmd)) {
            // A result code of 0 counts as success for every command handled here. Any other code
            // takes the failure branch.
            if (miPushCommandMessage.getResultCode() == 0L) {
                log = "小米推送注册成功";
                if (PrilatorApplication.isLogin()) {
                    // Runs only when isLogin() is true, so the logged-in user's uid becomes the
                    // alias right after the device registers.
                    MiPushClient.setAlias(PrilatorApplication.sAppContext, PrilatorApplication.getUserInfo().getUid(), null);
                }
            } else {
                log = "小米推送注册失败";
                // Example: the first failure sets registerFailed and is logged. A second failure
                // returns here unlogged, until clearFlags runs.
                if (registerFailed) {
                    if (sRegisterFromLogin) {
                    }
                    return;
                }
                registerFailed = true;
            }
        } else if ("set-alias".equals(cmd)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                log = "设置别名成功," + arg1;
            } else {
                log = "设置别名失败";
            }
        } else if ("unset-alias".equals(cmd)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                log = "取消别名成功";
            } else {
                log = "取消别名失败";
                if (unsetAliasFailed) {
                    return;
                }
                unsetAliasFailed = true;
            }
        } else if ("subscribe-topic".equals(cmd)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                log = "订阅主题成功";
            } else {
                log = "订阅主题失败";
            }
        } else if ("unsubscibe-topic".equals(cmd)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                log = "取消主题订阅成功";
            } else {
                log = "取消主题订阅失败";
            }
        } else if ("accept-time".equals(cmd)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                log = "设置推送时间成功";
            } else {
                log = "设置推送时间失败";
            }
        } else {
            // For commands not listed above, the SDK's reason text is logged instead of a fixed
            // message.
            log = miPushCommandMessage.getReason();
        }
        // The single logging point. The early returns above skip it.
        LogUtil.d(TAG, log);
    }

    /**
     * After this reset, the next register or unset-alias failure is logged again.
     */
    public static void clearFlags() {
        registerFailed = false;
        unsetAliasFailed = false;
    }

    public static void setXiaomiPushRegisterFromLogin(boolean isRegisterFromLogin) {
        sRegisterFromLogin = isRegisterFromLogin;
    }
}
