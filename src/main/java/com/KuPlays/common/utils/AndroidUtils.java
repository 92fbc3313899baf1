/*
 * Android helpers that keep no state of their own: dp and sp to pixel conversion, app version and
 * device id lookup, showing and hiding the soft keyboard, checks on the active network,
 * clock-style time formatting, and reading the duration or a thumbnail of a local video file.
 * Several methods only forward to another method, so the same result is reachable under two names:
 * dp2pxConvertInt, isWifiValid, getMediaDuration and getVideoThumbnail.
 */
package com.KuPlays.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

public class AndroidUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28 rather than the truncated 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2pxConvertInt(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // Rounds the same way as dip2px, but uses scaledDensity, which includes the user's
        // font-size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getAppVersionCode(Context context) {
        try {
            // Flag 0 asks for basic package info only. If the package lookup fails, the method
            // returns 0 instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getDeviceId(Context context) {
        // Reads the ANDROID_ID secure setting and uses it as the device identifier.
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void hideKeyboard(View view) {
        // The keyboard is hidden for the window that owns the given view's token.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the decor view supplies a window token, so the call still
        // targets this activity's window.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void showKeyboard(Context context, EditText editText) {
        // Focus is requested first because the input method is shown for the focused view.
        editText.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A null active network counts as disconnected.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is checked, so a Wi-Fi link that is connected but not active
        // reports false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiValid(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** 秒 -> mm:ss，满一小时为 HH:mm:ss */
    public static String secToString(float sec) {
        // Fractions of a second are dropped. For example, 3725.9 becomes 3725, then 01:02:05, and
        // 59.9 gives 00:59. Below one hour, minutes are not wrapped, so 3599 gives 59:59.
        int s = (int) sec;
        return s >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** 媒体时长（毫秒），读不出为 0 */
    public static long getMediaDurationTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A missing or non-numeric duration makes parseLong throw, and the catch turns that
            // into 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // release runs in finally, so the retriever is freed on both paths. Its own
                // exceptions are swallowed so they cannot replace the returned value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static long getMediaDuration(String path) {
        return getMediaDurationTime(path);
    }

    /** 生成视频缩略图，保存为视频旁的 .jpg，返回其路径；失败返回 "" */
    public static String createVideoThumbnail(String path, boolean micro) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
                micro ? MediaStore.Images.Thumbnails.MICRO_KIND : MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return "";
        }
        // The thumbnail path is the video path with ".jpg" appended, for example a.mp4 becomes
        // a.mp4.jpg. A file already at that path is overwritten.
        File file = new File(path + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Encodes at JPEG quality 90. The stream is closed by try-with-resources before the
            // path is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVideoThumbnail(Context context, String path) {
        // The context is not used, and the larger MINI_KIND thumbnail is always requested.
        return createVideoThumbnail(path, false);
    }
}
