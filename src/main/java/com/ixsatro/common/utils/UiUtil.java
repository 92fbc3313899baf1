/*
 * Stores and reads values in a View's keyed tags, so callers can keep per-view data under
 * resource-id keys.
 */
package com.ixsatro.common.utils;

import android.view.View;

public class UiUtil {

    public static void setViewTagValue(View view, int key, Object value) {
        view.setTag(key, value);
    }

    public static Object getViewTagValue(View view, int key) {
        return view.getTag(key);
    }

    /** 没有 Integer 标签时为 -1 */
    public static int getViewTagIntegerValue(View view, int key) {
        Object tag = view.getTag(key);
        // A tag stored under the key but of another type also gives -1.
        return tag instanceof Integer ? (Integer) tag : -1;
    }
}
