/*
 * A RelativeLayout that can spot a horizontal swipe. Its static Detector keeps the start point
 * between down and up, and SlashableLinearLayout reuses it. With catching on, each touch reaches
 * the detector before the children, and a handled swipe keeps that up event from reaching them.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 能认出滑动手势的布局：横向滑过一段距离且远多于纵向时，按方向回调 OnSlashListener（6 向右，4 向左）。
 * setCatchMotionTarget(true) 时先于子 View 看到触摸。
 */
public class SlashableRelativeLayout extends RelativeLayout {
    private final Detector mDetector = new Detector();
    private boolean mCatchMotionTarget;
    private OnSlashListener mListener;

    public SlashableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCatchMotionTarget(boolean catchTarget) {
        mCatchMotionTarget = catchTarget;
    }

    public void setOnSlashListener(OnSlashListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return (mCatchMotionTarget && mDetector.onTouch(this, ev, mListener)) || super.dispatchTouchEvent(ev);
    }

    /** 按下时记下起点，抬起时判断是不是一次横滑 */
    static class Detector {
        /**
         * Written only on ACTION_DOWN, so each up is measured against the most recent down.
         */
        private float mStartX, mStartY;

        boolean onTouch(View v, MotionEvent ev, OnSlashListener listener) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mStartX = ev.getX();
                mStartY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
                float dx = ev.getX() - mStartX, dy = ev.getY() - mStartY;
                // A swipe needs a horizontal move of more than four touch slops and more than
                // twice the vertical move. Example: with slop 8, dx 40 and dy 15 pass (40 > 32 and
                // 40 > 30), while dx 40 and dy 25 fail.
                if (Math.abs(dx) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop() * 4 && Math.abs(dx) > Math.abs(dy) * 2)
                    return listener.onSlash(mStartX, mStartY, dx > 0 ? 6 : 4);
            }
            // Down and move events are never consumed, so the children still receive the whole
            // gesture up to the release.
            return false;
        }
    }
}
