/*
 * Hosts the message center as three tabs (comments, likes, notices) on a HomePageIndicator, each
 * backed by its own child fragment in fl_content. The child fragments are created once, the first
 * time the page is both visible and has a view, so that onViewCreated and setUserVisibleHint cover
 * either order of those events. A login prompt replaces the content while no user is present and
 * is swapped back after a login. Badge counts come from UpdateBadgeManager and are refreshed when
 * UI events 1011, 1012 and 1013 arrive; the listeners are registered in onCreateView and removed
 * in onDestroy.
 */
package com.ixsatro.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.manager.UpdateBadgeManager;
import com.seldaro.yxgllib.messagecenter.MsgCenterCommentFragment;
import com.seldaro.yxgllib.messagecenter.MsgCenterNotifyFragment;
import com.seldaro.yxgllib.messagecenter.MsgCenterZanFragment;
import com.seldaro.yxgllib.ui.widget.HomePageIndicator;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;

public class WanbaNewsCenterFragment extends BaseFragment implements View.OnClickListener,UIEventListener {
	public static final int PAGE_COMMENT = 0;
	public static final int PAGE_ZAN_DING = 1;
	public static final int PAGE_NOTIFY = 2;
	public static final int PAGE_COUNT = 3;
	/**
	 * 相对于Activity的Parent.findviewbyid。 如果在Fragment中findviewbyid的话需要添加mRootView才可以。
	 */
	private View mRootView;
	private View mLoginView;
	private View mFragmentView;
	private TextView mLoginTv;
	private FragmentManager mFragmentManager;
	private MsgCenterZanFragment mZanFragment;
	private MsgCenterCommentFragment mCommentFragment;
	private MsgCenterNotifyFragment mNotifyFragment;
	private String[] homeTitle;
	private HomePageIndicator mTabInDicator;
	/**
	 * Kept as PAGE_COMMENT when no tab has unread items, so the comment tab opens by default.
	 */
	private int mType = PAGE_COMMENT;
	/**
	 * Holds the latest visibility hint so onViewCreated can run the one-time setup if the page
	 * became visible before its view existed.
	 */
	private boolean isVisible = false;
	/**
	 * Guards the child-fragment creation and initBadge so they run once; initBadge adds a fragment
	 * without hiding any, so a second run would stack another one in fl_content.
	 */
	private boolean isFristInit = true;
	private Fragment mCurFragment;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.new_fragment_message_center,
				container, false);
		registerUIEvent();
		init();
		return mRootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterUIEvent();
	}
	
	private void init() {
		mFragmentView = mRootView.findViewById(R.id.meg_center_fragment);
		mLoginView = mRootView.findViewById(R.id.meg_center_fragment_ll_empty);
		mLoginTv = (TextView) mRootView
				.findViewById(R.id.meg_center_fragment_go_login);
		mLoginTv.setOnClickListener(this);
		mTabInDicator = (HomePageIndicator) mRootView.findViewById(R.id.msg_pager_indicator);
		homeTitle = getResources().getStringArray(R.array.msg_center_title);
		mTabInDicator.setMainViewBackgroudColor(getResources().getColor(com.ds.luyoutools.R.color.white));
		mTabInDicator.setFontSize(14, 13);
		mTabInDicator.setTitle(homeTitle);
		mTabInDicator.setVisibility(View.VISIBLE);
		mTabInDicator.setShowLine(false);
		// Tabs are placed with the activity's fragment manager rather than a child manager, and
		// switchContent uses this same manager.
		mFragmentManager = getActivity().getSupportFragmentManager();
		
		mTabInDicator.setOnItemClicklinstener(new HomePageIndicator.OnIndictorItemClick() {
			@Override
			public void onItemClick(int postion) {
				mTabInDicator.setFocus(postion);
				// Opening a tab marks its unread items as read in UpdateBadgeManager before
				// switching. The tab fragments used here are the ones created in the one-time
				// setup.
				if(postion==PAGE_COMMENT){//0
					UpdateBadgeManager.getInstance().onMsgCenterCommentRead();
					switchContent(mCurFragment, mCommentFragment);
				}else if(postion==PAGE_ZAN_DING){
					UpdateBadgeManager.getInstance().onMsgCenterLikeRead();
					switchContent(mCurFragment, mZanFragment);
				}else if(postion==PAGE_NOTIFY){
					UpdateBadgeManager.getInstance().onMsgCenterNoticeRead();
					switchContent(mCurFragment, mNotifyFragment);
				}
			}
		});
		// The first view state depends only on whether a user is present now; onLoginRefresh
		// updates it later.
		User user = Controller.getInstance(getContext()).getUser();
		if (user != null) {
			showLoginView(false);
			
		} else {
			showLoginView(true);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Covers the case where setUserVisibleHint(true) came before the view existed and skipped
		// setup because mRootView was still null.
		if (isVisible && isFristInit) {
			mCommentFragment = new MsgCenterCommentFragment();
			mZanFragment = new MsgCenterZanFragment();
			mNotifyFragment = new MsgCenterNotifyFragment();
			isFristInit = false;
			initBadge();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (getUserVisibleHint() && mRootView != null && isFristInit) {
			mCommentFragment = new MsgCenterCommentFragment();
			mZanFragment = new MsgCenterZanFragment();
			mNotifyFragment = new MsgCenterNotifyFragment();
			isFristInit = false;
			initBadge();
		}
	}

	private void showLoginView(boolean isShow) {
		if (isShow) {
			mLoginView.setVisibility(View.VISIBLE);
			mFragmentView.setVisibility(View.GONE);
		} else {
			mLoginView.setVisibility(View.GONE);
			mFragmentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新消息通知的消息
	 */
	public void reFresh() {
		if (mCommentFragment != null) {
			mCommentFragment.reFresh();
		}
		if (mZanFragment != null) {
			mZanFragment.reFresh();
		}
		if (mNotifyFragment != null) {
			mNotifyFragment.reFresh();
		}
	}
	
	@Override
	public void onLoginRefresh(boolean isSuccess) {
		super.onLoginRefresh(isSuccess);
		// The prompt is shown again if the login failed. After a successful login, each existing
		// child fragment reloads; reFresh skips fragments that were never created.
		showLoginView(!isSuccess);
		if (isSuccess) {
			reFresh();
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mLoginTv) {
			checkUserLogin();
		}
	}
	
	/**
	 * 检查用户是否登录
	 * 
	 * @return 已登录的用户，未登录时为null
	 */
	protected User checkUserLogin() {
		// When no user is found, LoginActivity is started from the host activity with LOGIN_CODE,
		// so the result goes to the activity, and a toast explains why. The returned user, or
		// null, is not used by onClick.
		User loginUser = Controller.getInstance(
				getActivity().getApplicationContext()).getUser();
		if (null == loginUser) {
			getActivity().startActivityForResult(
					new Intent(getActivity(), LoginActivity.class),
					BaseActivity.LOGIN_CODE);

			ToastUtil.showToast(getActivity().getApplicationContext(),
					mContext.getText(R.string.user_no_login).toString(),
					Toast.LENGTH_SHORT);
		}
		return loginUser;
	}
	
	/**
	 * 替换Fragment
	 * @param from
	 * @param to 要显示的fragment
	 */
	public void switchContent(Fragment from, Fragment to) {
        // Clicking the tab that is already shown does nothing. The first visit to a fragment adds
        // it to fl_content, and later visits only show it. Hiding, rather than replacing, keeps
        // the previous fragment's state.
        if (mCurFragment != to) {
            mCurFragment = to;
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(from).add(R.id.fl_content, to).commit(); 
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }
	private void initBadge() {
		refreshCommentBadgeNum();
		refreshLikeBadgeNum();
		refreshNoticeBadgeNum();
		// The first tab with unread items, in the order comment, like, notice, is opened. For
		// example, with counts 0, 3 and 5 the like tab is chosen even though notices outnumber
		// likes.
		int commentNum = UpdateBadgeManager.getInstance().getMsgCenterCommentCount();
		int likeNum = UpdateBadgeManager.getInstance().getMsgCenterLikeCount();
		int noticeCount = UpdateBadgeManager.getInstance().getMsgNoticeCount();
		if(commentNum>0){
			mType = PAGE_COMMENT;
		}else if(likeNum>0){
			mType = PAGE_ZAN_DING;
		}else if(noticeCount>0){
			mType = PAGE_NOTIFY;
		}
		mTabInDicator.setFocus(mType);
		
		if(mType==PAGE_COMMENT){
			mCurFragment = mCommentFragment;
		}else if(mType==PAGE_ZAN_DING){
			mCurFragment = mZanFragment;
		}else if(mType==PAGE_NOTIFY){
			mCurFragment = mNotifyFragment;
		}
		// This is the only add without a hide. It is safe only because this method runs once, and
		// it leaves mCurFragment as the fragment that switchContent will hide next.
		mFragmentManager.beginTransaction().add(R.id.fl_content, mCurFragment).commit();
		
	}
	
	private void refreshCommentBadgeNum() {
		if (mTabInDicator != null) {
			int commentNum = UpdateBadgeManager.getInstance().getMsgCenterCommentCount();
			mTabInDicator.setOneBadgeNum(commentNum);
		}
	}
	
	private void refreshLikeBadgeNum() {
		if (mTabInDicator != null) {
			int likeNum = UpdateBadgeManager.getInstance().getMsgCenterLikeCount();
			mTabInDicator.setTwoBadge(likeNum);
		}
	}
	
	private void refreshNoticeBadgeNum() {
		if (mTabInDicator != null) {
			int noticeCount = UpdateBadgeManager.getInstance().getMsgNoticeCount();
			mTabInDicator.setThreeBadgeNum(noticeCount);
		}
	}
	/**
	 * 注册角标刷新事件监听
	 */
	private void registerUIEvent(){
		AppEngine.getInstance().getEventController().addUIEventListener(1011, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1012, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1013, this);
	}
	/**
	 * 取消注册角标刷新事件监听
	 */
	private void unRegisterUIEvent(){
		AppEngine.getInstance().getEventController().removeUIEventListener(1011, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1012, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1013, this);
	}
	
	@Override
	public void handleUIEvent(Message msg) {
		// Each event id refreshes only its own tab's badge (1011 comments, 1012 likes, 1013
		// notices). The refresh methods skip the update if the indicator is not yet set up.
		switch (msg.what) {
		case 1011:
			refreshCommentBadgeNum();
			break;
		case 1012:
			refreshLikeBadgeNum();
			break;
		case 1013:
			refreshNoticeBadgeNum();
			break;
		default:
			break;
		}
	}
	
}
