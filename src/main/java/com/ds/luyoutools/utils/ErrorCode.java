/*
 * Maps recorder error codes to localized message strings from this module's resources.
 */
package com.ds.luyoutools.utils;

import android.content.Context;

import com.ds.luyoutools.R;

/**
 * 录屏/直播错误码对应的提示文字
 */
public class ErrorCode {
    public static String getRecorderCodeMsg(Context context, int code) {
        switch (code) {
            case 1:
                return context.getString(R.string.recorder_error_start);
            case 4:
            // Codes 4 and 500 share one message.
            case 500:
                return context.getString(R.string.recorder_error_url);
            case 600:
                return context.getString(R.string.recorder_error_permission);
            default:
                // Any other code, including 0 or a negative value, gets the generic message with
                // the number formatted into it.
                return context.getString(R.string.recorder_error_unknown, code);
        }
    }
}
