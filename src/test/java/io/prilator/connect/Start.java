package io.prilator.connect;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test): the local server, then the manifest's launcher activity through the splash to the screen it
 * opens; prints that screen and its texts and writes target/start.png. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @BeforeClass
    public static void server() {
        System.out.println("SERVER " + AppDriver.server());
    }

    @Test
    public void start() throws Exception {
        Activity a = AppDriver.launch();
        AppDriver.idle(500);
        System.out.println("SHOWING " + a.getClass().getName());
        System.out.println("TEXTS " + AppDriver.texts(a));
        AppDriver.shot(a, "start");
    }
}
