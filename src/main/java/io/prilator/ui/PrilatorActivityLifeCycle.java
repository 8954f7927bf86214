package io.prilator.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the current activity (the one last created or resumed) for code that has no Context at
 * hand: dialogs, popups, toasts and starting activities. Read from background threads too.
 */
public class PrilatorActivityLifeCycle implements Application.ActivityLifecycleCallbacks {
    private static volatile WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    public static Activity getCurrentActivity() {
        return sCurrentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Forgets the activity only if it is still the current one; another may already have taken
     * its place.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (sCurrentActivity.get() == activity) {
            sCurrentActivity = new WeakReference<>(null);
        }
    }
}
