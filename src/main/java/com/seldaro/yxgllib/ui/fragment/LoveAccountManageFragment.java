/*
 * Shows two tabs, the user's own love accounts and copied ones, in a ViewPager linked to a
 * TabPageIndicator. onCreate reads the game id before init builds the pager adapter, because the
 * adapter passes that id to each tab's fragment as an argument. Selecting a tab logs analytics
 * event "22" with a label for that tab. The screen sends no requests itself, so handleHttpResponse
 * and onClick are empty.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.FragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.talmeria.ksl.R;

public class LoveAccountManageFragment extends NewBaseActivity implements View.OnClickListener {

	/**
	 * Tab positions shared by getItem, getPageTitle and the page-change listener.
	 */
	public static final int POSITION_MINE = 0;
	public static final int POSITION_COPY = 1;

	public static final String KEY_GAMEID = "key_gameId";

	private TabPageIndicator mIndicator;

	private ViewPager mPager;

	private ItemAdapter mAdapter;

	private int mGameId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_manage_layout);
		// This must run before init so mGameId is set when the adapter hands out fragments.
		initArugment();
		setConvertView(R.id.container);
		init();
		setSlashFunction(0, R.id.container);
	}

	private void initArugment() {
		if (getIntent() != null) {
			mGameId = getIntent().getIntExtra(KEY_GAMEID, 0);
		}
	}

	private void initTitleBar() {
		LinearLayout logoBtn = (LinearLayout) findViewById(R.id.llLogo);
		logoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleTv = (TextView) findViewById(com.ds.luyoutools.R.id.title);
		titleTv.setText(R.string.love_account_me);
	}

	private void init() {
		mPageName = "LoveAccountManageFragment";
		mAdapter = new ItemAdapter(getSupportFragmentManager());

		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);

		initTitleBar();

		// Starts on the "mine" tab; notifyDataSetChanged then rebuilds the tabs from the adapter's
		// titles.
		mIndicator.setCurrentItem(0);

		mIndicator.notifyDataSetChanged();

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {
				// One analytics event is logged per tab.
				switch (pos) {
				case POSITION_MINE:
					MobclickAgent.onEvent(getContext(), "22", "Account");
					break;

				case POSITION_COPY:
					MobclickAgent.onEvent(getContext(), "22", "Copy");
					break;
				}
			}
		});
	}

	@Override
	public void handleHttpResponse(Message msg) {
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Both fragments are created once in the constructor and reused. Each getItem call attaches a
	 * new Bundle holding the current game id.
	 */
	class ItemAdapter extends FragmentPagerAdapter {

		private MyLoveAcccountFragment myCreateAccountFragment;
		private MyLoveAccounCopyFragment myCopyAccountFragment;
		private static final int COUNT = 2;

		public ItemAdapter(FragmentManager fm) {
			super(fm);
			myCreateAccountFragment = new MyLoveAcccountFragment();
			myCopyAccountFragment = new MyLoveAccounCopyFragment();
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			// Any position other than POSITION_MINE returns the copy fragment.
			if (position == POSITION_MINE) {
				bundle.putInt(KEY_GAMEID, mGameId);
				myCreateAccountFragment.setArguments(bundle);
				return myCreateAccountFragment;
			} else {
				bundle.putInt(KEY_GAMEID, mGameId);
				myCopyAccountFragment.setArguments(bundle);
				return myCopyAccountFragment;
			}
		}

		@Override
		public int getCount() {
			// Fixed at 2 to match the two positions handled in getItem and getPageTitle.
			return COUNT;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// An unknown position gives an empty title.
			String result = "";
			switch (position) {
			case POSITION_MINE:
				result = getString(R.string.love_account_my_account);
				break;
			case POSITION_COPY:
				result = getString(R.string.love_account_copy);
				break;
			}
			return result;
		}
	}
}
