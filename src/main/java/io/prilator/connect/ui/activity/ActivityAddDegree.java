/*
 * Screen for adding a new education entry or editing one passed in the starting intent. The done
 * menu item hands saving to the bound ViewAddDegree. Success posts a change event and the saved
 * entry on the default EventBus, then finishes. Failure shows a toast or the default error
 * handling, then finishes as well.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import io.prilator.connect.R;
import io.prilator.connect.busevent.EventCircleChanged;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.view.ViewAddDegree;
import io.prilator.model.PersonalInfo;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ToastUtil;

public class ActivityAddDegree extends ActivityBase {

    private static final String KEY_DEGREE = "KEY_DEGREE";

    /**
     * Set by ButterKnife.bind in onCreate and null before that call.
     */
    @Bind(R.id.add_degree) ViewAddDegree mAddDegreView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_degree);
        initToolbar(this, getString(R.string.add_degree))
                .setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.done:
                            done();
                            return true;
                        default:
                            return false;
                    }
                }
                );
        // Must follow setContentView so the view exists, and must precede the edit setup below
        // that uses mAddDegreView.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // initEdit is called only when startThis passed an entry; otherwise the view is left as it
        // is.
        if (intent.hasExtra(KEY_DEGREE)) {
            mAddDegreView.initEdit((PersonalInfo.Education)intent.getSerializableExtra(KEY_DEGREE));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_done, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Both the success and error callbacks finish the activity, so the screen closes whether or
     * not the save succeeded.
     */
    private void done() {
        mAddDegreView.done((degree) -> {
            EventBus.getDefault().post(new EventCircleChanged());
            // The entry is posted as an event of its own, separate from the general circle-change
            // event.
            EventBus.getDefault().post(degree);
            AndroidUtils.activityFinish(this);
        }, new DefaultErrorHandlerForRx() {
            @Override
            public void call(Throwable throwable) {
                // A null throwable gets the creation or modification failure toast; any other
                // error goes to the default handler.
                if (throwable == null) {
                    ToastUtil.show(ActivityAddDegree.this, R.string.creation_or_modification_failure);
                } else {
                    super.call(throwable);
                }
                AndroidUtils.activityFinish(ActivityAddDegree.this);
            }
        });

    }

    /**
     * Stores the entry under KEY_DEGREE, the key onCreate checks to decide whether to call
     * initEdit.
     */
    public static void startThis(Activity activity, PersonalInfo.Education degree) {
            AndroidUtils.startActivity(activity,
                    new Intent(activity, ActivityAddDegree.class).putExtra(KEY_DEGREE, degree));
    }
}
