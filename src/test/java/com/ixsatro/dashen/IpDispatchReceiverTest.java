/*
 * Sends two connectivity broadcasts through the application and watches the "get_dns" preference.
 * A connected wifi network should store the first node of the fake server's push_nodes table, and
 * a no-connectivity broadcast should clear it. The clearing check only proves something because
 * the first wait has already seen a node stored.
 */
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

/** A connectivity change asks the dispatch server for the best node and keeps it; losing the network clears it. */
public class IpDispatchReceiverTest extends AppTest {

    @Test
    public void keepsTheDispatchedNodeWhileConnected() {
        String node = api.table("push_nodes").get(0).getAsString();
        Application app = RuntimeEnvironment.getApplication();
        // The shadow builds a connected wifi NetworkInfo (TYPE_WIFI, subtype 0, available), which
        // travels as the broadcast's EXTRA_NETWORK_INFO extra.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        waitUntil(() -> node.equals(PreferencesUtils.getString(app, "get_dns")));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        waitUntil(() -> "".equals(PreferencesUtils.getString(app, "get_dns")));
    }
}
