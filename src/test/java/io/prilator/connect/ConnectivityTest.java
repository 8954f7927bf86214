/*
 * Fakes connectivity changes under Robolectric and checks how the app reacts. connectivity() sets
 * the Wi-Fi and mobile NetworkInfo on the shadow ConnectivityManager, broadcasts
 * CONNECTIVITY_ACTION and idles so the receiver can run. The test goes fully offline, then back
 * online on mobile data, and checks the toast and NetworkService's availability flag after each
 * change. Because it does not extend AppTestBase, it starts no server and clears no user.
 */
package io.prilator.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.prilator.connect.network.NetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The connectivity notice: NetworkStateReceiver, declared in the manifest, hears each connectivity change. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    private static void connectivity(NetworkInfo.State wifi, NetworkInfo.State mobile) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle(10);
    }

    private static NetworkInfo info(int type, NetworkInfo.State state) {
        // The detailed state follows the coarse state: CONNECTED maps to DetailedState.CONNECTED
        // and every other state to DISCONNECTED, so a NetworkInfo never mixes the two.
        return ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
    }

    @Test
    public void offlineShowsTheNoticeAndOnlineClearsTheFlag() {
        connectivity(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_unavailable),
                ShadowToast.getTextOfLatestToast());
        assertFalse(NetworkService.isNetworkServiceAvailable());
        // Recorded toasts are cleared here, so the null check below sees only what the switch back
        // online shows, and that must be nothing.
        ShadowToast.reset();
        connectivity(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
        assertTrue(NetworkService.isNetworkServiceAvailable());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
