/*
 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating.
 */
package com.ds.luyoutools.utils;

import android.content.Context;

public class AndroidUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
