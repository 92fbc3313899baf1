/*
 * Forwards analytics events to MobclickAgent, percent-encodes and decodes text as UTF-8, and opens
 * the soft keyboard through AndroidUtils.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public class Util {

    /** 友盟事件统计 */
    public static void mobclickAgent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void mobclickAgent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static String urlEncode(String s) {
        try {
            // Any exception is caught and the input is returned as given, so a caller cannot tell
            // a failed encoding from text that needed no change.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static String urlDecode(String s) {
        try {
            // A malformed escape such as a lone "%" makes decode throw, and the text then comes
            // back undecoded.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        AndroidUtils.showKeyboard(context, editText);
    }
}
