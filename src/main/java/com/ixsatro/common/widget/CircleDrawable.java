/*
 * Clips a bitmap to a circle and optionally rings it with a white stroke. The constructor builds a
 * shader paint and an optional border paint. onBoundsChange fits the shader to the current bounds,
 * and draw paints the circle through that shader and then the ring on the same circle.
 */
package com.ixsatro.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cut to the largest circle of its bounds, scaled to fill them, with a thin white
 * ring round it when border is true.
 */
public class CircleDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null when no border was asked for; draw checks it to skip the ring.
     */
    private final Paint mBorderPaint;
    private final Bitmap mBitmap;

    public CircleDrawable(Context context, Bitmap bitmap, boolean border) {
        mBitmap = bitmap;
        if (bitmap != null) {
            // CLAMP repeats edge pixels, so bounds slightly larger than the scaled bitmap show
            // edge colour rather than tiling.
            mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        if (border) {
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(Color.WHITE);
            // Stroke width equals the display density, so the ring is one density-independent
            // pixel wide on any screen.
            mBorderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        } else {
            mBorderPaint = null;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mBitmap != null) {
            Matrix matrix = new Matrix();
            // Each axis is scaled on its own, so a non-square bitmap is stretched. For example, a
            // 200x100 bitmap in 100x100 bounds gets scale 0.5 by 1.0.
            matrix.setScale((float) bounds.width() / mBitmap.getWidth(), (float) bounds.height() / mBitmap.getHeight());
            matrix.postTranslate(bounds.left, bounds.top);
            mPaint.getShader().setLocalMatrix(matrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half the shorter side: for 120x80 bounds the radius is 40, centred in the bounds.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        if (mBitmap != null) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mPaint);
        }
        if (mBorderPaint != null) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mBorderPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter reach only the bitmap paint; the border paint keeps its
        // white.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Outside the circle nothing is drawn, so the drawable always reports translucency.
        return PixelFormat.TRANSLUCENT;
    }
}
