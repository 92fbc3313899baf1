/*
 * Reports the active network as a small code: -1 for none, 1 for Wi-Fi, and 2 for any other
 * connected type.
 */
package com.seldaro.yxgllib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInfoManager {

    /** -1 没有网络，1 WIFI，2 移动网络 */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return -1;
        // Every connected type other than Wi-Fi, Ethernet included, counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** 给网页用：0 没有网络，1 WIFI，2 移动网络 */
    public static int getUserNetWorkType(Context context) {
        // max with 0 turns the no-network -1 into 0 and leaves 1 and 2 as they are.
        return Math.max(0, getNetWorkType(context));
    }
}
