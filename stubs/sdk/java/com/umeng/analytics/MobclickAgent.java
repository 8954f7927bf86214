// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (no served version has the calls): collects and
// sends nothing.
package com.umeng.analytics;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debugMode) {
    }
}
