/*
 * Shows one equal-width text tab per page of the attached ViewPager, labelled with the adapter's
 * page titles; tapping a tab moves the pager to that page. setViewPager must come before
 * setCurrentItem, because building the tabs reads mViewPager. As a page-change listener, the
 * indicator gets onPageSelected, which keeps the tabs' selected state in step with the pager.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 首页专区页的标签条：每页一个标签（页标题），点标签翻到那页。
 */
public class HomeZqPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public HomeZqPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Builds the tabs at once from whatever adapter the pager has now.
        setCurrentItem(viewPager.getCurrentItem());
    }

    /** 按 ViewPager 现在的页重建标签，并翻到 item 页 */
    public void setCurrentItem(int item) {
        // Each call drops and recreates every tab, so call it again after the adapter's page count
        // or titles change.
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // With no adapter no tabs are made, but the pager is still moved to item.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mViewPager.setCurrentItem(item);
        // Called directly because the pager raises no page-selected callback when item is already
        // its current page.
        onPageSelected(item);
    }

    @Override
    public void onPageSelected(int position) {
        // Only the tab at position is marked selected; an out-of-range position clears them all.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(i == position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
