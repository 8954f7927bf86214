package io.prilator.connect.ui.activity;

import android.os.Bundle;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;

/**
 * First-run guide, opened by the splash when the version code grew. One page; its button goes on
 * to the main screen for a logged-in user and to the login screen otherwise.
 */
public class ActivityGuide extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        findViewById(R.id.guide_start).setOnClickListener(v -> {
            if (PrilatorApplication.isLogin()) {
                ActivityMain.startThis(this);
            } else {
                ActivityLogin.startThis(this);
            }
            AndroidUtils.activityFinish(this);
        });
    }
}
