package io.prilator.connect;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 reads Build.VERSION through the system class loader, which under Robolectric holds the uninstrumented
 * android-all whose Build cannot initialise; inside the sandbox the answer is the sandbox's own Build.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
