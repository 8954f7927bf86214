package io.prilator.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import io.prilator.data.model.UserInfo;
import io.prilator.data.network.NetApi;
import io.prilator.stubserver.LocalServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a user would under Robolectric: the local server, started activities, the main looper, screenshots. */
public final class AppDriver {

    /** The activities opened here stay referenced, as the system holds its running activities, until close(). */
    private static final List<ActivityController<? extends Activity>> sOpened = new ArrayList<>();

    private AppDriver() {
    }

    /** Creates, starts and resumes the activity for the intent. */
    public static Activity open(Class<? extends Activity> c, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        sOpened.add(controller);
        return controller.get();
    }

    /**
     * Ends a test as the system ends the app: runs what is left on the main looper (ButterKnife's click debouncer re-arms
     * there), then destroys the opened activities, so that their views leave the shared EventBus.
     */
    public static void close() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = sOpened.size() - 1; i >= 0; i--) {
            if (!sOpened.get(i).get().isDestroyed()) {
                sOpened.get(i).pause().stop().destroy();
            }
        }
        sOpened.clear();
    }

    /** Starts the one local server of this JVM and points the app at it. */
    public static String server() {
        String url = LocalServer.start();
        System.setProperty("prilator.server", url);
        return url;
    }

    /** A user registered on the local server through the app's own requests, with its uid, token and profile. */
    public static UserInfo register(String mobile, String nickname) {
        NetApi.sendSmsValidationNumber(mobile).toBlocking().first();
        String loginToken = (String) NetApi.login(mobile, LocalServer.smsCode(mobile)).toBlocking().first();
        UserInfo user = new UserInfo();
        user.setUid(JSON.parseObject(NetApi.registry("user/head/man_head_icon_5.png", "1990-01-01", nickname, "male", loginToken)
                .toBlocking().first().getData()).getString("uid"));
        user.setToken(UserInfo.sAccessToken);
        user.setPersonalInfo(NetApi.getPersonalData(user).toBlocking().first());
        return user;
    }

    /** Runs the main looper, clock included, for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while the server answers on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The activity that the app started last, created and resumed, or null when none was started. */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return open(c, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the app to start an activity and opens it. */
    public static Activity waitForNext() {
        Activity[] a = new Activity[1];
        waitFor(() -> (a[0] = next()) != null);
        return a[0];
    }

    /** The manifest's launcher activity, run through the splash's course to the screen that it opens. */
    public static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        open(c, launch);
        idle(2100);
        return waitForNext();
    }

    /** The texts of the visible TextViews under the view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Writes a screenshot of the activity to target/<name>.png. */
    public static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
