package io.prilator.connect.xiaomi;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import io.prilator.connect.PrilatorApplication;

import java.util.List;

/**
 * 小米推送工具类
 */
public class XiaomiUtils {
    private static final String TAG = XiaomiUtils.class.getSimpleName();

    // 防止用户实例化
    private XiaomiUtils() {
    }

    /**
     * 只在主进程里面初始化推送
     */
    public static boolean shouldInit(Context context) {
        boolean shouldInit = false;
        //noinspection ResourceType
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // This is true only when this pid runs under the bare package name. Other processes of the
        // same app return false, so the SDK is registered once per app start.
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                shouldInit = true;
                break;
            }
        }

        return shouldInit;
    }

    public static void registerXiaomiPush() {
        MiPushClient.registerPush(PrilatorApplication.sAppContext,
                "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
    }

    public static void initXiaomiPush() {
        Context context = PrilatorApplication.sAppContext;
        if (shouldInit(context)) {
            // Flags are reset before registering so that the first failure of this attempt is
            // logged.
            XiaomiPushReceiver.clearFlags();
            registerXiaomiPush();
        }
    }

    public static void unsetXiaomiPushAlias() {
        // This needs non-null user info, and the uid must match the alias that was set.
        MiPushClient.unsetAlias(PrilatorApplication.sAppContext,
                PrilatorApplication.getUserInfo().getUid(), null);
    }

    public static void setXiaomiPushAlias() {
        String deviceAlias = PrilatorApplication.getUserInfo().getUid();
        MiPushClient.setAlias(PrilatorApplication.sAppContext, deviceAlias, null);
    }

    public static void unregisterXiaomiPush(Context context) {
        // The alias is removed before unregistering, while the client is still registered. The uid
        // comes from getUserInfo, as in the other alias calls: when several requests meet a 403,
        // the later ones find the user already cleared, with no personal info.
        MiPushClient.unsetAlias(context, PrilatorApplication.getUserInfo().getUid(), null);
        MiPushClient.unregisterPush(context);
    }
}
