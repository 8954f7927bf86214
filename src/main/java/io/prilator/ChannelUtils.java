package io.prilator;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道名,读取 AndroidManifest.xml 中的 <meta-data android:name="UMENG_CHANNEL">
 */
public final class ChannelUtils {
    private static final String KEY_CHANNEL = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";

    private ChannelUtils() {
    }

    /**
     * Returns the channel from the manifest, or DEFAULT_CHANNEL when it is not declared. A purely
     * numeric value is stored by aapt as a number, so the value is read as an Object.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(KEY_CHANNEL) != null) {
                return String.valueOf(metaData.get(KEY_CHANNEL));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed; fall through to the default.
        }
        return DEFAULT_CHANNEL;
    }
}
