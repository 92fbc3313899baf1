/*
 * Full-screen chooser that animates in three entries (live, record and publish) plus a rotating
 * close icon, and routes each tap to the matching flow. initAnimation builds every animation and
 * clears mIsEnterAnimtianFinished; the publish button's enter animation sets it again. Until then,
 * closing skips the exit animation and simply finishes after 300 ms. Once entry is done, closing
 * runs the exit animations, and the end of the publish button's exit animation is what finishes
 * the activity. The live, record and publish taps each check for a logged-in user before opening
 * the next screen, and live also checks the network.
 */
package com.ixsatro.dashen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.dordero.core.RecordModeManager;
import com.dordero.core.zaldato.DsV2LiveToolbar;
import com.dordero.core.luyou.DsLiveToolbar;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.dashen.Controller;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.ixsatro.tools.streaming.activity.LiveInfoActivity;
import com.ixsatro.video.activity.RecordVideoActivity;
import com.talmeria.ksl.R;

public class LiveRecPublishActivity extends BaseActivity {

    private static final String TAG = LiveRecPublishActivity.class.getSimpleName();

    private Controller mController;

    private LinearLayout mLiveBtnLayout;
    private LinearLayout mRecBtnLayout;

    private ImageView mLiveBtn;
    private ImageView mRecBtn;
    private ImageView mPublishBtn;
    private View mExit;

    private Animation mEnterAnimLive, mExitAnimLive;
    private Animation mEnterAnimRec, mExitAnimRec;
    private Animation mEnterAnimPublish, mExitAnimPublish;
    /**
     * Close-icon rotations, 0 to 90 degrees on entry and 90 back to 0 on exit. fillAfter keeps the
     * icon at the final angle.
     */
    RotateAnimation mStartQuitBtnAnim, mExitQuitBtnAnim;
    private ImageView mExitView;

    /**
     * Main-thread Handler used for the staggered start delays and the delayed finish.
     */
    private Handler mHandler;

    /**
     * True at construction, cleared in initAnimation, and set again only when the publish button's
     * enter animation ends. The close button and the back key read it to choose between the exit
     * animation and a plain delayed finish.
     */
    private boolean mIsEnterAnimtianFinished = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        setContentView(R.layout.activity_live_rec_publish);
        mHandler = new Handler();
        mController = Controller.getInstance(getApplicationContext());
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
    }

    private void initView() {
        mLiveBtnLayout = (LinearLayout) findViewById(R.id.live_rec_publish_live);
        mRecBtnLayout = (LinearLayout) findViewById(R.id.live_rec_publish_rec);
        mLiveBtn = (ImageView) findViewById(R.id.live_rec_publish_live_btn);
        mRecBtn = (ImageView) findViewById(R.id.live_rec_publish_rec_btn);

        mPublishBtn = (ImageView) findViewById(R.id.live_rec_publish_publish_btn);
        mExit = findViewById(R.id.live_rec_publish_exit_layout);
        mExitView = (ImageView) findViewById(R.id.live_rec_publish_exit_iv);
        // All four views use the activity as their click listener, and onClick tells them apart by
        // identity.
        mLiveBtn.setOnClickListener(this);
        mRecBtn.setOnClickListener(this);
        mPublishBtn.setOnClickListener(this);
        mExit.setOnClickListener(this);
        // initAnimation must come before startEnterAnimation, which starts the animations it
        // creates.
        initAnimation();
        startEnterAnimation();
    }

    private void initAnimation() {
        mStartQuitBtnAnim = new RotateAnimation(0, 90f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mStartQuitBtnAnim.setInterpolator(new LinearInterpolator());
        // A repeat count of 1 plays the 500 ms rotation twice.
        mStartQuitBtnAnim.setRepeatCount(1);
        mStartQuitBtnAnim.setFillAfter(true);
        mStartQuitBtnAnim.setDuration(500l);

        mExitQuitBtnAnim = new RotateAnimation(90f, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mExitQuitBtnAnim.setInterpolator(new LinearInterpolator());
        mExitQuitBtnAnim.setRepeatCount(1);
        mExitQuitBtnAnim.setFillAfter(true);
        mExitQuitBtnAnim.setDuration(500l);

        // Cleared before the enter animations exist, so a close tap during entry takes the short
        // path.
        mIsEnterAnimtianFinished = false;
        mEnterAnimLive = AnimationUtils.loadAnimation(this, R.anim.slide_out_publishstrategy);
        mEnterAnimLive.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.i(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.i(TAG, "onAnimationEnd");
                // The live and record rows are made visible only when their own enter animation
                // ends.
                mLiveBtnLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                LogUtils.i(TAG, "onAnimationRepeat");
            }
        });

        mEnterAnimRec = AnimationUtils.loadAnimation(this, R.anim.slide_out_publishstrategy);
        mEnterAnimRec.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.i(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.i(TAG, "onAnimationEnd");
                mRecBtnLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                LogUtils.i(TAG, "onAnimationRepeat");
            }
        });

        mEnterAnimPublish = AnimationUtils.loadAnimation(this, R.anim.slide_out_publishstrategy);
        mEnterAnimPublish.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.i(TAG, "onAnimationStart");

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.i(TAG, "onAnimationEnd");
                // Only the publish animation ends the entry phase. It is started in the same post
                // as the other two, so it stands for all of them.
                mIsEnterAnimtianFinished = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                LogUtils.i(TAG, "onAnimationRepeat");
            }
        });

        // All three exit animations load the same resource. The live and record rows become
        // invisible when theirs ends, while the publish one finishes the activity.
        mExitAnimLive = AnimationUtils.loadAnimation(this, R.anim.slide_out_canclepublishstrategy);
        mExitAnimRec = AnimationUtils.loadAnimation(this, R.anim.slide_out_canclepublishstrategy);
        mExitAnimPublish = AnimationUtils.loadAnimation(this, R.anim.slide_out_canclepublishstrategy);
        mExitAnimLive.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLiveBtnLayout.setVisibility(View.INVISIBLE);
            }
        });

        mExitAnimRec.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRecBtnLayout.setVisibility(View.INVISIBLE);
            }
        });

        mExitAnimPublish.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the only place where the animated close path finishes the activity, so
                // the screen stays open until this animation ends.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    private void startEnterAnimation() {
        mExitView.startAnimation(mStartQuitBtnAnim);

        // The close icon starts rotating first. The record, live and publish buttons follow 90 ms
        // later, together.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecBtnLayout.startAnimation(mEnterAnimRec);
                mLiveBtnLayout.startAnimation(mEnterAnimLive);
                mPublishBtn.startAnimation(mEnterAnimPublish);
            }
        }, 90);
    }

    private void startExitAnimation() {
        mExitView.startAnimation(mExitQuitBtnAnim);

        // The buttons start leaving 50 ms after the icon starts rotating back, a shorter stagger
        // than the 90 ms used on entry.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecBtnLayout.startAnimation(mExitAnimRec);
                mLiveBtnLayout.startAnimation(mExitAnimLive);
                mPublishBtn.startAnimation(mExitAnimPublish);
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        if (v == mExit) {
            // Before entry completes, the exit animations are skipped and the activity just
            // finishes after 300 ms with a fade.
            if (!mIsEnterAnimtianFinished) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }, 300l);
            } else {
                startExitAnimation();
            }
        } else if (v == mLiveBtn) {
            Util.mobclickAgent(mContext, "click_living_button");
            canLive();
        } else if (v == mRecBtn) {
            Util.mobclickAgent(mContext, "click_recording_button");
                // checkUserLogin returns the current user, and a null user or a uid of 0 stops
                // here. This screen is not finished before the recorder opens.
                User user = checkUserLogin();
                if (user == null || user.getUid() == 0) {
                    return;
                }
                RecordVideoActivity.actives(mContext, "" , false);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (v == mPublishBtn) {
            // The activity finishes only when checkLogin passes, but the fade override is applied
            // either way.
            if(checkLogin()){
                IntentForwardUtils.gotoPublishAcitivty(this);
                Util.mobclickAgent(mContext, "click_publish_button");
                finish();
            }
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * With no network it only shows a toast and leaves this screen open. Otherwise it picks one
     * destination and then always finishes: login when there is no user, the live notice when
     * checkIsLivingUser is false, live setup when no live recording is running, or the live
     * toolbar when one is.
     */
    private void canLive() {

        if (!AndroidUtils.isConnect(mContext)) {
            ToastUtil.showToast(getApplicationContext(), this.getString(R.string.network_not_connect), Toast.LENGTH_SHORT);
            return;
        }
        User user = mController.getUser();
        if (user == null) {
            LoginActivity.active(mContext);
        } else if (!mController.checkIsLivingUser()) {
            LiveNoticeActivity2.active(mContext);
        } else {
            RecordModeManager recordApi = RecordModeManager.getInstance(getApplicationContext());
            // A running recording of another type counts as not live, so it also leads to
            // LiveInfoActivity.
            if (!recordApi.isRecording() || recordApi.getRecordType() != RecordModeManager.LIVE_TYPE) {//没有直播
                LiveInfoActivity.active(mContext);
            } else {//直播中
                // isNewPlan decides which toolbar class receives the request.
                if (recordApi.isNewPlan()) {
                    DsV2LiveToolbar.sendData(this, DsV2LiveToolbar.class, 0, DsV2LiveToolbar.REQUEST_LIVE_MANAGER, null, null, 0);
                }else{
                    DsLiveToolbar.sendData(this, DsLiveToolbar.class, 0, 100, null, null, 0);
                }
            }
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same two paths as the close button and returns false without calling
        // super. Every other key goes to super.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!mIsEnterAnimtianFinished) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }, 300l);
                } else {
                    startExitAnimation();
                }
                ret = false;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
