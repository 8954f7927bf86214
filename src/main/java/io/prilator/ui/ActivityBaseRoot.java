package io.prilator.ui;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import io.prilator.connect.R;

/**
 * 所有界面的根类
 */
public class ActivityBaseRoot extends AppCompatActivity {

    /**
     * Sets up the layout's toolbar (R.id.toolbar) as the action bar with this title, and an up
     * arrow that leaves the screen as the back key does.
     */
    protected Toolbar initToolbar(Activity activity, String title) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        return toolbar;
    }
}
