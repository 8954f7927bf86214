package io.prilator.connect;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What every screen test shares: the app under Robolectric on the local server, a logged-out start and an orderly end. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Before
    public void loggedOut() {
        PrilatorApplication.clearUserInfo();
    }

    @After
    public void close() {
        AppDriver.close();
    }
}
