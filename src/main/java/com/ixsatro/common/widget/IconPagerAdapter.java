package com.ixsatro.common.widget;

/**
 * This class provides only menthods required by the IconPageIndicator class to
 * provide certain number of icons for ViewPager
 * 
 */
public interface IconPagerAdapter {

	/**
	 * Icon drawable resource for the page at index, one for each of getCount() pages.
	 */
	int getIconResId(int index);

	int getCount();
}
