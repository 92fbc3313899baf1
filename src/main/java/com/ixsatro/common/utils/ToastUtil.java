/*
 * Shows text messages as toasts from any thread, reusing one shared toast. The string overload
 * posts its work to the main looper. There, a static Toast is built once from the application
 * context and afterwards only has its text replaced, so a new message takes the place of the one
 * on screen instead of queuing behind it. The resource-id overload resolves the text first and
 * falls back to a fixed message when the lookup throws.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;

public class ToastUtil {
    /**
     * Read and written only inside runnables posted to the main looper, so all access happens on
     * one thread.
     */
    private static Toast toast;

    public static void showToast(final Context context, final String text, final int duration) {
        // A null context or empty text shows nothing.
        if (null != context && !TextUtils.isEmpty(text)) {
            Handler handler = new Handler(Looper.getMainLooper());// 使Toast在UI线程中运行
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the first call's duration takes effect, because later calls change just
                    // the text.
                    if (toast == null) {
                        toast = Toast.makeText(context.getApplicationContext(), text, duration);
                    } else {
                        toast.setText(text);
                    }
                    toast.show();
                }
            });
        }
    }

    public static void showToast(Context context, int code, int duration) {
        if (context != null) {
            String errorMsg;
            try {
                errorMsg = context.getString(code);
            } catch (Exception e) {
                LogUtils.e("showToast code " + code + " not found");
                LogUtils.e(e.getMessage());
                errorMsg = "未知错误";
            }
            showToast(context, errorMsg, duration);
        }
    }

    public static void noConnectToast(Context context) {
        showToast(context, "当前没有可用的网络连接", Toast.LENGTH_SHORT);
    }
}
