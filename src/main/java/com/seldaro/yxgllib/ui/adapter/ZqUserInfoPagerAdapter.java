/*
 * Backs a ViewPager with two horizontally scrolling rank pages, one for active users and one for
 * active experts. setData stores both lists in mPaiHangBangData and asks the pager to rebuild.
 * instantiateItem then builds each page through genItemView, initFriendlyScrollview and either
 * addUsersRank or addNOActive. Pages are handed to the pager wrapped in PageInfo, which
 * isViewFromObject and destroyItem unwrap. A tap on a rank item or on the trailing more button
 * goes to the OnMoreActiveClickListener, so that listener must be set before the user can tap,
 * since the handlers call it with no null check.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.FriendlyHorizontalScrollView;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZqUserInfoPagerAdapter extends PagerAdapter {

	/**
	 * Upper bound on rank items per page. It equals the ten entries of mSortFlags, so the badge
	 * index in addUsersRank never runs past the array.
	 */
	private static final int ACTIVE_MOST_SIZE = 10;
	public static final int ACTIVIE_USER = 0;
	public static final int ACTIVIE_EXPERT = 1;
	private List<FriendlyHorizontalScrollView> mViewDataList = new ArrayList<FriendlyHorizontalScrollView>();
	private List<CSProto.RankItem> mDataList = new ArrayList<CSProto.RankItem>();
	/**
	 * Keyed by ACTIVIE_USER and ACTIVIE_EXPERT, and the page position is used directly as the key,
	 * so page 0 is the user list and page 1 the expert list.
	 */
	private Map<Integer, List<CSProto.StForumUser>> mPaiHangBangData = new HashMap<Integer, List<CSProto.StForumUser>>();
	private LayoutInflater mInflater;
	private Context mContext;
	private OnMoreActiveClickListener mListener;
	private ViewPager mViewPager;
	/**
	 * Rank badges by place: entry i is drawn on the item at index i, so the first user in a list
	 * gets zq_sort_flag_1.
	 */
	private int[] mSortFlags = { R.drawable.zq_sort_flag_1, R.drawable.zq_sort_flag_2, R.drawable.zq_sort_flag_3,
			R.drawable.zq_sort_flag_4, R.drawable.zq_sort_flag_5, R.drawable.zq_sort_flag_6, R.drawable.zq_sort_flag_7,
			R.drawable.zq_sort_flag_8, R.drawable.zq_sort_flag_9, R.drawable.zq_sort_flag_10 };

	public ZqUserInfoPagerAdapter(Context context, ViewPager viewPager) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mViewPager = viewPager;
	}

	public void setOnMoreActiveClickListener(OnMoreActiveClickListener listener) {

		mListener = listener;
	}

	@Override
	public int getCount() {
		// Counts keys, not users. It is 0 until setData stores lists and 2 afterwards, because
		// both keys are always put together, even when one of the lists is null.
		return mPaiHangBangData.keySet().size();

	}

	public void setData(List<CSProto.StForumUser> activeUserList, List<CSProto.StForumUser> activeExpertList) {

		// When both lists are null the earlier data is kept, yet the pager is still notified
		// below.
		if (activeUserList != null || activeExpertList != null) {
			mPaiHangBangData.clear();
			mPaiHangBangData.put(ACTIVIE_USER, activeUserList);
			mPaiHangBangData.put(ACTIVIE_EXPERT, activeExpertList);
		}
		notifyDataSetChanged();

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = genItemView(container, position);
		container.addView(view);
		// The wrapper, not the view, is the page key; isViewFromObject and destroyItem both cast
		// back to PageInfo to reach the view.
		return new PageInfo(view, position);

	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return ((PageInfo) obj).page == view;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		super.destroyItem(container, position, obj);
		container.removeView(((PageInfo) obj).page);
	}

	private View genItemView(ViewGroup container, int position) {
		// Inflated without attaching to the container; only the scroller inside this layout is
		// returned and added by instantiateItem.
		View rootView = mInflater.inflate(R.layout.friendlysrollview_layout, container, false);
		FriendlyHorizontalScrollView scrollView = (FriendlyHorizontalScrollView) rootView
				.findViewById(R.id.scroller);
		initFriendlyScrollview(position, scrollView);
		return scrollView;
	}

	/**
	 * 排行榜滑动的Item
	 * 
	 * @param scrollView
	 */
	private void initFriendlyScrollview(int Position, FriendlyHorizontalScrollView scrollView) {

		scrollView.setViewPager(mViewPager);
		List<CSProto.StForumUser> userList = mPaiHangBangData.get(ACTIVIE_USER);
		List<CSProto.StForumUser> expertList = mPaiHangBangData.get(ACTIVIE_EXPERT);
		// Four cases on which lists are empty: a page shows its own list only when that list has
		// entries, and otherwise the no-activity message for that page. For example, with 3 users
		// and 0 experts, page 0 lists the 3 users and page 1 shows no_active_expert. Any position
		// other than ACTIVIE_USER is treated as the expert page.
		if (userList.size() != 0 && expertList.size() != 0) {
			// 如果有数据的时候就显示数据
			if (Position == ACTIVIE_USER) {
				addUsersRank(userList, scrollView, Position);
			} else {
				addUsersRank(expertList, scrollView, Position);
			}
		} else if (userList.size() != 0 && expertList.size() == 0) {
			if (Position == ACTIVIE_USER) {
				addUsersRank(userList, scrollView, Position);
			} else {
				addNOActive(scrollView, Position);
			}
		} else if (userList.size() == 0 && expertList.size() != 0) {
			if (Position == ACTIVIE_EXPERT) {
				addUsersRank(expertList, scrollView, Position);
			} else {
				addNOActive(scrollView, Position);
			}
		} else {
			addNOActive(scrollView, Position);
		}

	}

	private void addNOActive(FriendlyHorizontalScrollView scrollView, int postion) {
		LinearLayout contentLayout = (LinearLayout) scrollView.findViewById(com.ds.luyoutools.R.id.content);
		// Both page builders clear the content row first, so a rebuilt page never shows old
		// entries next to new ones.
		contentLayout.removeAllViews();
		View noActiveView = mInflater.inflate(R.layout.no_active_ranking_list_item, null, false);
		TextView noActive = (TextView) noActiveView.findViewById(R.id.no_active);
		if (postion == ACTIVIE_USER) {
			noActive.setText(R.string.no_active_users);
		} else {
			noActive.setText(R.string.no_active_expert);
		}
		contentLayout.addView(noActiveView);
	}

	/**
	 * 依次添加数据项
	 * 
	 * @param scrollView
	 */
	private void addUsersRank(List<CSProto.StForumUser> userList, FriendlyHorizontalScrollView scrollView, int position) {

		LinearLayout contentLayout = (LinearLayout) scrollView.findViewById(com.ds.luyoutools.R.id.content);
		contentLayout.removeAllViews();
		// i runs up to min(size, 10) inclusive. Items are added while i is below both limits, and
		// the extra pass at i == 10 only happens when the list has at least 10 entries. With 3
		// users i goes 0..3 and adds 3 items; with 12 users it adds 10 items and then the more
		// button at i = 10.
		for (int i = 0; i <= userList.size() && i <= ACTIVE_MOST_SIZE; i++) {

			if (i < userList.size() && i < ACTIVE_MOST_SIZE) {
				final CSProto.StForumUser user = userList.get(i);
				View view = mInflater.inflate(R.layout.zq_userinfo_item_layout, null, false);
				HeadView headView = (HeadView) view.findViewById(R.id.headView);
				ImageView sortFlag = (ImageView) view.findViewById(R.id.sort_flag);
				TextView userName = (TextView) view.findViewById(R.id.username);
				sortFlag.setImageResource(mSortFlags[i]);
				userName.setText(String.valueOf(user.getUserName()));
				headView.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(user), mContext);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mListener.onItemClick(user);
					}
				});
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 20 dp gap after each item, converted to pixels for the current screen density.
				layoutParams.rightMargin = Utils.dip2px(mContext, 20);
				contentLayout.addView(view, layoutParams);
			}
			if (i == ACTIVE_MOST_SIZE) {
				View moreView = mInflater.inflate(R.layout.active_ranking_list_item_more, null, false);
				ImageView moreActive = (ImageView) moreView.findViewById(R.id.more_active);
				moreActive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mListener.onMoreClick();
					}
				});

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.rightMargin = Utils.dip2px(mContext, 20);
				contentLayout.addView(moreView);
			}
		}
	}

	public interface OnMoreActiveClickListener {
		public void onMoreClick();

		public void onItemClick(CSProto.StForumUser user);

	}

	/**
	 * Pairs a page view with its position so the pager can keep it as the page key.
	 */
	public class PageInfo {
		View page;
		int position;

		public PageInfo(View page, int position) {
			super();
			this.page = page;
			this.position = position;
		}

	}

}
