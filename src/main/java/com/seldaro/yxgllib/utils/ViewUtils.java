/*
 * Converts an sp size to pixels using the display metrics, so the user's font scale is included.
 */
package com.seldaro.yxgllib.utils;

import android.content.Context;
import android.util.TypedValue;

public class ViewUtils {

    /** sp 换算成像素 */
    public static float getSpValue(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
