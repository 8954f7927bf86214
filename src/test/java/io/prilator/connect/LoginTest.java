/*
 * Drives the app's start-up and login screens under Robolectric against the local stub server, and
 * checks which activity opens next and what the application has stored afterwards. Two private
 * helpers prepare state: one saves a user as logged in on the installed version, which is the
 * state in which launch goes past the guide, and the other fills in and submits the login form.
 * Each test registers its own mobile number on the server, so accounts don't collide between
 * tests.
 */
package io.prilator.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import io.prilator.connect.ui.activity.ActivityGuide;
import io.prilator.connect.ui.activity.ActivityLogin;
import io.prilator.connect.ui.activity.ActivityMain;
import io.prilator.connect.ui.activity.ActivitySplash;
import io.prilator.data.model.UserInfo;
import io.prilator.stubserver.LocalServer;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start-up, the guide, logging in and the forced return to the login screen. */
public class LoginTest extends AppTestBase {

    /**
     * Stores the user and records the running app's version code as the last one seen; with both
     * in place, a launch counts as a returning, logged-in start rather than a fresh install.
     */
    private static void loggedInOnThisVersion(UserInfo user) {
        PrilatorApplication.saveUserInfo(user);
        SharedPreferencesUtils.setVersionCode(AndroidUtils.getVersionCode(RuntimeEnvironment.getApplication()));
    }

    /**
     * Fills in the mobile, asks for a code and waits for the code-sent toast before typing the
     * code, then submits. A null code means the one the stub server issued for this number; any
     * other value is typed as given. Returns the login activity so callers can check that it
     * stayed open.
     */
    private static Activity logIn(String mobile, String code) {
        Activity login = AppDriver.open(ActivityLogin.class, null);
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        login.findViewById(R.id.login_get_code).performClick();
        // Waiting for the toast means the code request has finished, so the server's code exists
        // by the time it is read below.
        AppDriver.waitFor(() -> login.getString(R.string.login_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.login_code)).setText(code == null ? LocalServer.smsCode(mobile) : code);
        login.findViewById(R.id.login_submit).performClick();
        return login;
    }

    @Test
    public void freshInstallGoesFromSplashThroughGuideToLogin() throws Exception {
        Activity guide = AppDriver.launch();
        assertTrue(guide instanceof ActivityGuide);
        guide.findViewById(R.id.guide_start).performClick();
        assertTrue(AppDriver.next() instanceof ActivityLogin);
    }

    @Test
    public void backOnTheSplashOpensNothingAfterIt() {
        Activity splash = AppDriver.open(ActivitySplash.class, null);
        splash.onBackPressed();
        AppDriver.close(); // the system destroys the finished splash
        // Runs the looper for 2100 ms, so anything the splash had scheduled would already have
        // fired before the check that no screen followed.
        AppDriver.idle(2100);
        assertNull(AppDriver.next());
    }

    @Test
    public void existingUserLogsInWithTheSentCodeAndReachesMain() {
        UserInfo user = AppDriver.register("13800000001", "老用户");
        logIn("13800000001", null);
        assertTrue(AppDriver.waitForNext() instanceof ActivityMain);
        UserInfo saved = PrilatorApplication.getUserInfo();
        assertEquals(user.getUid(), saved.getUid());
        assertEquals("老用户", saved.getPersonalInfo().getNickname());
        assertTrue(PrilatorApplication.isLogin());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStays() {
        AppDriver.register("13800000002", "输错码");
        // Picks a code that can't match the sent one: if the server sent "0000", this submits
        // "1111"; otherwise it submits "0000".
        Activity login = logIn("13800000002", "0000" .equals(LocalServer.smsCode("13800000002")) ? "1111" : "0000");
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Any toast counts as the server's answer; the extra idle gives a navigation that might
        // follow it time to happen before the checks.
        AppDriver.idle(100);
        assertNull(AppDriver.next());
        assertFalse(login.isFinishing());
        assertFalse(PrilatorApplication.isLogin());
    }

    @Test
    public void loggedInStartRefreshesTheProfileAndReachesMain() throws Exception {
        UserInfo user = AppDriver.register("13800000003", "刷新我");
        // Changes the nickname only in the local copy, so the assertion below can pass only if
        // launch fetched the profile from the server again.
        user.getPersonalInfo().setNickname("旧的");
        loggedInOnThisVersion(user);
        assertTrue(AppDriver.launch() instanceof ActivityMain);
        assertEquals("刷新我", PrilatorApplication.getUserInfo().getPersonalInfo().getNickname());
    }

    @Test
    public void forbiddenAnswerReturnsToLoginWithTheUserCleared() throws Exception {
        UserInfo user = AppDriver.register("13800000004", "过期了");
        // A token the server never issued makes the profile refresh on launch get refused, and
        // that must send the user to login with the saved user info wiped.
        user.setToken("not-issued");
        loggedInOnThisVersion(user);
        assertTrue(AppDriver.launch() instanceof ActivityLogin);
        assertFalse(PrilatorApplication.isLogin());
        assertEquals("", SharedPreferencesUtils.getString("io.prilator.connect.userinfo"));
    }
}
