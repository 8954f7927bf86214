// Stand-in for Umeng analytics' com.umeng.analytics.AnalyticsConfig (no served version has setChannel): collects and
// sends nothing.
package com.umeng.analytics;

public class AnalyticsConfig {
    private AnalyticsConfig() {
    }

    public static void setChannel(String channel) {
    }
}
