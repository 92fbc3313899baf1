/*
 * Shows a game's management screen: two counts fetched from the server, a description link with a
 * first-use badge, and a pager of management pages. The user type from the intent picks the
 * layout. HOST_TYPE gets a tab indicator and two pages (check and manage); any other type gets an
 * info label and the manage page only. Setup waits for onActivityDisplayFinished and then requests
 * the counts, which handleHttpResponse fills or sets to 0. The pager adapter creates both page
 * fragments once and returns those same instances with fresh arguments.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.FragmentPagerAdapter;
import com.seldaro.yxgllib.ui.widget.HomePageIndicator;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.talmeria.ksl.R;

public class SpecialAreaManageFragment extends NewBaseActivity{

	public static final String KEY_GAME_ID = "game_id";
	public static final String KEY_USER_TYPE = "user_type";
	public static final String KEY_GAME_NAME = "game_name";
	//管理员为圈主
	public final static int HOST_TYPE = 3;
	
	private ImageView mBack;
	private TextView mJingxuanNum;
	private TextView mCommunityNum;
	private TextView mDiscription;
	private TextView mManagerInfo;
	private ImageView mBadge;
	private HomePageIndicator mIndicator;
	private ViewPager mPager;
	private FragmentPagerAdapter mAdapter;
	private int mGameId;
	/**
	 * Compared with HOST_TYPE to choose the indicator or info label and the page count; defaults
	 * to 0 when the extra is absent.
	 */
	private int mUserType;
	private String mGameName;
	
	/**
	 * Created in the adapter's constructor and reused by every getItem call.
	 */
	private ManagerCheckFragment mManagerCheck; 
	private ManagerManageFragment mManagerManage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_specialarea_manage_layout);
	}
	
	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
	}
	
	private void initArgument(){
		if (getIntent() != null){
			mGameId = getIntent().getIntExtra(KEY_GAME_ID, 0);
			mUserType = getIntent().getIntExtra(KEY_USER_TYPE, 0);
			mGameName = getIntent().getStringExtra(KEY_GAME_NAME);
		}
	}
	
	private void init() {
		initArgument();
		
		mBack = (ImageView) findViewById(R.id.ivBack);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mJingxuanNum = (TextView) findViewById(R.id.tv_gl);
		mCommunityNum = (TextView) findViewById(R.id.tv_atttion);
		
		mDiscription = (TextView) findViewById(R.id.discreption);
		// mBadge is read only on click, by which time the code below has assigned it. The tap
		// hides the badge and clears the first-use setting, so the badge is not made visible on
		// later visits.
		mDiscription.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentForwardUtils.gotoManagerDiscreptionActivity(getContext());
				mBadge.setVisibility(View.GONE);
				AppEngine.getInstance().getSettings().setFristUseStewardDiscription(false);
			}
		});
		mIndicator = (HomePageIndicator) findViewById(R.id.indicator);
		mManagerInfo = (TextView) findViewById(R.id.managerInfo);
		mPager = (ViewPager) findViewById(R.id.pager);
		mBadge = (ImageView) findViewById(R.id.badge);
		// The badge is made visible only while the first-use setting is still true.
		if (AppEngine.getInstance().getSettings().isFristUseStewardDiscription()){
			mBadge.setVisibility(View.VISIBLE);
		}
		
		mAdapter = new SpecialAreaManageAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		
		if (mUserType == HOST_TYPE){
			mIndicator.setVisibility(View.VISIBLE);
			mIndicator.setTitle(getResources().getStringArray(R.array.special_area_manege));
			mManagerInfo.setVisibility(View.GONE);
		}else {
			mIndicator.setVisibility(View.GONE);
			mManagerInfo.setVisibility(View.VISIBLE);
		}
		
		// The pager and indicator follow each other: a swipe moves the indicator focus, and an
		// indicator tap moves the pager.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mIndicator.setFocus(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		mIndicator.setOnItemClicklinstener(new HomePageIndicator.OnIndictorItemClick() {
			
			@Override
			public void onItemClick(int postion) {
				mPager.setCurrentItem(postion);
			}
		});
		
		// Runs last, so the count views are already bound when the reply arrives.
		getSpecialAreaContentNum();
		
	}
	
	private void getSpecialAreaContentNum(){
		HttpHelper.getSpecialAreaContentNum(mHandler, mGameId);
	}
	
	@Override
	public void handleHttpResponse(Message msg){
		 if (checkNetworkMsg(msg)){
			// Only a 1605 reply, read as GameGetBatchNumSC with ret 1, fills the counts. A 1605
			// reply with any other ret leaves the text unchanged. Any other accepted or failed
			// message sets both counts to 0.
			if (msg.arg1 == 1605){
				CSProto.GameGetBatchNumSC sc = (CSProto.GameGetBatchNumSC) msg.obj;
				if (sc != null && sc.getRet().getNumber() == 1){
					mCommunityNum.setText(String.valueOf(sc.getTopicNum()));
					mJingxuanNum.setText(String.valueOf(sc.getEliteNum()));
				}
			}else {
				mCommunityNum.setText(String.valueOf(0));
				mJingxuanNum.setText(String.valueOf(0));
			}
		 }else {
			 mCommunityNum.setText(String.valueOf(0));
			mJingxuanNum.setText(String.valueOf(0));
		}
	}
	
	
	class SpecialAreaManageAdapter extends FragmentPagerAdapter{

		public SpecialAreaManageAdapter(FragmentManager fm) {
			super(fm);
			mManagerCheck = new ManagerCheckFragment();
			mManagerManage = new ManagerManageFragment();
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			BaseFragment fragment = null;
			// For HOST_TYPE, position 0 is the check page (game id and name) and position 1 the
			// manage page; other users get the manage page at position 0. Each call builds a new
			// Bundle and replaces the arguments on the shared instance.
			if (mUserType == HOST_TYPE){
				if (position == 0){
					bundle.putInt(KEY_GAME_ID, mGameId);
					bundle.putString(KEY_GAME_NAME, mGameName);
					mManagerCheck.setArguments(bundle);
					fragment = mManagerCheck;
				}else {
					bundle.putInt(KEY_GAME_ID, mGameId);
					bundle.putInt(KEY_USER_TYPE, mUserType);
					mManagerManage.setArguments(bundle);
					fragment = mManagerManage;
				}
			}else {
				bundle.putInt(KEY_GAME_ID, mGameId);
				bundle.putInt(KEY_USER_TYPE, mUserType);
				mManagerManage.setArguments(bundle);
				fragment = mManagerManage;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Two pages for HOST_TYPE and one otherwise, matching the branches in getItem.
			return mUserType == HOST_TYPE ? 2: 1;
		}
		
	}
}
