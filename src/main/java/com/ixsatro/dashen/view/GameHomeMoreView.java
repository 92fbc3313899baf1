/*
 * Runs a floating action menu. A toggle button rotates 45 degrees and slides the record and live
 * buttons up, plus the publish button when it is enabled. The next tap rotates the toggle back and
 * slides those buttons down, then hides them. mState flips as soon as an open or close starts, not
 * when its animations end. All animations are built once and reused. Their end listener moves each
 * view's real layout bounds by the animated distance, so the tappable area follows the drawn
 * image. The menu buttons open publishing after a login check, open the recorder, or run the live
 * flow.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.dordero.core.RecordModeManager;
import com.dordero.core.zaldato.DsV2LiveToolbar;
import com.dordero.core.luyou.DsLiveToolbar;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.ixsatro.tools.rec.activity.RecActivity;
import com.ixsatro.tools.streaming.activity.LiveInfoActivity;
import com.talmeria.ksl.R;

public class GameHomeMoreView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = GameHomeMoreView.class.getSimpleName();

    private Context mContext;

    private Animation mEnterAnimPublish;
    private Animation mExitAnimPublish;
    private Animation mEnterAnimRec;
    private Animation mExitAnimRec;
    private Animation mEnterAnimLive;
    private Animation mExitAnimLive;
    private Animation mEnterAnimBtn;
    private Animation mExitAnimBtn;

    private static final int STATE_OPEN = 1;
    private static final int STATE_CLOSE = 2;

    /**
     * Sets the duration in milliseconds for every translate and rotate animation. The field is
     * static, so every instance shares the value.
     */
    private static int TIME = 300;

    private int mState = STATE_CLOSE;

    private ImageView mPublishIv;
    private ImageView mRecIv;
    private ImageView mLiveIv;

    private ImageView mMoreAndCloseIv;

    /**
     * Read on each open and close. While false, the publish button is neither shown nor animated.
     */
    private boolean mIsShowPublish = false;


    public GameHomeMoreView(Context context) {
        super(context);
        initView();
    }

    public GameHomeMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mContext = getContext();
        inflate(getContext(), R.layout.game_home_more_view, this);
        mPublishIv = (ImageView) findViewById(R.id.game_home_more_publish);
        mRecIv = (ImageView) findViewById(R.id.game_home_more_rec);
        mLiveIv = (ImageView) findViewById(R.id.game_home_more_live);

        mMoreAndCloseIv = (ImageView) findViewById(R.id.game_home_more_iv);
        mPublishIv.setOnClickListener(this);
        mRecIv.setOnClickListener(this);
        mLiveIv.setOnClickListener(this);
        mMoreAndCloseIv.setOnClickListener(this);
        initAnimation();
    }

    public void setIsShowPublish(boolean isShowPublish){
        mIsShowPublish = isShowPublish;
    }

    /**
     * Moves the view vertically only, by pixel amounts. Fill-after holds the end position until
     * the listener clears the animation.
     */
    private Animation createAnimation(float from, float to) {
        Animation animation = new TranslateAnimation(0, 0, from, to);
        animation.setFillAfter(true);
        animation.setDuration(TIME);

        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
    /**
     * Pivots at the view's own centre, so the button turns in place.
     */
    private Animation createRotateAnimation(float from, float to){
        Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // A repeat count of 0 plays the rotation once; fill after keeps the final angle.
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(TIME);
        return animation;
    }
    /**
     * The from and to offsets are given in dip and passed through dip2px. The translation and the
     * layout shift below both use the converted pixel values.
     */
    private Animation setAnimation(final ImageView imageView, int from, int to, final boolean gone) {

        final int fromYdip = AndroidUtils.dip2px(mContext, from);
        final int toYdip = AndroidUtils.dip2px(mContext, to);

        Animation animation = createAnimation(fromYdip, toYdip);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation changes only where the view is drawn, not its bounds. So at the
                // end, the bounds move by the same pixel delta, and taps land where the button now
                // appears. For example, the record enter animation moves top up by dip2px(60).
                int top = imageView.getTop() + (toYdip - fromYdip);
                int left = imageView.getLeft();
                int width = imageView.getWidth();
                int height = imageView.getHeight();

                // The animation is cleared before the relayout. Otherwise the fill-after transform
                // would add its offset on top of the new bounds, and the view would appear twice
                // as far away.
                imageView.clearAnimation();
                imageView.layout(left, top, left + width, top
                        + height);

                // Only the exit animations pass true, so buttons disappear once they have slid
                // back.
                if (gone) {
                    imageView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    private void initAnimation() {

        // The three buttons stack at 60, 120 and 180 dip above their start. The exit animations
        // use the same distances downward, so each button returns to where it started.
        mEnterAnimRec = setAnimation(mRecIv, 0, -60, false);
        mEnterAnimLive = setAnimation(mLiveIv, 0, -120, false);
        mEnterAnimPublish = setAnimation(mPublishIv, 0, -180, false);
        mEnterAnimBtn = createRotateAnimation(0, 45);

        mExitAnimBtn = createRotateAnimation(45, 0);
        mExitAnimRec = setAnimation(mRecIv, 0, 60, true);
        mExitAnimLive = setAnimation(mLiveIv, 0, 120, true);
        mExitAnimPublish = setAnimation(mPublishIv, 0, 180, true);
    }

    /**
     * Buttons are made visible before animating because the previous close left them GONE.
     */
    private void openView() {
        LogUtils.d(TAG, "openView");
        mState = STATE_OPEN;
        if(mIsShowPublish) {
            mPublishIv.setVisibility(View.VISIBLE);
            mPublishIv.startAnimation(mEnterAnimPublish);
        }
        mRecIv.setVisibility(View.VISIBLE);
        mRecIv.startAnimation(mEnterAnimRec);
        mLiveIv.setVisibility(View.VISIBLE);
        mLiveIv.startAnimation(mEnterAnimLive);
        mMoreAndCloseIv.startAnimation(mEnterAnimBtn);
    }

    /**
     * The buttons stay visible until their exit animations end, when the listener hides them.
     */
    private void closeView() {
        LogUtils.d(TAG, "closeView");
        mState = STATE_CLOSE;
        if(mIsShowPublish) {
            mPublishIv.startAnimation(mExitAnimPublish);
        }
        mRecIv.startAnimation(mExitAnimRec);
        mLiveIv.startAnimation(mExitAnimLive);
        mMoreAndCloseIv.startAnimation(mExitAnimBtn);
    }
    @Override
    public void onClick(View view) {
        LogUtils.d(TAG, "onClick");
        if(view == mPublishIv){

            LogUtils.d(TAG, "onClick mPublishIv");

            if(checkLogin()) {
                IntentForwardUtils.gotoPublishAcitivty(getContext());
            }

        } else if(view == mRecIv){
            LogUtils.d(TAG, "onClick mRecIv");
            getContext().startActivity(new Intent(getContext(), RecActivity.class));
        } else if(view == mLiveIv){
            LogUtils.d(TAG, "onClick mLiveIv");
            canLive();
        } else if(view == mMoreAndCloseIv){
            LogUtils.d(TAG, "onClick mMoreAndCloseIv mState = " + mState);
            // Any other state value does nothing, though only the two constants are ever assigned.
            switch (mState){
                case STATE_OPEN:
                    closeView();

                    break;
                case STATE_CLOSE:
                    openView();
                    break;
            }
        }
    }

    /**
     * When no user is logged in, this opens the login screen and returns false, so the caller
     * skips its action.
     */
    public boolean checkLogin() {
        User loginUser = Controller.getInstance(getContext()).getUser();
        if (loginUser == null) {
            mContext.startActivity(new Intent(getContext() , LoginActivity.class));
            return false;
        }
        return true;
    }
    /**
     * The checks run in order: network, then logged-in user, then permission to go live, then
     * whether a live recording is already running. Only the first check that fails acts, and the
     * later checks are not reached.
     */
    private void canLive() {
        if (!AndroidUtils.isConnect(mContext)) {
            ToastUtil.showToast(getContext(), mContext.getString(R.string.network_not_connect), Toast.LENGTH_SHORT);
            return;
        }
        User user = Controller.getInstance(mContext).getUser();
        if (user == null) {
            LoginActivity.active(mContext);
        } else if (!Controller.getInstance(mContext).checkIsLivingUser()) {
            LiveNoticeActivity2.active(mContext);
        } else {
            RecordModeManager recordApi = RecordModeManager.getInstance(mContext);
            if (recordApi.isRecording() && recordApi.getRecordType() == RecordModeManager.LIVE_TYPE) { //在直播
                // isNewPlan chooses the toolbar class. Both get the same call shape; only the
                // request code differs, a named constant for one and a literal for the other.
                if (recordApi.isNewPlan()) {
                    DsV2LiveToolbar.sendData(mContext, DsV2LiveToolbar.class,
                            0, DsV2LiveToolbar.REQUEST_LIVE_MANAGER, null, null, 0);
                } else {
                    DsLiveToolbar.sendData(mContext, DsLiveToolbar.class,
                            0, 100, null, null, 0);
                }
            } else {
                // With no live recording in progress, this opens the screen that starts a new live
                // session.
                LiveInfoActivity.active(mContext);
            }
        }
    }
}
