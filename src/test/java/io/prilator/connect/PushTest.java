/*
 * Tests the app's Xiaomi push handling through MiPushClient. Registering after a login sets the
 * user's uid as the only alias. A broadcast of a clicked notification opens the reminders screen.
 * Logging out from settings, once confirmed, leads to the login screen and leaves no registration
 * id and no alias. Every test starts by unregistering the client, so what an earlier test
 * registered cannot satisfy a later one's checks.
 */
package io.prilator.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.prilator.connect.ui.activity.ActivityLogin;
import io.prilator.connect.ui.activity.ActivityRemind;
import io.prilator.connect.ui.activity.ActivitySetting;
import io.prilator.connect.xiaomi.XiaomiUtils;
import io.prilator.data.model.UserInfo;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Xiaomi push: the receiver declared in the manifest gets what the push service broadcasts. */
public class PushTest extends AppTestBase {

    @Before
    public void unregistered() {
        MiPushClient.unregisterPush(RuntimeEnvironment.getApplication());
    }

    @Test
    public void registeringSetsTheAliasOfTheLoggedInUser() {
        UserInfo user = AppDriver.register("13970000001", "推送别名");
        // The user must be saved before push is set up, because the alias checked below is this
        // user's uid.
        PrilatorApplication.saveUserInfo(user);
        XiaomiUtils.initXiaomiPush();
        AppDriver.idle(10);
        assertEquals(Collections.singletonList(user.getUid()), MiPushClient.getAllAlias(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aNotificationClickOpensTheReminders() {
        PrilatorApplication.saveUserInfo(AppDriver.register("13970000002", "推送点击"));
        // Sends the same broadcast the push service would send. The type marks it as a clicked
        // notification, and the content is the notification's text.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, "有人赞了你"));
        AppDriver.idle(10);
        assertTrue(AppDriver.next() instanceof ActivityRemind);
    }

    @Test
    public void logoutUnregisters() {
        PrilatorApplication.saveUserInfo(AppDriver.register("13970000003", "推送退出"));
        XiaomiUtils.initXiaomiPush();
        Activity setting = AppDriver.open(ActivitySetting.class, null);
        AppDriver.idle(10);
        // Checks that an alias exists before logout, so the empty list asserted at the end shows
        // that logout removed it.
        assertFalse(MiPushClient.getAllAlias(setting).isEmpty());
        ((Toolbar) setting.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.logout, 0);
        // Logout first asks for confirmation in a dialog, and its ok button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        AppDriver.idle(10);
        assertTrue(AppDriver.next() instanceof ActivityLogin);
        assertNull(MiPushClient.getRegId(setting));
        assertTrue(MiPushClient.getAllAlias(setting).isEmpty());
    }
}
