/*
 * A LinearLayout that passes every touch to a SlashableRelativeLayout.Detector before its children
 * see it, once setCatchMotionTarget(true) is set. A recognised swipe that the listener reports as
 * handled consumes the event. Otherwise dispatch goes on as normal.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * SlashableRelativeLayout 的 LinearLayout 版。
 */
public class SlashableLinearLayout extends LinearLayout {
    private final SlashableRelativeLayout.Detector mDetector = new SlashableRelativeLayout.Detector();
    private boolean mCatchMotionTarget;
    private OnSlashListener mListener;

    public SlashableLinearLayout(Context context, AttributeSet attrs) {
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
        // The order here matters: the detector runs first, and the children get the event only
        // when it returns false.
        return (mCatchMotionTarget && mDetector.onTouch(this, ev, mListener)) || super.dispatchTouchEvent(ev);
    }
}
