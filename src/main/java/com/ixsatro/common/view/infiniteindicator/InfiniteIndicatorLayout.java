/*
 * Feeds slider pages to a ViewPager through an adapter that reports Integer.MAX_VALUE pages in
 * infinite mode and maps positions to sliders by modulo. Adding or clearing sliders notifies the
 * adapter, and getItemPosition forces each live page to be rebuilt. The layout itself is the
 * auto-scroll Runnable and reposts itself every INTERVAL ms between startAutoScroll and
 * stopAutoScroll. After the children are drawn, dispatchDraw paints the dots from the current item
 * modulo the slider count, and each page selection redraws them.
 */
package com.ixsatro.common.view.infiniteindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Banner of slider pages in a ViewPager that turns to the next page every few seconds while auto
 * scroll is on. In infinite mode it wraps round in both directions. Once an indicator position is
 * set, one dot per page is drawn there, the current one white.
 */
public class InfiniteIndicatorLayout extends FrameLayout implements Runnable {

    public enum IndicatorPosition {
        Center_Bottom
    }

    private static final int INTERVAL = 4000;
    private final ArrayList<BaseSliderView> mSliders = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPager mViewPager;
    /**
     * Read by getCount and by addSlider's start position, so set it before adding sliders.
     */
    private boolean mInfinite;
    private IndicatorPosition mIndicatorPosition;

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // An empty list reports 0 even in infinite mode, so instantiateItem never takes a
            // modulo of zero.
            return mInfinite && !mSliders.isEmpty() ? Integer.MAX_VALUE : mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For example, 3 sliders and position 3001 give slider 1.
            View view = mSliders.get(position % mSliders.size()).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every live page.
            return POSITION_NONE;
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setInfinite(boolean infinite) {
        mInfinite = infinite;
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        mAdapter.notifyDataSetChanged();
        // Starts in the middle of the endless range, on the first slider, so both directions wrap.
        mViewPager.setCurrentItem(mInfinite ? mSliders.size() * 1000 : 0, false);
    }

    public void clearAll() {
        mSliders.clear();
        // The current item is left as it is, and getCount drops to 0.
        mAdapter.notifyDataSetChanged();
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        mIndicatorPosition = position;
        invalidate();
    }

    public void startAutoScroll() {
        // Removing pending runs first stops repeated starts from queuing two runs and doubling the
        // pace.
        removeCallbacks(this);
        postDelayed(this, INTERVAL);
    }

    public void stopAutoScroll() {
        removeCallbacks(this);
    }

    @Override
    public void run() {
        int count = mAdapter.getCount();
        if (count > 1) {
            int next = mViewPager.getCurrentItem() + 1;
            // In finite mode with 3 sliders, item 2 moves to 0; in infinite mode the pager just
            // steps forward.
            mViewPager.setCurrentItem(next < count ? next : 0);
        }
        // The run is reposted even with fewer than two pages, so the loop keeps going until
        // stopAutoScroll.
        postDelayed(this, INTERVAL);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int size = mSliders.size();
        // No indicator is drawn until a position is set, and a single slider gets no dots.
        if (mIndicatorPosition == null || size < 2) {
            return;
        }
        float radius = 3 * getResources().getDisplayMetrics().density;
        float gap = radius * 4;
        // Dots have a 3 dp radius with centres 12 dp apart; at density 2, a width of 720 and 3
        // sliders give a first centre at (720 − 48) / 2 = 336.
        float x = (getWidth() - (size - 1) * gap) / 2;
        int current = mViewPager.getCurrentItem() % size;
        for (int i = 0; i < size; i++) {
            mPaint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            // Dot centres sit 9 dp above the bottom edge.
            canvas.drawCircle(x + i * gap, getHeight() - radius * 3, radius, mPaint);
        }
    }
}
