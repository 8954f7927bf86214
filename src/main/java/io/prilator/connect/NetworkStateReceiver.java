/*
 * Reacts to a connectivity broadcast by reading the Wi-Fi and mobile states and recording in
 * NetworkService whether either one is connected. When neither is connected, it also shows a
 * toast.
 */
package io.prilator.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.prilator.connect.network.NetworkService;
import io.prilator.utils.ToastUtil;

public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without wifi or mobile radio return null here
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A missing network type leaves its state null, and the check below treats null as not
        // connected.
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        // The network counts as available only if at least one type is CONNECTED; for example,
        // Wi-Fi DISCONNECTED with mobile null marks the service unavailable.
        if((NetworkInfo.State.CONNECTED != wifi) && (NetworkInfo.State.CONNECTED != mobile)) {
            ToastUtil.show(PrilatorApplication.sAppContext, R.string.network_unavailable);
            NetworkService.setNetworkServiceAvailable(false);
        } else {
            NetworkService.setNetworkServiceAvailable(true);
        }
    }
}
