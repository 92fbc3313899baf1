package com.ixsatro.live.activity;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.KuPlays.common.utils.LogUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.GiftEffect;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.view.AutoScrollTextView;
import com.ixsatro.common.view.KeyboardListenRelativeLayout;
import com.ixsatro.common.view.RoundProgressBar;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.common.widget.SyncNavigationBlackBar;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.live.adapter.HorGiftAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.LiveHorFunctionAdapter;
import com.ixsatro.live.gift.PopularityManager;
import com.ixsatro.live.view.GlobalGiftMarquee;
import com.ixsatro.live.view.OpenChestView;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.ixsatro.video.adapter.LiveAnchorVideoRecyclerAdapter;
import com.talmeria.ksl.R;
import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;

public class LiveVideoActivity extends BasePlayerActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback,LiveHouseAuthorityDialog.AuthorityCallBack,
		LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack,
		LiveChatAdapter2.ChatItemNameClick,GlobalGiftMarquee.HideMarqueeCallback{

	private ImageButton mShareBtn, mMax, mBarrageBtn, mIgbConference,
			mIgbVerGift;

	private ImageButton mIbtnHorGift;



	private LinearLayout ll_navigation;
	private LinearLayout mLlNavigationContent;
	private LinearLayout mLlInterval;
	private SyncNavigationBlackBar navigationLayout;

	private final int[] buttonTexts = {R.string.live_room_str, R.string.anchor_desc, R.string.live_honour_str};
	private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};
	private final int[] textIds = {R.id.navigation_bar_text_1, R.id.navigation_bar_text_2, R.id.navigation_bar_text_3};
	private View.OnClickListener mNavigationListener = new NavigationListener();



	private View mLlWithFous;
	private TextView mFousCountTv;
	private WithFousButton mWithFousButton;

	private FrameLayout mFlContent;
	private LinearLayout mLiveOperateBarLayout;
	private ImageButton mIbtnPlayerRotaten, mIgbChest, mIbtnHorChest;
	private RoundProgressBar mUploadProgress, mUploadProgressHor;


	private RelativeLayout mRlBottomControl;

	private FrameLayout mFlVerControl;

	private RelativeLayout mRlHorTopControl;


	private YRecyclerView mYRvAnchorVideo;
	private LiveAnchorVideoRecyclerAdapter mAnchorVideoAdapter;

	private RatioFrameLayout mVideoFrameLayout;

	private ImageView headerImg, mSexImg, mVideoHeaderLeftImg,
			mVideoHeaderRightImg, mIvHeaderOtherRight;

	private TextView mNickNameTv, mCatNameTv, mContentTv,
			mTvAnchorHouseId, mTvAnchorVideos,tv_the_wheat;

	private AutoScrollTextView mTvVideoTitle;


	private LiveInfo mLiveInfo;
    private User loginUser;
	private SimpleDraweeView mSimpleDraweeView;
	private DraweeController mVolcanoController;
	private DraweeController mSeaStarController;
	private DraweeController mPoseidonController;

	/**
	 * 0 when no effect is playing; showGiftEffects compares new gift ids against it.
	 */
	private int playingGiftId;
	private int mShowGiftTime = 3500;// 礼物播放时间,3.5秒
	private ArrayList<GiftEffect> products;
	private RelativeLayout mRlUSerItem;
	private boolean mDestory;

	private TextView mTvChestTime;
	private TextView mTvChestTimeHor;
	private TextView mTvOpenChestTip;



	private PopularityManager mPopularityManager;

	private CheckBox mLiveNotifyCheckbox;
	private LinearLayout mLiveNotifyLayout;


	private OpenChestView mOpenChestView;



	/*login user 的 Anchor Id 和 自己主播的id相等 不允许送礼物*/
	private void checkSendGiftAndOctopusEnabled(){
		if(mLiveInfo!=null){
			int anchorId=mLiveInfo.getAnchor_id();
			int login_anchor_id=0;
			if(loginUser!=null){
				login_anchor_id=loginUser.getAnchor_id();
			}
			// The anchorId > 0 check keeps a room without an anchor id from matching a logged-out
			// user, whose id stays 0.
			if (anchorId>0&& anchorId==login_anchor_id) {
				mIgbVerGift.setEnabled(false);
				mIbtnHorGift.setEnabled(false);
			}else if(mPopularityManager.canUsePopulairty()){
			}

		}

	}



	/**
	 * Takes the oldest queued effect first. Show time arrives in seconds and is stored in ms, e.g.
	 * 5 becomes 5000.
	 */
	private void playGiftEffects() {
		int size = products.size();
		if (size > 0) {
			GiftEffect giftEffect = products.remove(0);
			playingGiftId = giftEffect.getGiftId();
			int showTime = giftEffect.getShowTime();
			mShowGiftTime = showTime * 1000;
			if (mSimpleDraweeView.getVisibility() == View.GONE) {
				mSimpleDraweeView.setVisibility(View.VISIBLE);
				mSimpleDraweeView.bringToFront();
			}
			if (playingGiftId == 43) {
				mSimpleDraweeView.setController(mVolcanoController);
			} else if (playingGiftId == 39) {
				mSimpleDraweeView.setController(mSeaStarController);
			} else if (playingGiftId == 46) {
				mSimpleDraweeView.setController(mPoseidonController);
			} else {
				mSimpleDraweeView.setVisibility(View.GONE);
				playingGiftId = 0;
			}
		} else {
			// An empty queue leaves the same idle state: view GONE and playingGiftId 0.
			mSimpleDraweeView.setVisibility(View.GONE);
			playingGiftId = 0;
		}

	}

	/**
	 * Queues the effect unless it repeats the last queued entry, or, when the queue is empty, the
	 * effect now playing. A burst of the same gift therefore collapses into one entry.
	 */
	private void showGiftEffects(int giftId, Product p) {
		int size = products.size();
		if (size > 0) {
			// Only the tail is compared, so a sequence A, B, A still queues A twice.
			GiftEffect giftEffect = products.get(size - 1);
			int oldGiftId = giftEffect.getGiftId();
			if (oldGiftId != giftId) {
				GiftEffect GiftEffect = new GiftEffect(giftId,
						p.getGift_interval_time());
				products.add(GiftEffect);
			}

		} else {
			// With an empty queue, the comparison is against the playing gift; 0 in playingGiftId
			// means nothing is playing.
			if (playingGiftId != giftId) {
				GiftEffect GiftEffect = new GiftEffect(giftId,
						p.getGift_interval_time());
				products.add(GiftEffect);
			}
		}

		// GONE means no effect is showing, so playback starts now. While the view is visible, the
		// new entry only waits in products.
		if (mSimpleDraweeView.getVisibility() == View.GONE) {
			playGiftEffects();
		}
	}


	/**
	 * Null or empty text is never sent as danmaku.
	 */
	private void sendDanmuWithChatBody(String nickName, String info) {
		if (!TextUtils.isEmpty(info)) {
			sendDanmaku(nickName, info, 0);
		}
	}

	private void initView() {


		KeyboardListenRelativeLayout ll_root_content = (KeyboardListenRelativeLayout) findViewById(R.id.ll_root_content);
		ll_root_content.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				// -3: keyboard hidden
				if (state == -3) {
					mIgbConference.setVisibility(View.GONE);
				}
			}
		});



		ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
		mLlNavigationContent = (LinearLayout) findViewById(R.id.ll_navigation_content);
		mLlInterval = (LinearLayout) findViewById(R.id.ll_interval);
		// buttonTexts, ids and textIds are read by index as one tab each. They must keep the same
		// length and order.
		navigationLayout = new SyncNavigationBlackBar(this, buttonTexts, ids,
				0, true, textIds);
		navigationLayout.setOnClickListener(mNavigationListener);
		LinearLayout navigationBar = navigationLayout.getFixedLinearHeader();
		ll_navigation.addView(navigationBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		mLlWithFous = findViewById(R.id.ll_with_fous);
		mLlWithFous.setOnClickListener(this);


		mFousCountTv = (TextView) findViewById(R.id.tv_fous_count);
		mWithFousButton = (WithFousButton) findViewById(R.id.with_fous_bt);

        mFlContent = (FrameLayout) findViewById(R.id.fl_content);


		mRlBottomControl = (RelativeLayout) findViewById(R.id.rl_bottom_control);
		initAnchorInteractView();
		initRecycleView();
		initAnchorHonourView();


		initVerPlayerLayerView();
		initHorPlayerLayerView();


		// OpenChestView receives the chest buttons, progress bars and text views as they are at
		// this point, so it is built after the init helpers above.
		mOpenChestView = new OpenChestView(this);
		mOpenChestView.setView(mIgbChest, mUploadProgress, mIbtnHorChest,mUploadProgressHor,mTvChestTime,mTvChestTimeHor,mTvOpenChestTip);
		mOpenChestView.setmYbXdUpdateCallBack(new OpenChestView.YbXdUpdateCallBack() {
			@Override
			public void update() {
				// Each chest update from OpenChestView refreshes the shown balances through
				// refreshYbXd.
				refreshYbXd();
			}
		});

		// Calls the base version directly, bypassing any override in this class.
		super.showControls();

        // Applies the layout for the current orientation once all views are looked up.
        screensSwitch(isLandscapeScreen());

	}






	/**
	 * Does nothing once mDestory is set. With h = 100dp at density 2, h is 200px; the frame is at
	 * least 300px tall and the toast sits 300px above the bottom.
	 */
	private void showPopularIncreaseAnim() {
		if (!mDestory) {
			int h = com.ixsatro.common.utils.AndroidUtils.dip2px(mContext, 100);
			ImageView iv = new ImageView(mContext);
			iv.setAdjustViewBounds(true);
			iv.setImageResource(R.drawable.popular_increase_100);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			FrameLayout fl = new FrameLayout(mContext);
			// The extra half of h leaves room inside the frame for the image to rise h above its
			// bottom-aligned start.
			fl.setMinimumHeight((int) (h * 1.5));
			fl.addView(iv, lp);

			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator transitionYAnim = ObjectAnimator.ofFloat(iv, "translationY",
					-h);

			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(iv, "alpha", 0);
			alphaAnim.setStartDelay(1000);
			animatorSet.playTogether(transitionYAnim);
			animatorSet.playTogether(alphaAnim);
			animatorSet.setInterpolator(AnimationUtils.loadInterpolator(this,
					android.R.anim.decelerate_interpolator));
			// This duration applies to both animators, so with its 1000 ms delay the fade runs
			// from 1000 to 3000 ms while the rise runs from 0 to 2000 ms.
			animatorSet.setDuration(2000);

			// A Toast carries the view, so the animation floats above the activity's own layout.
			Toast me = new Toast(getApplicationContext());
			me.setView(fl);
			me.setDuration(Toast.LENGTH_LONG);
			me.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					(int) (h * 1.5));
			me.show();
			animatorSet.start();
		}
	}



	/**
	 * mLiveInfo must already be set, since the header reads its video count.
	 */
	private void initRecycleView() {
		mYRvAnchorVideo = (YRecyclerView) findViewById(R.id.anchor_video_recyclerview);
		mYRvAnchorVideo.setLayoutManager(new LinearLayoutManager(mContext));
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.live_anchor_video_layout, null);
		mYRvAnchorVideo.addHeaderView(v);
		mYRvAnchorVideo.addItemDecoration(new SpaceItemDecoration(
				com.ixsatro.common.utils.AndroidUtils.dip2px(mContext, 10)));
		mAnchorVideoAdapter = new LiveAnchorVideoRecyclerAdapter(mContext);
		mYRvAnchorVideo.setAdapter(mAnchorVideoAdapter);
		// The list starts hidden.
		mYRvAnchorVideo.setVisibility(View.GONE);
		// Both refresh directions end the loading state at once, so pulling never loads more
		// items.
		mYRvAnchorVideo.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				mYRvAnchorVideo.loadMoreComplete();
			}

			@Override
			public void onPullUpToRefresh() {
				mYRvAnchorVideo.loadMoreComplete();
			}
		});

		mNickNameTv = (TextView) v.findViewById(R.id.nickNameTv);

		mNickNameTv.setTextColor(getResources().getColor(R.color.black));

		mCatNameTv = (TextView) v.findViewById(R.id.tv_cat_name);
		mContentTv = (TextView) v.findViewById(R.id.tv_content);

		headerImg = (ImageView) v.findViewById(R.id.headImg);
		mSexImg = (ImageView) v.findViewById(R.id.sex_img);

		mTvAnchorHouseId = (TextView) v.findViewById(R.id.tv_anchor_id);
		tv_the_wheat= (TextView) v.findViewById(R.id.tv_the_wheat);//上麦文字点击按钮

		mRlUSerItem = (RelativeLayout) v.findViewById(R.id.user_item);
		mRlUSerItem.setOnClickListener(this);


		mTvAnchorVideos = (TextView) v.findViewById(R.id.tv_anchor_videos);
		mTvAnchorVideos.setText(getString(
				R.string.num_of_videos,
				StringUtils.getShortString(
						mContext,
						StringUtils.toLong(mLiveInfo.getV_count()).longValue())));

		mLiveNotifyLayout = (LinearLayout) v
				.findViewById(R.id.live_notify_layout);// 直播主播开播通知
		mLiveNotifyCheckbox = (CheckBox) v
				.findViewById(R.id.live_notify_anchor_checkbox);
		mLiveNotifyCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// isPressed is false for setChecked calls made in code, so only a real tap
						// sends the push-switch request.
						if (buttonView.isPressed())
							liveNotifyCheckboxChange(isChecked);
					}
				});

	}

	/**
	 * The notify switch is shown only for a logged-in user whose focus state passes
	 * isUserFocusAnchor. Even then it stays hidden until the server call succeeds.
	 */
	private void initLiveNotifyCheckbox() {
		LogUtils.d("liveVideo", "initLiveNotifyCheckbox!!");

		User loginUser = Controller.getInstance(getApplicationContext())
				.getUser();
		if (loginUser == null) {
			LogUtils.d("liveVideo", "loginUser == null");
			mLiveNotifyLayout.setVisibility(View.GONE);
			mLiveNotifyCheckbox.setClickable(false);
			mLiveNotifyCheckbox.setChecked(false);

		} else {
			if (!isUserFocusAnchor()) {
				LogUtils.d("liveVideo", "isUserFocusAnchor = true");
				mLiveNotifyLayout.setVisibility(View.GONE);
				mLiveNotifyCheckbox.setClickable(false);
				mLiveNotifyCheckbox.setChecked(false);

			} else {
				LogUtils.d("liveVideo", "isUserFocusAnchor = false");

				mRequest.getPushSwitchByAnchorId(loginUser.getUid(),
						mLiveInfo.getAnchor_id(),
						new ResultCallback<SimpleResult>() {
							public void onCallback(SimpleResult result) {
								LogUtils.e("liveVideo",
										"getPushSwitchByAnchorId result = "
												+ result);
								if (result.isSuccess()) {
									// A result of "0" is shown as checked; any other value shows
									// unchecked.
									boolean isCheck = result.getResult_data()
											.equals("0");
									LogUtils.e("liveVideo",
											"getPushSwitchByAnchorId isCheck = "
													+ isCheck);

									mLiveNotifyLayout
											.setVisibility(View.VISIBLE);
									mLiveNotifyCheckbox.setClickable(true);
									mLiveNotifyCheckbox.setChecked(isCheck);
								}
							}

						});
			}

		}

	}

	/**
	 * The checkbox stays unclickable while the request is in flight and is re-enabled in the
	 * callback whatever the result, so taps cannot overlap.
	 */
	private void liveNotifyCheckboxChange(boolean isChecked) {
		LogUtils.d("liveVideo", "liveNotifyCheckboxChange isChecked = "
				+ isChecked);
		User loginUser = Controller.getInstance(getApplicationContext())
				.getUser();
		if (loginUser == null) {
			LogUtils.d("liveVideo",
					"liveNotifyCheckboxChange loginUser == null ");
		} else {
			if (isUserFocusAnchor()) {
				mLiveNotifyCheckbox.setClickable(false);
				mRequest.setPushSwitchByAnchorId(isChecked,
						loginUser.getUid(), mLiveInfo.getAnchor_id(),
						new ResultCallback<SimpleResult>() {
							public void onCallback(SimpleResult result) {
								LogUtils.d("liveVideo",
										"setPushSwitchByAnchorId onCallback  result = "
												+ result);
								mLiveNotifyCheckbox.setClickable(true);

							}
						});
			} else {
				LogUtils.e("liveVideo",
						"liveNotifyCheckboxChange isUserFocusAnchor == false ");
				mLiveNotifyLayout.setVisibility(View.GONE);
				mLiveNotifyCheckbox.setClickable(false);
				// No request is sent here, so the box is put back to its state before the tap.
				mLiveNotifyCheckbox.setChecked(!isChecked ? true : false);
			}
		}

	}

	/**
	 * True only for focus states 1 and 4.
	 */
	private boolean isUserFocusAnchor() {
		int focus_user_state = mLiveInfo.getFocus_user_state();
		if (focus_user_state == 1
				|| focus_user_state == 4) {
			return true;
		}

		return false;
	}



	private void initVerPlayerLayerView() {
		mVideoHeaderLeftImg = (ImageView) findViewById(R.id.video_header_left_img);
		mVideoHeaderRightImg = (ImageView) findViewById(R.id.video_header_right_img);
		mIvHeaderOtherRight = (ImageView) findViewById(R.id.video_header_other_right_img);
		mTvVideoTitle = (AutoScrollTextView) findViewById(R.id.video_header_mid_title_tv);
		mMax = (ImageButton) findViewById(R.id.live_video_max);

		mLiveOperateBarLayout = (LinearLayout) findViewById(R.id.ll_operate_bar);

		mIbtnPlayerRotaten = (ImageButton) findViewById(R.id.player_rotation);
		mIbtnPlayerRotaten.setOnClickListener(this);

        mFlVerControl = (FrameLayout) findViewById(R.id.fl_ver_control);
		mRlHorTopControl = (RelativeLayout) findViewById(R.id.rl_hor_top_control);


		mVideoFrameLayout = (RatioFrameLayout) findViewById(R.id.video_frame_layout);


        mVideoHeaderLeftImg.setOnClickListener(mPlayBtnClickListener);
		mVideoHeaderRightImg.setOnClickListener(mPlayBtnClickListener);
		mIvHeaderOtherRight.setOnClickListener(mPlayBtnClickListener);
		mMax.setOnClickListener(mPlayBtnClickListener);


		mBarrageBtn = (ImageButton) findViewById(R.id.barrage_checkbox);
		// 分享
		mShareBtn = (ImageButton) findViewById(R.id.ib_share);
		mShareBtn.setOnClickListener(this);
		// 屏幕弹幕
		mBarrageBtn.setSelected(true);
		mBarrageBtn.setOnClickListener(mPlayBtnClickListener);

		// A tap on the video brings back the controls; in landscape it also hides the keyboard.
		mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showControls();
                if(isLandscapeScreen()){
                    com.ixsatro.common.utils.AndroidUtils.hideKeyboard(LiveVideoActivity.this);
                }
			}
		});

	}

}
