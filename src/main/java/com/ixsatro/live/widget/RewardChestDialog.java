/*
 * Shows the reward earned from opening a chest: an animated chest plays first, and the reward
 * details appear after a fixed delay. The caller fills the views with setmLiveReward and then
 * calls showReward, which restarts the wait animation and shows the dialog. The dialog cannot be
 * cancelled with back or an outside tap. It closes on an unconsumed touch only after the reveal,
 * which mIsDone tracks.
 */
package com.ixsatro.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.LiveReward;
import com.ixsatro.common.utils.ImageUtils;
import com.talmeria.ksl.R;

public class RewardChestDialog extends Dialog {

	@SuppressWarnings("unused")
	private static final String TAG = RewardChestDialog.class.getSimpleName();

	private Context mContext;

	private Request mRequest;

	private ImageView mIvRewardImg;

	private TextView mTvRewardType;

	private TextView mTvRewardNum;

	private TextView mTvRewardDesc;

	private RelativeLayout mRlRewardContent;

	private SimpleDraweeView waitProgressbar;

	private DraweeController mVolcanoController;

	private LiveReward mLiveReward;

	private ImageView mIvRewardHead;

    /**
     * Set to false at the start of each showReward and to true by the delayed reveal; onTouchEvent
     * reads it so the dialog can't be dismissed while the animation is still playing.
     */
    private boolean mIsDone = false;

	public RewardChestDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;
		initView();
	}

	private void initView() {

		setContentView(R.layout.reward_chest_view);

		mRlRewardContent = (RelativeLayout) findViewById(R.id.rl_reward_content);
		waitProgressbar = (SimpleDraweeView) findViewById(R.id.iv_chest_anima);
		mVolcanoController = Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse("res://drawable/2130838590"))
				.setAutoPlayAnimations(true).build();

		mIvRewardHead = (ImageView) findViewById(R.id.iv_reward_head);
		mIvRewardImg = (ImageView) findViewById(R.id.iv_reward_img);
		mTvRewardType = (TextView) findViewById(R.id.tv_reward_type);
		mTvRewardNum = (TextView) findViewById(R.id.tv_reward_num);
		mTvRewardDesc = (TextView) findViewById(R.id.tv_reward_desc);
		TextPaint tp = mTvRewardNum.getPaint();
		tp.setFakeBoldText(true);
		// Back presses and outside taps cannot cancel the dialog, so within this class
		// onTouchEvent, gated by mIsDone, is the only way it closes.
		setCancelable(false);
	}

	private void initWaitProgressbar() {
        mIsDone = false;
		waitProgressbar.setVisibility(View.VISIBLE);
		mRlRewardContent.setVisibility(View.INVISIBLE);
		mIvRewardHead.setVisibility(View.INVISIBLE);
		waitProgressbar.setController(mVolcanoController);
		waitProgressbar.bringToFront();
		// The Handler binds to the calling thread's Looper, so showReward must run on a thread
		// that has one, normally the UI thread. After 2000 ms the animation is hidden and the
		// reward content and header are shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				waitProgressbar.setVisibility(View.INVISIBLE);
				mRlRewardContent.setVisibility(View.VISIBLE);
				mIvRewardHead.setVisibility(View.VISIBLE);
                mIsDone = true;
			}
		}, 2000);
	}

	public void showReward() {
		initWaitProgressbar();
        // Any exception from show() is caught and ignored, leaving the dialog unshown while the
        // delayed reveal still runs.
        try {
            show();
        } catch (Exception e) {

        }
	}

	public void setmLiveReward(LiveReward mLiveReward, boolean isLast) {
		this.mLiveReward = mLiveReward;
		mTvRewardType.setText(mLiveReward.getName());
		// Concatenating with "" produces a String, so setText never treats the number as a
		// resource id.
		mTvRewardNum.setText(mLiveReward.getCount() + "");
		// isLast selects the all-chests-finished message; otherwise the text points to the next
		// chest.
		if (isLast) {
			mTvRewardDesc.setText(mContext.getString(R.string.task_open_chest_finished));
		}else {
			mTvRewardDesc.setText(mContext.getString(R.string.newxt_chest_more_surprise));
		}
		ImageUtils.getImageLoader(mContext).displayImage(
				mLiveReward.getImage(), mIvRewardImg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (mIsDone) {
            dismiss();
        }
		return super.onTouchEvent(event);
	}

}
