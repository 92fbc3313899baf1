/*
 * Header for a special area, with a pager of active-user pages and a tab indicator above it.
 * Choosing a tab moves the pager and swiping the pager moves the indicator, and both paths record
 * the current page in mActiveKinds. Taps on the pager adapter's "more" link and on user items are
 * forwarded to OnMoreActiveRankClickListener; the "more" tap carries that page index.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seldaro.yxgllib.ui.adapter.ZqUserInfoPagerAdapter;
import com.ixsatro.dashen.view.MainViewPager;
import com.talmeria.ksl.R;

import java.util.List;

public class SpecialAreaHeadLayout extends LinearLayout implements HomeZqPageIndicator.OnTabReselectedListener {

	private ZqUserInfoPagerAdapter mAdapter;

	private OnMoreActiveRankClickListener mListener;

	private ActiveUserIndicator mIndicator;

	private MainViewPager mViewPager;

	/**
	 * Index of the page currently shown, starting at 0; it is passed on when "more" is tapped, so
	 * the listener knows which ranking was open.
	 */
	private int mActiveKinds;

	public SpecialAreaHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SpecialAreaHeadLayout(Context context) {
		super(context);
		init();
	}

	public void setOnMoreActionClick(OnMoreActiveRankClickListener listener) {
		mListener = listener;
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), R.layout.specialheader, this);

		mViewPager = (MainViewPager) findViewById(R.id.userInfo_viewpager);
		mAdapter = new ZqUserInfoPagerAdapter(getContext(), mViewPager);
		mViewPager.setAdapter(mAdapter);

		mIndicator = (ActiveUserIndicator) findViewById(R.id.indicator);
		mIndicator.setOnIndictorListener(new ActiveUserIndicator.OnIndictorChangedListener() {

			@Override
			public void onIndictorChanged(int pos) {
				mViewPager.setCurrentItem(pos);
				mActiveKinds = pos;
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				;

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the indicator in step when the user swipes instead of tapping a tab.
				mIndicator.setSelected(position);
				mActiveKinds = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				;
			}
		});

		// Both start on page 0, so the indicator and the pager agree before any user input.
		mIndicator.setSelected(0);
		mViewPager.setCurrentItem(0);

		mAdapter.setOnMoreActiveClickListener(new ZqUserInfoPagerAdapter.OnMoreActiveClickListener() {

			@Override
			public void onMoreClick() {
				// Forwards directly to mListener, so setOnMoreActionClick must be called before
				// the adapter can fire these taps.
				mListener.onMoreActiveClick(mActiveKinds);
			}

			@Override
			public void onItemClick(CSProto.StForumUser user) {
				mListener.onItemClick(user);
			}

		});
	}

	@Override
	public void onTabReselected(int position) {

	}

	public void setData(List<CSProto.StForumUser> activeUserList,
			List<CSProto.StForumUser> activeExpertList) {
		if (activeExpertList != null || activeExpertList != null) {
			// The lists reach the adapter only when activeExpertList is non-null; activeUserList
			// may still be null at this point.
			mAdapter.setData(activeUserList, activeExpertList);
		}
	}

	public interface OnMoreActiveRankClickListener {
		void onMoreActiveClick(int currentItem);

		void onItemClick(CSProto.StForumUser user);
	}
}
