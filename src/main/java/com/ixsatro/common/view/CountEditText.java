package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixsatro.common.utils.StringUtils;

/**
 * EditText that shows in its bottom-right corner how much of the 280 allowed (StringUtils.calcTextSize
 * units, CJK counted double) is left; it goes negative past the limit.
 */
public class CountEditText extends EditText {
    private static final int MAX_LENGTH = 280;

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String count = String.valueOf(MAX_LENGTH - StringUtils.calcTextSize(getText()));
        Paint paint = getPaint();
        canvas.drawText(count, getScrollX() + getWidth() - getPaddingRight() - paint.measureText(count),
                getScrollY() + getHeight() - getPaddingBottom() - paint.descent(), paint);
    }
}
