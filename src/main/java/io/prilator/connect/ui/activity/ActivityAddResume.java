/*
 * Hosts a ViewAddResume form for one PersonalInfo.Work entry and prefills it when the launching
 * intent carries an entry under KEY_RESUME. Tapping the toolbar's done item calls done(), which
 * passes the form a success callback and an error handler. On success, an EventCircleChanged and
 * then the returned bean are posted on the default EventBus, and the activity finishes. On
 * failure, a toast or the inherited error handling runs, and the activity also finishes. So the
 * activity closes either way once the form reports back.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import io.prilator.connect.R;
import io.prilator.connect.busevent.EventCircleChanged;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithActivityFinish;
import io.prilator.connect.view.ViewAddResume;
import io.prilator.model.PersonalInfo;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ToastUtil;

public class ActivityAddResume extends ActivityBase {
    private static final String KEY_RESUME = "KEY_RESUME";
    @Bind(R.id.add_resume)
    ViewAddResume           mAddResumeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_resume);
        // The listener returns true only for the done item, marking that click as handled. Any
        // other item returns false and falls through to default handling.
        initToolbar(this, getString(R.string.add_work_resume)).setOnMenuItemClickListener(menuItem -> {
            boolean ret = false;
            switch (menuItem.getItemId()) {
                case R.id.done:
                    ret = true;
                    done();
                    break;
            }
            return ret;
        });
        // Binding must come after setContentView so that add_resume can be found. The toolbar
        // listener set above only reaches mAddResumeView when tapped, which is after this line.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // With no extra, the form is left empty for a new entry.
        if (intent.hasExtra(KEY_RESUME)) {
            mAddResumeView.initEdit((PersonalInfo.Work) intent.getSerializableExtra(KEY_RESUME));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void done() {
        mAddResumeView.done(resumeBean -> {
                                EventBus.getDefault().post(new EventCircleChanged());
                                EventBus.getDefault().post(resumeBean);
                                AndroidUtils.activityFinish(ActivityAddResume.this);
                            },
                            new ErrorHandlerForRxWithActivityFinish(this) {
                                @Override
                                public void call(Throwable throwable) {
                                    // A null throwable stands for a failure reported by the form
                                    // without an exception. It gets the generic
                                    // creation/modification toast instead of the inherited
                                    // handling.
                                    if (throwable == null) {
                                        ToastUtil.show(ActivityAddResume.this,
                                                R.string.creation_or_modification_failure);
                                    } else {
                                        super.call(throwable);
                                    }
                                    // Runs after either branch, so every error path closes the
                                    // screen.
                                    AndroidUtils.activityFinish(ActivityAddResume.this);
                                }
                            });
    }

    public static void startThis(Activity activity, PersonalInfo.Work resume) {
        AndroidUtils.startActivity(activity,
                                   new Intent(activity, ActivityAddResume.class).putExtra(KEY_RESUME, resume));
    }
}
