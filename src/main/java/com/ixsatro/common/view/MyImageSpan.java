/*
 * ImageSpan that centres its drawable on the middle of the text in draw. In getSize it reports
 * font metrics derived from the drawable height, so the line is not forced taller than needed. The
 * constructors pass straight through to ImageSpan. The reported width is the drawable's
 * bounds.right, so bounds must be set before layout, as MixTextBuilder does.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MyImageSpan extends ImageSpan {

    public MyImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public MyImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public MyImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    /**
     * 重写draw实现文字和图片居中
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // sum is (y + ascent) + (y + descent), so half of it is the midpoint of the glyph box.
        // Example: y 100, ascent -30, descent 8 gives 178, and the middle is 89. A drawable 20
        // tall then gets transY 79 and spans 79 to 99.
        int sum = fm.descent + y +  y + fm.ascent;
        int transY = sum / 2 - b.getBounds().bottom / 2;
        // save and restore undo the translate, so later text draws at the original coordinates.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * 使布局高度不会受影响
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fontMetrics) {
        // Example: a drawable 40 tall with a font 48 tall gives top 8 and bottom 32, so ascent and
        // top become -32 and descent and bottom become 8, a 40-pixel band around the baseline.
        // When fontMetrics is null, only the width is computed.
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fontMetrics != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fontMetrics.ascent = -bottom;
            fontMetrics.top = -bottom;
            fontMetrics.bottom = top;
            fontMetrics.descent = top;
        }
        // The width is bounds.right, which matches the drawable's width when its bounds start at x
        // 0.
        return rect.right;
    }

}
