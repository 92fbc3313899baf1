/*
 * Assorted UI, device and debug helpers, several of which use the application instance as context
 * instead of one passed in. The only shared state is the last-click timestamp kept for
 * isFastClick.
 */
package com.seldaro.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.dashen.GameShowApp;
import com.talmeria.ksl.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String TAG = "yxgl";
    /**
     * Shared by every isFastClick caller, so taps on different views count against each other.
     */
    private static long sLastClickTime;

    public static int dip2px(Context context, float dp) {
        return AndroidUtils.dip2px(context, dp);
    }

    public static int getScreenWidth() {
        return GameShowApp.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNetworkConnected(Context context) {
        // True only for the Wi-Fi and other-network codes, which are positive; none is -1.
        return NetworkInfoManager.getNetWorkType(context) > 0;
    }

    public static void hideSoftKeyBoard(View view) {
        AndroidUtils.hideKeyboard(view);
    }

    public static void showSoftKeyBoard(View view) {
        view.requestFocus();
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** 按下后 1 秒内不可再点 */
    public static void avoidDuplicateSubmit(final View view) {
        view.setEnabled(false);
        // The view enables itself again after 1000 ms through its own message queue.
        view.postDelayed(() -> view.setEnabled(true), 1000);
    }

    /** 距上次点击不足 interval 毫秒时返回 true */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < interval;
        // Updated on every call, even a fast one: with interval 500 and an earlier call at t=1000,
        // calls at 1300 and 2000 return true, then false (700 ms gap).
        sLastClickTime = now;
        return fast;
    }

    public static boolean isValideImage(String url) {
        // The URL is lower-cased first, so "a.PNG?x=1" matches; at least one character must come
        // before the dot, so ".png" fails, and "a.png#f" fails because only a query may follow.
        return url != null && url.toLowerCase().matches(".+\\.(jpe?g|png|gif|bmp|webp)(\\?.*)?");
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void showGlobleToast(String text, int gravity, int xOffset, int yOffset, int duration) {
        Toast toast = Toast.makeText(GameShowApp.getInstance(), text, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /** 仅调试版提示 */
    public static void toastDebugMsg(String text) {
        Log.d(TAG, text);
        if (BuildConfig.DEBUG) {
            Toast.makeText(GameShowApp.getInstance(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /** 已安装应用中名称与游戏名相同者的包名，没有时为 null */
    public static String getPackageNameMatcheredByGameName(Context context, String gameName) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed application and returns the first whose label equals gameName
        // exactly.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (String.valueOf(pm.getApplicationLabel(info)).equals(gameName)) {
                return info.packageName;
            }
        }
        return null;
    }

    /** 给网页的设备与版本信息（JSON） */
    public static String getBaseInfo() {
        Context context = GameShowApp.getInstance();
        JSONObject json = new JSONObject();
        try {
            // net_type holds -1, 1 or 2; a JSONException is ignored, leaving only the keys already
            // put.
            json.put("os", "android").put("os_version", Build.VERSION.RELEASE).put("model", Build.MODEL)
                    .put("version", AndroidUtils.getAppVersionName(context))
                    .put("version_code", AndroidUtils.getAppVersionCode(context))
                    .put("net_type", NetworkInfoManager.getNetWorkType(context));
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
