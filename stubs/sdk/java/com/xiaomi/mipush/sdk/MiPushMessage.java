// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushMessage (the SDK is not served).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String mContent;

    public MiPushMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
