/*
 * Contract for an indicator that follows a ViewPager's page changes. It can be bound to a pager,
 * optionally at a starting page, and refreshed when the pages change.
 */
package com.ixsatro.common.view.infiniteindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	//用于配置 indicator的样式
	static enum IndicatorType{
		DEFAULT,
		ANIM_LINE,
		ANIM_CIRCLE
	}
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
