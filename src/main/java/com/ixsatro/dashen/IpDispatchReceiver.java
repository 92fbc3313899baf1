/*
 * Reacts to connectivity broadcasts by refreshing a suggested server address kept under the
 * "get_dns" preference. When the broadcast reports an available network, a background thread posts
 * to the dispatch "/get" URL and saveDnsIp() stores the first entry of the reply's "sug" array.
 * When there is no connectivity, the preference is set to an empty string. That preference is the
 * only state this receiver shares with the rest of the app.
 */
package com.ixsatro.dashen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.PreferencesUtils;
import com.ixsatro.common.http.IpDispatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpDispatchReceiver extends BroadcastReceiver {

    public static  String DN_PUSH_URL = com.KuPlays.common.Constants.PUSH_DISPATCH_HOST + "/push";
    public static String DN_GET_URL = com.KuPlays.common.Constants.PUSH_DISPATCH_HOST + "/get";
    @Override
    public void onReceive(final Context context, Intent intent) {
        NetworkInfo info = (NetworkInfo) intent
                .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
        boolean noconnectivity = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        // Both checks are needed: info must be present and available, and the no-connectivity flag
        // must be false.
        if (info != null && info.isAvailable() && !noconnectivity) {
            // onReceive runs on the main thread, so the network request is made on a new thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = IpDispatch.post(DN_GET_URL);
                    saveDnsIp(context.getApplicationContext(), result);
                }
            });
            thread.start();
        } else {
            PreferencesUtils.putString(context, "get_dns", "");
        }

    }

    public void log(String tag, Object msg) {

        if (msg != null)
            LogUtils.i("LiveInfo", tag + " : " + msg.toString());
    }

    /**
     * For {"sug":["a","b"]}, "a" is saved. An empty reply, malformed JSON, a missing "sug" key or
     * an empty array leaves ip empty, and the stored value is then left unchanged.
     */
    private void saveDnsIp(Context context, String jsonStr) {
        String ip = "";
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                JSONArray jsonArray = obj.getJSONArray("sug");
                if (jsonArray != null && jsonArray.length() > 0) {
                    ip = jsonArray.get(0).toString();
                }
            } catch (JSONException e) {
            }
        }
        if (!TextUtils.isEmpty(ip)) {
            PreferencesUtils.putString(context, "get_dns", ip);
            LogUtils.i("LiveInfo", "dns:" + ip);
        }
    }

}
