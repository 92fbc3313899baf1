/*
 * Lets a horizontal scroller sit inside a ViewPager. While the scroller can still move either way,
 * each touch asks the pager not to intercept. The request is lifted on up or cancel.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 放在 ViewPager 里的横向滚动条：自己还能滚时不让 ViewPager 抢走横滑。
 */
public class FriendlyHorizontalScrollView extends HorizontalScrollView {
    private ViewPager mViewPager;

    public FriendlyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mViewPager != null) {
            // Content that fits the width scrolls neither way, which leaves the pager free to take
            // the swipe.
            boolean scrollable = canScrollHorizontally(1) || canScrollHorizontally(-1);
            mViewPager.requestDisallowInterceptTouchEvent(scrollable
                    && ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(ev);
    }
}
