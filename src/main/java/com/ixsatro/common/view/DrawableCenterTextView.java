/*
 * Shifts the canvas so that a left compound drawable and its text are drawn together as one
 * horizontally centred block.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * TextView that draws its left drawable and its text together as one centred block.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            // For example, a 20 px icon, 8 px padding and 100 px of text give 128 px; with no text
            // only the icon's width counts, without the padding.
            float bodyWidth = left.getIntrinsicWidth() + (textWidth > 0 ? getCompoundDrawablePadding() + textWidth : 0);
            // TextView starts the drawable at paddingLeft, so subtracting it here puts the block's
            // left edge at (width − bodyWidth) / 2.
            canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
