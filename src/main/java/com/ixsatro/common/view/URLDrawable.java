package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder for an image loaded from a URL: it draws nothing until setDrawable gives it the
 * loaded image, which it then draws into its own bounds.
 */
public class URLDrawable extends BitmapDrawable {
    private Drawable mDrawable;

    public URLDrawable(Context context) {
        super(context.getResources(), (Bitmap) null);
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.setBounds(getBounds());
            mDrawable.draw(canvas);
        }
    }
}
