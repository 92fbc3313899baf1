package com.ixsatro.live.activity;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.KuPlays.common.Constants;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.view.ViewHelper;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.fragment.WebViewFragment;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.view.AutoScrollTextView;
import com.ixsatro.common.view.LineGridView;
import com.ixsatro.common.view.RoundProgressBar;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.live.adapter.HorGiftAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.LiveHorFunctionAdapter;
import com.ixsatro.live.gift.GiftAnimAdapter;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.view.GlobalGiftMarquee;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.talmeria.ksl.R;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Live room player screen. It holds the portrait chat and gift views, the landscape control layer,
 * the room info panel and the danmaku overlay.
 */
public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, Handler.Callback,
		LiveHouseAuthorityDialog.AuthorityCallBack,
		LiveHorFunctionAdapter.FunctionItemCallBack,
		HorGiftAdapter.ChooseGiftCallBack, LiveChatAdapter2.ChatItemNameClick,
		GlobalGiftMarquee.HideMarqueeCallback {

	private LinearLayout mLlChatInput;
	private LinearLayout mLlHorControll;
	private LiveHorFunctionAdapter mHorAuthorityAdapter;
	private LinearLayout mLlHorAuthorityView;
	private ListView mLvHorAuthority;
	private LinearLayout mLlHorGiftView;
	private LineGridView mGvHorGift;
	private HorGiftAdapter mHorGiftAdapter;
	private TextView mTvHorMyXD;
	private TextView mTvHorMyYB;
	private Button mBtnHorYBRecharge;
	private EditText mEtHorGiftCount;
	private Button mBtnHorGive;
	private ImageButton mIbtnHorLinkPlay;
	private RelativeLayout mRlAnthroityLayer;
	private TextView mNoAuthroityData;
	private ProgressBar mHorWaitingBar;


	private ImageView mIvAnchorSex;
	private TextView mTvAnchorNick;
	private LinearLayout mLvGiftAnim;
	private GiftAnimAdapter mGiftAnimAdpater;
	private RelativeLayout mGiftContentView;
	private TextView mTvGiftTotal;
	private ListView mLvChat;
	private TextView mRoomInfoTv;
	private TextView mRoomRankTv;
	private LiveChatAdapter2 mChatAdapter;
	private View mDivideView;
	private ImageView mIvScrollBottom;
	private ImageButton mIBtnChatSend;
	private EditText mEtChat;

	private GiftManager mGiftManager;

	private LiveInfo mLiveInfo;

	private SimpleDraweeView mSimpleDraweeView;

	private ViewGroup.LayoutParams mGifLayoutParams;

	private ImageButton mIgbVerGift;
	private ImageButton mIgbVerManagement;
	private ImageButton mIgbConference;

	private RatioFrameLayout mVideoFrameLayout;

	private DanmakuView mDanmakuView;

	private DanmakuContext mDanmakuContext;

	private BaseDanmakuParser mParser;

	private AutoScrollTextView mTvHorTitle;
	private ImageButton mIbtnHorBack;
	private ImageButton mIbtnHorFocus;
	private ImageButton mIbtnHorShare;
	private ImageButton mIbtnHorMore;
	private FrameLayout mFlHorControl;

	private ImageButton mIbtnHorRotate;
	private ImageButton mIbtnLockScreen;
	private EditText mEtHorChat;
	private ImageButton mIbtnHorGift;
	private ImageButton mIbtnHorConference;
	private ImageButton mIbtnHorManager;
	private ImageButton mIbtnHorBarrage;
	private ImageButton mIbtnHorChatSend;
	private ImageButton mBtnHotWord;
	private Button mBtnHorHotWord;
	private float mScreenWidth;
	private GlobalGiftMarquee mGiftMarquee;

	/**
	 * 宝箱
	 */
	private ImageButton mIgbChest;
	private ImageButton mIbtnHorChest;
	private ImageView mAnchorHeadImg;
	private TextView mTvOpenChestTip;// 点击开宝箱Tv
	private TextView mTvChestTime;
	private TextView mTvChestTimeHor;
	private RoundProgressBar mUploadProgress;
	private RoundProgressBar mUploadProgressHor;
	private FrameLayout mRlvAnchorHonour;
	private FrameLayout mLiveRoomLayout;

	private ImageButton mTvRoomInfoHandle;
	private RelativeLayout mRlRoomInfo;

	/**
	 * Builds the landscape control layer. mGiftManager must already be set, because its gift list
	 * is read here. The list is read synchronously, so the gift loading indicators are hidden
	 * right away.
	 */
	private void initHorPlayerLayerView() {
		mFlHorControl = (FrameLayout) findViewById(R.id.fl_hor_control);
		// The landscape controls start hidden.
		mFlHorControl.setVisibility(View.GONE);
		mIbtnHorBack = (ImageButton) findViewById(R.id.ibtn_hor_back);
		mTvHorTitle = (AutoScrollTextView) findViewById(R.id.tv_hor_video_title);
		mIbtnHorFocus = (ImageButton) findViewById(R.id.ibtn_hor_focus);
		mIbtnHorShare = (ImageButton) findViewById(R.id.ibtn_hor_share);
		mIbtnHorMore = (ImageButton) findViewById(R.id.ibtn_hor_more);
		mIbtnLockScreen = (ImageButton) findViewById(R.id.ibtn_hor_lock_screen);
		mIbtnHorConference = (ImageButton) findViewById(R.id.ibtn_hor_conference);
		mIbtnHorGift = (ImageButton) findViewById(R.id.ibtn_hor_gift);
		mIbtnHorManager = (ImageButton) findViewById(R.id.ibtn_hor_manager);
		mIbtnHorChest = (ImageButton) findViewById(R.id.ibtn_hor_chest);
		mUploadProgressHor = (RoundProgressBar) findViewById(R.id.upload_progress_hor);
		mTvOpenChestTip = (TextView) findViewById(R.id.tv_open_chest_tip);
		mTvChestTimeHor = (TextView) findViewById(R.id.tv_chest_time_hor);
		mIbtnHorRotate = (ImageButton) findViewById(R.id.ibtn_hor_rotate);
		mBtnHorHotWord = (Button) findViewById(R.id.btn_hor_hot_word);
		mEtHorChat = (EditText) findViewById(R.id.et_hor_chat);
		mIbtnHorChatSend = (ImageButton) findViewById(R.id.ibtn_hor_chat_send);
		mIbtnHorBarrage = (ImageButton) findViewById(R.id.ibtn_hor_danmu);
		mIbtnHorBarrage.setSelected(true);

		mLlHorControll = (LinearLayout) findViewById(R.id.ll_hor_controll);
		mLlHorControll.setVisibility(View.GONE);
		mLlHorAuthorityView = (LinearLayout) findViewById(R.id.ll_hor_authority_view);
		mLvHorAuthority = (ListView) findViewById(R.id.lv_hor_manager);
		mHorAuthorityAdapter = new LiveHorFunctionAdapter(mContext, this);
		mLvHorAuthority.setAdapter(mHorAuthorityAdapter);
		mHorWaitingBar = (ProgressBar) findViewById(R.id.hor_progressBar);
		mNoAuthroityData = (TextView) findViewById(R.id.tv_hor_no_data);

		mLlHorGiftView = (LinearLayout) findViewById(R.id.ll_hor_gift_view);
		mTvHorMyXD = (TextView) findViewById(R.id.tv_hor_my_xd);
		mTvHorMyYB = (TextView) findViewById(R.id.tv_hor_my_yb);
		mBtnHorYBRecharge = (Button) findViewById(R.id.btn_hor_yb_recharge);
		mGvHorGift = (LineGridView) findViewById(R.id.gv_hor_gift);
		mHorGiftAdapter = new HorGiftAdapter(mContext, mGiftManager, this);
		List<Product> giftXDList = mGiftManager.getGiftList();
		findViewById(R.id.hor_progress_gift).setVisibility(View.GONE);
		findViewById(R.id.tv_gift_loading).setVisibility(View.GONE);
		mHorGiftAdapter.changeData(giftXDList);
		mGvHorGift.setAdapter(mHorGiftAdapter);

		mEtHorChat.setOnEditorActionListener(mEditorActionListener);
		mEtHorGiftCount = (EditText) findViewById(R.id.edt_hor_gift_count);
		// Input type 0 keeps the soft keyboard from opening; the count is changed through this
		// field's click listener instead.
		mEtHorGiftCount.setInputType(0);
		mBtnHorGive = (Button) findViewById(R.id.btn_hor_give);
		mIbtnHorLinkPlay = (ImageButton) findViewById(R.id.ibtn_hor_link_player);
		mIbtnHorLinkPlay.setVisibility(View.GONE);

		mFlHorControl.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorBack.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorFocus.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorShare.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorMore.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorRotate.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnLockScreen.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorGift.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorConference.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorManager.setOnClickListener(mHorPlayBtnClickListener);
		mBtnHorHotWord.setOnClickListener(mHorPlayBtnClickListener);
		mEtHorGiftCount.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorBarrage.setOnClickListener(mHorPlayBtnClickListener);
		mBtnHorYBRecharge.setOnClickListener(mHorPlayBtnClickListener);
		mLlHorControll.setOnClickListener(mHorPlayBtnClickListener);
		mBtnHorGive.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorLinkPlay.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorChatSend.setOnClickListener(this);

		// 礼物数量为空时补0，并去掉开头多余的0
		mEtHorGiftCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Pads an empty count to "0" and strips one leading zero per pass. setText re-runs
				// this watcher, so "005" becomes "05" and then "5"; the lone "0" is left alone
				// because its length is 1, which stops the recursion.
				int length = s.toString().length();
				if (length == 0) {
					mEtHorGiftCount.setText("0");
					mEtHorGiftCount.setSelection(1);
				} else if (length > 1 && s.toString().startsWith("0")) {
					mEtHorGiftCount.setText(s.subSequence(1, length));
					// The caret goes to the end of the shortened text: "05" has length 2, so it
					// lands at 1, after "5".
					mEtHorGiftCount.setSelection(length - 1);
				}
			}
		});
	}

	/**
	 * Builds the portrait anchor and chat views. mGiftManager must already be set; it is handed to
	 * the chat adapter and given the gift content view.
	 */
	private void initAnchorInteractView() {
		mLiveRoomLayout = (FrameLayout) findViewById(R.id.live_room_layout);
		mAnchorHeadImg = (ImageView) findViewById(R.id.iv_anchor_head);
		mAnchorHeadImg.setOnClickListener(this);
		mTvAnchorNick = (TextView) findViewById(R.id.tv_anchor_nickname);
		mIvAnchorSex = (ImageView) findViewById(R.id.iv_sex);
		mRoomInfoTv = (TextView) findViewById(R.id.tv_room_info);
		mRoomRankTv = (TextView) findViewById(R.id.tv_room_rank);

		mLvChat = (ListView) findViewById(R.id.lv_chat);
		mIvScrollBottom = (ImageView) findViewById(R.id.iv_scroll_bottom);
		mIvScrollBottom.setOnClickListener(this);
		mEtChat = (EditText) findViewById(R.id.et_chat);
		mIBtnChatSend = (ImageButton) findViewById(R.id.btn_chat_send);

		mIBtnChatSend.setOnClickListener(this);
		mIgbVerManagement = (ImageButton) findViewById(R.id.igb_management);
		mIgbVerManagement.setOnClickListener(this);
		mBtnHotWord = (ImageButton) findViewById(R.id.btn_hot_word);
		mBtnHotWord.setOnClickListener(this);
		/**
		 * 宝箱按钮
		 */
		mIgbChest = (ImageButton) findViewById(R.id.igb_chest);
		mUploadProgress = (RoundProgressBar) findViewById(R.id.upload_progress);
		mTvChestTime = (TextView) findViewById(R.id.tv_chest_time);
		mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.img_gift);
		mSimpleDraweeView.setVisibility(View.GONE);
		// These are the gift image's original layout params, taken while the view is still hidden.
		mGifLayoutParams = mSimpleDraweeView.getLayoutParams();

		mEtChat.addTextChangedListener(mEtChatWatcher);

		// 初始化聊天adapter
		mChatAdapter = new LiveChatAdapter2(this, false, this);
		mChatAdapter.setGiftManager(mGiftManager);
		mLvChat.setAdapter(mChatAdapter);

		initHotWordPop();

		initHotWordPop();
		initAuthorityPop();

		mLvChat.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean isLastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Auto-scroll on new messages only while the list rests at the bottom; anywhere
				// else it switches to normal mode so arriving messages don't pull the reader away.
				if (scrollState == SCROLL_STATE_IDLE && isLastItem) {
					mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				} else {
					mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True only when the last row is on screen, e.g. first 40 + visible 10 == total
				// 50.
				isLastItem = firstVisibleItem + visibleItemCount == totalItemCount;
				// The jump-to-bottom button appears only when more than 20 rows lie past the first
				// visible one and the end is off screen. With total 50, first 10 and 8 visible, 50
				// > 30 and 18 != 50, so it shows.
				if (totalItemCount > (firstVisibleItem + 20) && !isLastItem) {
					mIvScrollBottom.setVisibility(View.VISIBLE);
				} else {
					mIvScrollBottom.setVisibility(View.GONE);
				}
			}
		});

		mIgbVerGift = (ImageButton) findViewById(R.id.igb_gift);
		mIgbVerGift.setOnClickListener(this);
		mIgbConference = (ImageButton) findViewById(R.id.igb_conference);
		mIgbConference.setOnClickListener(this);

		mDivideView = findViewById(R.id.divider);
		mLlChatInput = (LinearLayout) findViewById(R.id.ll_chat_input);

		mEtChat.setOnEditorActionListener(mEditorActionListener);

		mGiftContentView = (RelativeLayout) findViewById(R.id.rl_gift_content);
		mGiftManager.setGifImageContent(mGiftContentView);
		mLvGiftAnim = (LinearLayout) findViewById(R.id.ll_gift_anim_layer);
		mGiftAnimAdpater = new GiftAnimAdapter(mContext, mLvGiftAnim);

		mTvGiftTotal = (TextView) findViewById(R.id.tv_total_gift);
		mRlRoomInfo = (RelativeLayout) findViewById(R.id.rl_room_info);
		mTvRoomInfoHandle = (ImageButton) findViewById(R.id.ibtn_room_info_handle);

		final Runnable roomInfoDisapear = new Runnable() {
			@Override
			public void run() {
				// The panel and its handle slide up by the panel's measured height at run time,
				// hiding the panel completely.
				int measuredHeight = mRlRoomInfo.getMeasuredHeight();

				ViewHelper.setTranslationY(mTvRoomInfoHandle, -measuredHeight);
				ViewHelper.setTranslationY(mRlRoomInfo, -measuredHeight);
				mTvRoomInfoHandle.setImageResource(R.drawable.room_info_handle_down);
			}
		};
		// The room info hides by itself 5 seconds after setup; a touch on the handle cancels this
		// and a reopen schedules it again.
		mRlRoomInfo.postDelayed(roomInfoDisapear, 5000);

		mTvRoomInfoHandle.setOnTouchListener(new View.OnTouchListener() {

			private float lastY;
			private float nextY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int roomInfoHeight = mRlRoomInfo.getMeasuredHeight();
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						lastY = event.getRawY();
						// The pending auto-hide is dropped so it cannot fire in the middle of a
						// drag. Returning true keeps the MOVE and UP events coming to this
						// listener.
						mRlRoomInfo.removeCallbacks(roomInfoDisapear);
						return true;
					case MotionEvent.ACTION_MOVE:
						float distanceY = lastY - event.getRawY();
						// nextY is clamped to 0..roomInfoHeight, so the translation stays between
						// -height (fully hidden) and 0 (fully shown).
						nextY = v.getY() - distanceY;
						if (nextY < 0) {
							nextY = 0;
						} else if (nextY > roomInfoHeight) {
							nextY = roomInfoHeight;
						}
						ViewHelper.setTranslationY(v, -roomInfoHeight + nextY);
						ViewHelper.setTranslationY(mRlRoomInfo, -roomInfoHeight + nextY);
						// The reference point moves on every event, so each MOVE applies only the
						// distance since the last one.
						lastY = event.getRawY();
						break;
					case MotionEvent.ACTION_UP:
						// The panel snaps by the half-way mark, using integer division. With a
						// height of 200, a nextY of 90 hides it and 100 shows it. nextY keeps its
						// value from the most recent MOVE.
						if (nextY < roomInfoHeight / 2) {
							ViewHelper.setTranslationY(v, -roomInfoHeight);
							ViewHelper.setTranslationY(mRlRoomInfo, -roomInfoHeight);
							mTvRoomInfoHandle.setImageResource(R.drawable.room_info_handle_down);
						} else {
							ViewHelper.setTranslationY(v, 0);
							ViewHelper.setTranslationY(mRlRoomInfo, 0);
							// Reopening the panel restarts the 5 second auto-hide.
							mRlRoomInfo.postDelayed(roomInfoDisapear, 5000);
							mTvRoomInfoHandle.setImageResource(R.drawable.room_info_handle_up);
						}
						break;

				}
				// MOVE and UP return false; only ACTION_DOWN consumes its event.
				return false;
			}
		});
		mRlAnthroityLayer = (RelativeLayout) findViewById(R.id.rl_anthroity_guide_layer);
		mRlAnthroityLayer.setOnClickListener(this);
		mRlAnthroityLayer.setVisibility(View.GONE);

		initMarquee();
	}

	/**
	 * mScreenWidth must be set before this runs, since the marquee takes it once here.
	 */
	private void initMarquee() {
		mGiftMarquee = (GlobalGiftMarquee) findViewById(R.id.marquee_global_gift);
		mGiftMarquee.setScreenWidth(mScreenWidth);
		mGiftMarquee.setCallBack(this);
	}

	/**
	 * Loads the anchor's honours page into the rlv_anchor_honour container. mLiveInfo must be
	 * non-null. replace() swaps out any fragment already there. commit() throws if it is called
	 * after the activity has saved its state.
	 */
	private void initAnchorHonourView() {
		mRlvAnchorHonour = (FrameLayout) findViewById(R.id.rlv_anchor_honour);
		String url = Constants.WAP_HOST + "/mobile/honors?anchor_id=" + mLiveInfo.getAnchor_id();
		WebViewFragment mPlayerPageGiftFragment = WebViewFragment.newInstance(url);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.rlv_anchor_honour, mPlayerPageGiftFragment);
		transaction.commit();
	}

	/**
	 * Runs its setup only once: while mDanmakuView is non-null, later calls do nothing. The view
	 * is added on top of mVideoFrameLayout at full size, which needs mVideoFrameLayout to be set.
	 */
	private void initDanmaku() {
		if (mDanmakuView == null) {
			mDanmakuView = new DanmakuView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.width = FrameLayout.LayoutParams.MATCH_PARENT;
			params.height = FrameLayout.LayoutParams.MATCH_PARENT;
			mDanmakuView.setLayoutParams(params);
			mVideoFrameLayout.addView(mDanmakuView);
			mDanmakuContext = DanmakuContext.create();

			mDanmakuContext.setDanmakuStyle(2, 3.0F).setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter)
					.setDuplicateMergingEnabled(false)
					.setMaximumVisibleSizeInScreen(20);
			if (mDanmakuView != null) {
				mParser = createParser(null);
				mDanmakuView.setCallback(new DrawHandler.Callback() {
					@Override
					public void updateTimer(DanmakuTimer timer) {
					}

					@Override
					public void drawingFinished() {
					}

					@Override
					public void danmakuShown(BaseDanmaku danmaku) {

					}

					@Override
					public void prepared() {

						if (mDanmakuView != null) {
							// Playback starts only from prepared(), after prepare() below has
							// finished, and is skipped if the view has been cleared by then.
							mDanmakuView.start();
						}
					}

				});
				mDanmakuView.prepare(mParser, mDanmakuContext);
				mDanmakuView.showFPS(false);
				mDanmakuView.enableDanmakuDrawingCache(true);
				mDanmakuView.show();
			}
		}
	}
}
