// Stand-in for the fir.im crash reporting SDK's im.fir.sdk.FIR (not served): installs no crash handler and uploads
// nothing (the caller already prints the stack trace).
package im.fir.sdk;

import android.app.Application;

public class FIR {
    private FIR() {
    }

    public static void init(Application application) {
    }

    public static void sendCrashManually(Throwable throwable) {
    }
}
