/*
 * A ViewPager whose swiping can be turned off through setScanScroll. While it is off, both touch
 * hooks return false, so swipe events are neither intercepted nor consumed and page changes come
 * only from code.
 */
package com.ixsatro.tools.rec.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动的 ViewPager
 */
public class LocalVideoViewPager extends ViewPager {
    private boolean mScanScroll = true;

    public LocalVideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onTouchEvent(ev);
    }
}
