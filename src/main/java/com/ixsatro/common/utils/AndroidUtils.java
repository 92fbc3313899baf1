/*
 * Static Android helpers added on top of an inherited AndroidUtils base. They cover app version
 * lookup, a foreground check for a named process, hiding the soft keyboard, copying text to the
 * clipboard and handing an APK file to the package installer. Each helper goes through the given
 * Context to a system service or the PackageManager and keeps no state between calls.
 */
package com.ixsatro.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

public class AndroidUtils extends com.KuPlays.common.utils.AndroidUtils {

    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 asks only for basic package info. If the package is not found, the result is
            // an empty string rather than null, so callers can show it directly.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** packageName 的进程是否在前台 */
    public static boolean getRunningAppProcesses(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the system returns no process list, the method falls through to false.
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Names must match exactly, so a secondary process such as package:remote does not
                // count. A matching process that is only visible or in the background also gives
                // false.
                if (info.processName.equals(packageName)
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void hideInput(Activity activity, EditText editText) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** 复制到剪贴板 */
    public static void copy(String text, Context context) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path is wrapped as a file URI with the APK MIME type so that the view intent
        // resolves to the system installer.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // Needed because context may be an Application or Service; starting an activity from a
        // non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
