/*
 * Reduces the active connection to one of three codes: none, Wi-Fi, or any other connected type.
 * The no-argument form uses the application instance as its context.
 */
package com.seldaro.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixsatro.dashen.GameShowApp;

public class NetworkInfoManager {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    public static int getNetWorkType() {
        return getNetWorkType(GameShowApp.getInstance());
    }

    /** -1 无网络，1 WiFi，2 其他网络 */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A network that exists but isn't connected also counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    /**
     * Gives the same code as getNetWorkType(context).
     */
    public static int getUserNetWorkType(Context context) {
        return getNetWorkType(context);
    }
}
