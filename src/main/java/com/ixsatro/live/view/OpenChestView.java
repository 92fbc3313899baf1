/*
 * Drives the live-room treasure chest: watched time counts toward the task's interval, the
 * remaining time and a progress ring are shown on the portrait or landscape chest, and a click
 * after the interval submits the task and shows the reward. setView must come before setLiveTask,
 * because start and updateTime write to those views. All timing runs through one Handler:
 * COUNT_DOWN ticks every 100 ms, SHOW_TIP hides the tip and CHEST_SHAKE repeats the shake every 10
 * s. exit stores the watched time per user in a WatchTask, and start resumes from it.
 */
package com.ixsatro.live.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveTaskFinishResult;
import com.ixsatro.common.model.LiveReward;
import com.ixsatro.common.model.LiveTask;
import com.ixsatro.common.model.LiveTaskFinish;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.UserRewardInfo;
import com.ixsatro.common.model.WatchTask;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.common.view.RoundProgressBar;
import com.ixsatro.dashen.Controller;
import com.ixsatro.live.widget.BoundPhoneDialog;
import com.ixsatro.live.widget.RewardChestDialog;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 开宝箱点击
 * 
 */
public class OpenChestView implements View.OnClickListener {
	private static final int COUNT_DOWN = 1;
	private static final int SHOW_TIP = 2;
	private static final int VERTICAL_AND_HORIZONTAL = 3;
	/**
	 * 宝箱摇动
	 */
	private static final int CHEST_SHAKE = 4;
	private BaseActivity mActivity;
	private Controller mController;
	private LiveTask liveTask;
	private boolean mIsVertical = true;
	private ImageButton mIgbChest;
	private RoundProgressBar mUploadProgress;
	private ImageButton mIbtnHorChest;
	private RoundProgressBar mUploadProgressHor;
	private TextView mTvChestTime;
	private TextView mTvChestTimeHor;
	private BoundPhoneDialog mBoundPhoneDialog;
	private RewardChestDialog mRewardChestDialog;
	private YbXdUpdateCallBack mYbXdUpdateCallBack;
	/**
	 * Seconds watched toward the current chest, grown 0.1 per tick; a click opens the chest only
	 * once this reaches the interval.
	 */
	private float currentTime;
	private int mTime;
	private WatchTask task;
	/**
	 * True while a submit request is pending, so repeated clicks send one request; the callback
	 * clears it.
	 */
	private boolean mBack = false;
	/**
	 * Last whole number of remaining seconds written to the label, so the text changes once per
	 * second rather than on every tick.
	 */
	private int mCurTime = -1;
	private TextView mTvOpenChestTip;

	public OpenChestView(BaseActivity activity) {
		mActivity = activity;
		mController = Controller.getInstance(mActivity.getApplicationContext());
	}

	/**
	 * 
	 * @param chest
	 *            竖屏宝箱
	 * @param chestTime
	 *            竖屏宝箱时间
	 * @param horChest
	 *            横屏宝箱
	 * @param chestTimeHor
	 *            横屏宝箱时间
	 * 
	 */
	public void setView(ImageButton chest, RoundProgressBar uploadprogress,
			ImageButton horChest, RoundProgressBar uploadprogressHor,
			TextView chestTime, TextView chestTimeHor, TextView openChestTip) {
		mIgbChest = chest;
		mUploadProgress = uploadprogress;
		mIbtnHorChest = horChest;
		mUploadProgressHor = uploadprogressHor;
		mTvChestTime = chestTime;
		mTvChestTimeHor = chestTimeHor;
		mTvOpenChestTip = openChestTip;
		// Each ring is sized to its chest button so it overlays the button.
		setWidthHeight(mIgbChest, mUploadProgress);
		setWidthHeight(mIbtnHorChest, mUploadProgressHor);
		mIgbChest.setOnClickListener(this);
		mIbtnHorChest.setOnClickListener(this);
	}

	private void start() {
		if (liveTask != null) {
			// Only status 2 with the current step not past the total starts counting; anything
			// else shows both chests selected and grey, with the finished text and empty rings.
			if (liveTask.getTask_status() == 2
					&& liveTask.getCurrent_task() <= liveTask.getTotal_task()) {

				task = findMyWatchTask();
				if (task != null) {
					String now = StringUtils.getFormatwDate(liveTask
							.getStart_time());
					// Saved time is resumed only for the same step and the same formatted start
					// date; a record for step 2 while the task is on step 3 restarts at 0.
					if (task.getCurrent_task() == liveTask.getCurrent_task()
							&& task.getDate().equals(now)) {
						currentTime = task.getLooked_time();
					} else {
						currentTime = 0;
					}
				} else {
					currentTime = 0;
				}
				handler.sendEmptyMessageDelayed(COUNT_DOWN, 100L);
			} else {
				mTvChestTime.setText(R.string.task_have_finish);
				mTvChestTimeHor.setText(R.string.task_have_finish);
				mIgbChest.setSelected(true);
				mTvChestTime.setTextColor(mActivity.getResources().getColor(
						R.color.color_999999));
				mIbtnHorChest.setSelected(true);
				mTvChestTimeHor.setTextColor(mActivity.getResources().getColor(
						R.color.color_999999));
				mUploadProgress.setProgress(0);
				mUploadProgressHor.setProgress(0);
			}
		}
	}

	private void setWidthHeight(ImageButton chest,
			RoundProgressBar uploadprogress) {
		ViewGroup.LayoutParams layoutParams = uploadprogress.getLayoutParams();
		// UNSPECIFIED specs measure the button at its natural size, before any layout pass.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		chest.measure(w, h);
		layoutParams.width = chest.getMeasuredWidth();
		layoutParams.height = chest.getMeasuredHeight();
		uploadprogress.setLayoutParams(layoutParams);
	}

	private void updateTime(boolean isSend, boolean isShake) {
		if (liveTask != null && liveTask.getTask_status() == 2) {
			// Percentage of the interval; with an interval of 300 and 75 watched, progress is 25
			// and the label shows the remaining 225 seconds.
			int progress = (int) (currentTime * 100 / liveTask
					.getInterval_time());
			float offset = liveTask.getInterval_time() - currentTime;
			if (offset > 0) {
				if (mCurTime != (int) offset) {
					mCurTime = (int) offset;
					String time = AndroidUtils.secToString((int) offset);
					// Only the views of the current orientation are updated.
					if (mIsVertical) {
						mTvChestTime.setText(time);
					} else {
						mTvChestTimeHor.setText(time);
					}
				}
				if (mIsVertical) {
					mUploadProgress.setProgress(progress);
				} else {
					mUploadProgressHor.setProgress(progress);
				}
				// The orientation path passes false, so a refresh never starts a second tick
				// chain.
				if (isSend) {
					handler.sendEmptyMessageDelayed(COUNT_DOWN, 100L);
				}
			} else {
				// Time is up: ticking stops, the ring is full and the label shows the open text.
				handler.removeMessages(COUNT_DOWN);
				if (mIsVertical) {
					mUploadProgress.setProgress(100);
					mTvChestTime.setText(R.string.open_chest_box);
				} else {
					mUploadProgressHor.setProgress(100);
					mTvChestTimeHor.setText(R.string.open_chest_box);
				}
				if (isShake) {
					shake();
				}

			}

		}
	}

	private void shake() {
		Animation shake = AnimationUtils.loadAnimation(mActivity,
				R.anim.shake);
		shake.setInterpolator(new CycleInterpolator(2));
		if (mIsVertical) {
			mIgbChest.startAnimation(shake);
		} else {
			mIbtnHorChest.startAnimation(shake);
		}
		// Re-posts itself every 10 s until onPause, or a click that submits, removes CHEST_SHAKE.
		handler.sendEmptyMessageDelayed(CHEST_SHAKE, 10000L);
	}

	/**
	 * Returns the first saved record for the logged-in user, or null if there is no user or no
	 * record.
	 */
	private WatchTask findMyWatchTask() {
		WatchTask task = null;
		User loginUser = mController.getUser();
		if (loginUser != null) {
			final Class<WatchTask> c = WatchTask.class;
			int userId = loginUser.getUid();
			List<WatchTask> myList = WatchTask.find(c, "USERID = ?",
					String.valueOf(userId));
			if (myList != null && myList.size() > 0) {
				task = myList.get(0);
			}
		}
		return task;
	}

	@Override
	public void onClick(View v) {
		Util.mobclickAgent(mActivity.mContext, "click_liveroom_taskgift");
		// Status 0 and 1 each show their own tip, as does clicking before the interval; a user
		// with an empty mobile number gets the bind-phone dialog instead of a submit.
		if (mActivity.checkLogin() && liveTask != null) {
			if (liveTask.getTask_status() == 0) {// 过期
				showTip(R.string.task_chest_is_over);
			} else if (liveTask.getTask_status() == 1) {// 已提交
				showTip(R.string.task_chest_opend);
			} else if (currentTime < liveTask.getInterval_time()) {
				showTip(R.string.open_chest_send_xd);
			} else {
				User loginUser = mController.getUser();
				if (TextUtils.isEmpty(loginUser.getMobile())) {
					if (mBoundPhoneDialog == null) {
						mBoundPhoneDialog = new BoundPhoneDialog(mActivity);
					}
					mBoundPhoneDialog.showByDirect(mIsVertical);
				} else {
					handler.removeMessages(CHEST_SHAKE);
					submitTask();
				}
			}
		}
	}

	private void showTip(int messsage) {
		mTvOpenChestTip.setText(messsage);
		mTvOpenChestTip.setVisibility(View.VISIBLE);
		// Re-posting SHOW_TIP keeps each new tip visible for 2 s from the latest call.
		handler.removeMessages(SHOW_TIP);
		handler.sendEmptyMessageDelayed(SHOW_TIP, 2000L);
	}

	public void setmIsVertical(boolean mIsVertical) {
		this.mIsVertical = mIsVertical;
		// Goes through the handler so the newly shown orientation gets its label and ring
		// refreshed once.
		handler.sendEmptyMessage(VERTICAL_AND_HORIZONTAL);
	}

	public void setLiveTask(LiveTask liveTask) {
		// A null task is ignored and the previous one kept; without a logged-in user no countdown
		// starts.
		if (liveTask != null) {
			this.liveTask = liveTask;
			User user = mController.getUser();
			if (user != null) {
				start();
			} else {
				mTvChestTime.setText(R.string.open_chest_box);
				mTvChestTimeHor.setText(R.string.open_chest_box);
			}
		}
	}

	private void submitTask() {
		if (mBack) {
			return;
		}
		Request mRequest = Request.getInstance(mActivity.getApplicationContext());
		User loginUser = mController.getUser();
		if (loginUser != null) {
			mBack = true;
			mRequest.submitTask(loginUser.getUid(), liveTask.getTask_id(),
					callback);
		}

	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COUNT_DOWN:
				// 0.1 matches the 100 ms between ticks; time while paused is not counted.
				currentTime += 0.1;
				updateTime(true, true);
				break;
			case SHOW_TIP:
				mTvOpenChestTip.setVisibility(View.GONE);
				break;
			case VERTICAL_AND_HORIZONTAL:
				updateTime(false, false);
				break;
			case CHEST_SHAKE:
				shake();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Whatever the outcome, mBack is reset at the end; on success the returned task replaces the
	 * current one and start runs again, beginning the next step or showing the finished state.
	 */
	private ResultCallback<LiveTaskFinishResult> callback = new ResultCallback<LiveTaskFinishResult>() {
		@Override
		public void onCallback(LiveTaskFinishResult result) {
			if (result.isSuccess()) {
				LiveTaskFinish liveTaskFinish = result.getLiveTaskFinish();
				if (liveTaskFinish.getFinish_status() == 1) {// 领取成功
					if (mRewardChestDialog == null) {
						mRewardChestDialog = new RewardChestDialog(mActivity);
					}
					// The flag is true when the step just completed is the last one.
					mRewardChestDialog.setmLiveReward(getLiveReward(),
							liveTask.getCurrent_task() == liveTask
									.getTotal_task());
					mRewardChestDialog.showReward();
					updateYbXd(liveTaskFinish.getUser_info());
				} else if (liveTaskFinish.getFinish_status() == 2) {// 已领取
					updateYbXd(liveTaskFinish.getUser_info());
					showTip(R.string.task_reward_reveived);
				} else {
					showTip(R.string.task_reward_exceptional);
				}
				liveTask = liveTaskFinish.getLive_task();
				start();
			} else {
				if (result.isNetworkErr()) {// 网络不可用
					ToastUtil.showToast(mActivity.getApplicationContext(),
							R.string.not_active_network,Toast.LENGTH_SHORT);
				} else {
                    ToastUtil.showToast(mActivity.getApplicationContext(),result.getMsg(mActivity),Toast.LENGTH_LONG);
				}
			}

			mBack = false;
		}
	};

	/**
	 * Writes the new balances into the last stored User and notifies the listener set by
	 * setmYbXdUpdateCallBack.
	 */
	private void updateYbXd(UserRewardInfo user_info) {
		User user = User.last(User.class);
		user.setXd(user_info.getXd());
		user.setYb(user_info.getYb());
		user.save();
		mYbXdUpdateCallBack.update();
	}

	/**
	 * Picks the reward to show from the first two gifts: a type 2 first gift with count 0 or less
	 * gives way to the second; for type 1, the second replaces it when its count is positive;
	 * other types give null.
	 */
	private LiveReward getLiveReward() {
		ArrayList<LiveReward> gift_list = liveTask.getGift_list();
		LiveReward liveReward = gift_list.get(0);
		if (liveReward.getType_id() == 2) {// 判断第一个是否是小豆
			if (liveReward.getCount() <= 0) {
				liveReward = gift_list.get(1);
			}
		} else if (liveReward.getType_id() == 1) {// 判断第一个是否是道具
			LiveReward liveReward2 = gift_list.get(1);
			if (liveReward2.getCount() > 0) {
				liveReward = liveReward2;
			}
		} else {
			liveReward = null;
		}
		return liveReward;
	}

	/**
	 * 保存当前任务的观看时间
	 */
	public void exit() {
		User loginUser = mController.getUser();
		if (loginUser != null && liveTask != null) {
			if (task == null) {
				task = new WatchTask(loginUser.getUid(), (int) currentTime,
						liveTask.getCurrent_task(),
						StringUtils.getFormatwDate(liveTask.getStart_time()));
			} else {
				task.setCurrent_task(liveTask.getCurrent_task());
				task.setLooked_time((int) currentTime);
				task.setDate(StringUtils.getFormatwDate(liveTask
						.getStart_time()));
			}
			task.save();
		}
	}

	/**
	 * The SHOW_TIP message is left queued, so a visible tip still hides.
	 */
	public void onPause() {
		handler.removeMessages(COUNT_DOWN);
		handler.removeMessages(CHEST_SHAKE);
	}

	/**
	 * Restarts ticking; if time is already up it shows the open state and starts shaking.
	 */
	public void onResume() {
		updateTime(true, true);
	}

	public void setmYbXdUpdateCallBack(
			YbXdUpdateCallBack mYbXdUpdateCallBack) {
		this.mYbXdUpdateCallBack = mYbXdUpdateCallBack;
	}

	/**
	 * 更新YbXdCallback
	 * 
	 */
	public interface YbXdUpdateCallBack {
		public void update();
	}

}
