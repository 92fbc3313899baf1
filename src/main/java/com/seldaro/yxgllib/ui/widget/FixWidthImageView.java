/*
 * Measures to the full offered width and a height that keeps the drawable's aspect ratio.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度占满，高度按图片的宽高比算出的 ImageView。
 */
public class FixWidthImageView extends ImageView {

    public FixWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // With no drawable, or a drawable with no intrinsic width, the ratio would divide by zero,
        // so normal ImageView measuring is used instead.
        if (d == null || d.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 and a 400x300 image give 1080*300/400 = 810; integer division
        // truncates any fraction.
        setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
    }
}
