package io.prilator.data.network;

import android.util.Log;

public class GlobalConsts {

    private static final String SERVER_URL_TEST = "https://api-test.app.example";
    private static final String SERVER_URL_PRODUCTION = "https://api.app.example";

    private static boolean DEBUG = false;
    /**
     * Chosen on every call, so setDebug only affects URLs read afterwards; each call also logs the
     * URL. The system property prilator.server, when set, points it at another server.
     */
    public static final String getServerUrl(){
        final String url = System.getProperty("prilator.server", DEBUG ? SERVER_URL_TEST : SERVER_URL_PRODUCTION);
        Log.v("URL", url);
        return url;
    }

    public static void setDebug(boolean debug) {
        GlobalConsts.DEBUG = debug;
    }
}
