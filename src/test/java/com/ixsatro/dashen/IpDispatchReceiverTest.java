package com.ixsatro.dashen;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.KuPlays.common.utils.PreferencesUtils;
import com.talmeria.ksl.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A10: a connectivity change asks the dispatch server for the best node and keeps it; losing the network clears it. */
public class IpDispatchReceiverTest extends AppTest {

    @Test
    public void keepsTheDispatchedNodeWhileConnected() {
        IpDispatchReceiver.DN_GET_URL = "http://127.0.0.1:" + api.port() + "/dispatch/get";
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        waitUntil(() -> "127.0.0.1".equals(PreferencesUtils.getString(app, "get_dns")));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        waitUntil(() -> "".equals(PreferencesUtils.getString(app, "get_dns")));
    }
}
