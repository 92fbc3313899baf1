/*
 * Shows a paged list of love accounts for the game id in the intent. init attaches the adapter,
 * sets this class as the page's data source, and starts a refresh. doRefresh and doLoadMore both
 * request the page held in mPageNum. handleHttpResponse fills the adapter from the reply to
 * command 24, reports whether more pages remain, and advances mPageNum. The bottom buttons open
 * the add and manage screens with the same game id.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.LoveAccountAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.umeng.analytics.MobclickAgent;
import com.talmeria.ksl.R;

/**
 * 恋爱帐号列表
 */
public class LoveAccountFragment extends NewBaseActivity implements View.OnClickListener, MessagePage.MessagePageDataSource {
	public static final String KEY_GAMEID = "key_gameId";

	private View mAddAccount;
	private MessagePage mMessagePage;
	private LoveAccountAdapter mAdapter;
	/**
	 * mPageNum is the next page to request. doRefresh resets it to 0, and each successful reply
	 * sets it to the returned page plus one.
	 */
	private int mUserId, mPageNum = 0;

	private int mGameId;

	private View mManagerAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_account);
		setConvertView(R.id.love_account_parent);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
	}

	private void initArgument() {
		if (getIntent() != null) {
			mGameId = getIntent().getIntExtra(KEY_GAMEID, 0);
		}
	}

	private void init() {
		initArgument();
		mUserId = AppEngine.getInstance().getSettings().getUserId();

		initTitleBar();

		mMessagePage = (MessagePage) findViewById(R.id.ctlPullRefreshListView);
		mAdapter = new LoveAccountAdapter(getContext(), mUserId, 0);

		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setDataSource(this);

		mAddAccount = findViewById(R.id.llAccountAdd);
		mManagerAccount = findViewById(R.id.llAccountMe);
		mAddAccount.setOnClickListener(this);
		mManagerAccount.setOnClickListener(this);

		mMessagePage.performRefresh();
	}

	private void initTitleBar() {
		LinearLayout logoBtn = (LinearLayout) findViewById(R.id.llLogo);
		logoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setOnClickListener(this);

		TextView titleTv = (TextView) findViewById(com.ds.luyoutools.R.id.title);
		titleTv.setText(R.string.love_title);
	}

	@Override
	public void handleHttpResponse(Message msg) {
		if (checkNetworkMsg(msg)) {
			switch (msg.arg1) {
			case 24:
				CSProto.GetLoveAccountListSC obj = (CSProto.GetLoveAccountListSC) msg.obj;
				// A ret number of 1 counts as success; every other reply ends the refresh as a
				// failure.
				if (obj != null && obj.getRet().getNumber() == 1) {
					// 成功
					mPageNum = obj.getPageNum();
					int totalPage = obj.getTotalNum();
					// The second argument is true only for page 0, which separates a fresh first
					// page from an appended one.
					mAdapter.setDataList(obj.getListList(), mPageNum == 0);
					// totalNum is used as the page count. With totalNum 3, page 2 is the last page
					// (i = 1, no load more), while page 0 or 1 still allows loading more.
					int i = (mPageNum == (totalPage - 1)) ? 1 : 0;
					// 不是最后一页时还可以加载更多
					mMessagePage.completeRefresh((i == 0) ? true : false, true);
					// After page 0 succeeds, the next doLoadMore requests page 1.
					mPageNum += 1;
				} else {
					mMessagePage.completeRefresh(true, false);
				}
				break;
			}
		} else {
			// If the network check fails, obj holds the command number; only command 24 stops the
			// list from staying in its refreshing state.
			if (msg.obj != null) {
				int cmd = (Integer) msg.obj;
				if (cmd == 24) {
					mMessagePage.completeRefresh(true, false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llAccountAdd) {
			MobclickAgent.onEvent(getContext(), "20", "Add");
			IntentForwardUtils.gotoLoveAddActivity(getContext(), mGameId);
		} else if (id == R.id.llAccountMe) {
			MobclickAgent.onEvent(getContext(), "20", "Manage");
			IntentForwardUtils.gotoLoveManagerActivity(getContext(), mGameId);
		}
	}

	@Override
	public boolean doLoadMore() {
		HttpHelper.getLoveAccountList(mHandler, mPageNum, mGameId);
		return true;
	}

	@Override
	public boolean doRefresh() {
		mPageNum = 0;
		HttpHelper.getLoveAccountList(mHandler, mPageNum, mGameId);
		return true;
	}
}
