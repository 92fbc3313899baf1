/*
 * Two-thumb range bar over [mMin, mMax] that keeps at least mDuration between its low and high
 * values. onTouchEvent maps the finger's x through toValue, moves the nearer thumb within its
 * clamps and reports the new values and pixel positions to the listener. onDraw maps values back
 * with toPixel, inset by the thumb radius. In playing mode the low thumb is drawn as a full-height
 * white line instead of a circle.
 */
package com.ixsatro.tools.rec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块区间选择条：选择视频剪切的起止时间，两滑块间至少相隔 duration；
 * 播放时起点滑块显示为播放进度线
 */
public class SeekBarPressure extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh,
                               int lowPixel, int highPixel, double max, double min);

        /** 手指抬起 */
        default void onActionUp() {
        }
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private double mMin = 0, mMax = 100, mLow = 0, mHigh = 100, mDuration;
    private boolean mSlipping = true, mPlaying, mDragLow;
    private OnSeekBarChangeListener mListener;

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Thumb radius is 10dp in pixels; it also sets the horizontal inset and the stroke width.
        mRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setMin(double min) {
        mMin = min;
        invalidate();
    }

    public void setMax(double max) {
        mMax = max;
        invalidate();
    }

    public void setProgressLow(double low) {
        // Clamped only to [mMin, mMax]; the duration gap is enforced only when the thumbs are
        // dragged.
        mLow = Math.max(mMin, Math.min(low, mMax));
        invalidate();
    }

    public void setProgressHigh(double high) {
        mHigh = Math.max(mMin, Math.min(high, mMax));
        invalidate();
    }

    /** 两个滑块之间的最小间隔 */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setIsSlipping(boolean slipping) {
        mSlipping = slipping;
    }

    public void playIconState() {
        mPlaying = true;
        invalidate();
    }

    public void stopIconState() {
        mPlaying = false;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    private float toPixel(double value) {
        double range = mMax - mMin;
        // Maps a value into the track between the two radius insets; with width 220, radius 10 and
        // range 0..100, the value 50 gives 10 + 0.5 * 200 = 110. An empty or inverted range pins
        // everything to the left edge.
        return (float) (mRadius + (range <= 0 ? 0 : (value - mMin) / range * (getWidth() - 2 * mRadius)));
    }

    private double toValue(float x) {
        // Inverse of toPixel, with the ratio clamped to [0, 1] so touches past either end give
        // mMin or mMax; the max(1f, ...) avoids dividing by zero on very narrow views.
        double ratio = (x - mRadius) / Math.max(1f, getWidth() - 2 * mRadius);
        return mMin + Math.max(0, Math.min(1, ratio)) * (mMax - mMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, low = toPixel(mLow), high = toPixel(mHigh);
        mPaint.setStrokeWidth(mRadius / 2);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(mRadius, y, getWidth() - mRadius, y, mPaint);
        mPaint.setColor(0xffff5215);
        canvas.drawLine(low, y, high, y, mPaint);
        canvas.drawCircle(high, y, mRadius, mPaint);
        if (mPlaying) {
            mPaint.setColor(Color.WHITE);
            canvas.drawLine(low, 0, low, getHeight(), mPaint);
        } else {
            canvas.drawCircle(low, y, mRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch fall through to the views underneath.
        if (!mSlipping) {
            return false;
        }
        double value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the thumb nearer the touch, with ties going to the low one; there is no
                // break, so a press moves that thumb at once, as a move would.
                mDragLow = Math.abs(value - mLow) <= Math.abs(value - mHigh);
            case MotionEvent.ACTION_MOVE:
                if (mDragLow) {
                    // The low thumb stops mDuration short of the high one: with high 60 and
                    // duration 10, dragging to 55 leaves low at 50.
                    mLow = Math.max(mMin, Math.min(value, mHigh - mDuration));
                } else {
                    mHigh = Math.min(mMax, Math.max(value, mLow + mDuration));
                }
                invalidate();
                if (mListener != null) {
                    mListener.onProgressChanged(this, mLow, mHigh, (int) toPixel(mLow), (int) toPixel(mHigh), mMax, mMin);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) mListener.onActionUp();
                break;
        }
        // Returning true for every action keeps the view receiving the MOVE and UP events of this
        // gesture.
        return true;
    }
}
