/*
 * Replaces the default back-button handling with AndroidUtils.activityFinish on this activity.
 */
package io.prilator.ui;

import io.prilator.utils.AndroidUtils;

public class ActivityBase extends ActivityBaseRoot {

    @Override
    public void onBackPressed() {
        AndroidUtils.activityFinish(this);
    }
}
