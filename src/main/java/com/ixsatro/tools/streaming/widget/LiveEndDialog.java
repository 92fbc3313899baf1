/*
 * Shows the result of ending a live session. The constructor shows a waiting layout with an
 * animated spinner, then requests endLive for the current user's anchor id. When the request
 * succeeds with data, initViewData hides the spinner and fills in the counts, top user, tips and
 * duration. It then sets mIsEndLiveDone and makes the dialog cancelable. On a failed request or a
 * success without data, the dialog instead asks ILiveEndDialogCallback to closeDialog, with a
 * toast only on failure. mIsEndLiveDone gates both the close icon and outside touches, so neither
 * reaches the callback while the request is still pending.
 */
package com.ixsatro.tools.streaming.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveEndResult;
import com.ixsatro.common.model.LiveEndIncome;
import com.ixsatro.common.model.LiveEndTopUser;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.ForumActivity;
import com.talmeria.ksl.R;

public class LiveEndDialog extends Dialog {

    private final static String TAG = LiveEndDialog.class.getSimpleName();

    /**
     * Set in initData from the application context rather than the dialog's context.
     */
    private Request mRequest;

    public LiveEndDialog(Context context) {
        super(context, R.style.dialog);

        // Both init steps run in the constructor, and initView must come first because the request
        // result path uses the views and the spinner animation it creates.
        mContext = context;

        initView();
        initData();
    }

    private Context mContext;

    private TextView mYouBiTv;

    private TextView mNewFansTv;

    private TextView mTuhaoTv;

    private AnimationDrawable mAnimationDrawable;

    /**
     * Stays false until initViewData has shown the data. It is read and written only through the
     * synchronized accessors below.
     */
    private boolean mIsEndLiveDone = false;

    private LinearLayout mWaitLayout;

    private LinearLayout mShowDataLayout;

    private ImageView mClossIv;

    private void initWindow() {
        Window window = this.getWindow();
        // 设置窗口的大小及位置
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initView() {

        LogUtils.d(TAG, "initView");
        setContentView(R.layout.live_end_dialog);

        initWindow();

        mClossIv = (ImageView) this.findViewById(R.id.live_end_close);
        mClossIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on the close icon are ignored while the request is pending, and are only
                // forwarded to the callback, so the dialog does not dismiss itself.
                if (ismIsEndLiveDone()) {
                    if (null != mLiveEndDialogCallback) {
                        mLiveEndDialogCallback.closeDialog();
                    }
                }
            }
        });

        mWaitLayout = (LinearLayout) this.findViewById(R.id.live_end_wait_layout);
        mShowDataLayout = (LinearLayout) this.findViewById(R.id.live_end_data_layout);

        mYouBiTv = (TextView) this.findViewById(R.id.live_end_tv_getyoubi);
        mTuhaoTv = (TextView) this.findViewById(R.id.live_end_tv_tuhao);
        mNewFansTv = (TextView) this.findViewById(R.id.live_end_tv_newfans);

        // The data layout is INVISIBLE rather than GONE, so it still takes up space while the wait
        // layout is shown.
        mWaitLayout.setVisibility(View.VISIBLE);
        mShowDataLayout.setVisibility(View.INVISIBLE);

        // The back key cannot dismiss the dialog while waiting. initViewData turns this back on.
        this.setCancelable(false);

        initWaitProgressbar();

    }

    private void initData() {
        mRequest = Request.getInstance(mContext.getApplicationContext());
        endLive();
    }

    private void endLive() {
        LogUtils.i(TAG, "endLive");
        // The Handler uses the constructing thread's looper, so the request starts on a later loop
        // turn, after the constructor has returned. A callback set right after construction is
        // already in place by then.
        Handler mHandler = new Handler();

        // The anchor id is read once, before posting, and captured for the request.
        final int anchorId = GameShowApp.getInstance().getUser_2().getAnchor_id();

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mRequest.endLive(anchorId, new ResultCallback<LiveEndResult>() {
                    @Override
                    public void onCallback(LiveEndResult result) {

                        LogUtils.i(TAG, "endLive onCallback result = " + result);

                        // There are three outcomes: success with data shows it; success with null
                        // data closes without a toast; a network error or any other failure shows
                        // a toast and closes.
                        if (result.isSuccess()) {

                            LiveEndIncome data = result.getResult_data();
                            if (null == data) {
                                LogUtils.e(TAG, "endLive successfully data = null");
                                if (null != mLiveEndDialogCallback) {
                                    mLiveEndDialogCallback.closeDialog();
                                }
                            } else {
                                initViewData(data);
                            }

                        } else if (result.isNetworkErr()) {
                            ToastUtil.showToast(mContext.getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
                            if (null != mLiveEndDialogCallback) {
                                mLiveEndDialogCallback.closeDialog();
                            }

                        } else {
                            // For a non-network failure, the toast shows the message supplied by
                            // the result object.
                            ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                            if (null != mLiveEndDialogCallback) {
                                mLiveEndDialogCallback.closeDialog();
                            }
                        }
                    }
                });
            }
        });
    }

    private void initViewData(LiveEndIncome data) {

        // The spinner animation is stopped before the wait layout is removed.
        mAnimationDrawable.stop();
        mWaitLayout.setVisibility(View.GONE);
        mShowDataLayout.setVisibility(View.VISIBLE);

        this.setmIsEndLiveDone(true);
        this.setCancelable(true);

        LiveEndTopUser topUer = data.getTop_user();
        // With no top user, setNoTuhaoText turns this field into a clickable prompt instead of a
        // nickname.
        if (null == topUer) {
            setNoTuhaoText();
        } else {
            mTuhaoTv.setText(chatName(topUer.getNick()));
        }

        int youbi = StringUtils.toInt(data.getAdd_yb());
        int newFans = StringUtils.toInt(data.getAdd_follower());

        // Values of zero or below show as a plain 0, and positive values get a plus sign, e.g. 25
        // becomes "+25".
        if (youbi > 0) {
            mYouBiTv.setText("+" + youbi);
        } else {
            mYouBiTv.setText("0");
        }

        if (newFans > 0) {
            mNewFansTv.setText("+" + newFans);
        } else {
            mNewFansTv.setText("0");
        }

        TextView liveTipTv = (TextView) findViewById(R.id.live_end_live_tips);
        // When there are no tips, the tips line is hidden and 20 dp of bottom padding is added to
        // the main layout.
        if (TextUtils.isEmpty(data.getLive_tips())) {
            FrameLayout liveEndMainLayout = (FrameLayout) findViewById(R.id.live_end_main_layout);
            liveEndMainLayout.setPadding(0 ,0 ,0 ,AndroidUtils.dip2px(mContext, 20));
            liveTipTv.setVisibility(View.GONE);
        } else {
            liveTipTv.setText(data.getLive_tips());
            liveTipTv.setVisibility(View.VISIBLE);
        }

        // The duration is in seconds and leftover seconds are dropped, e.g. 3725 gives 1 hour and
        // 2 minutes.
        int liveTimeSecond = StringUtils.toInt(data.getLive_time());
        int hours = liveTimeSecond / 60 / 60;
        int mins = (liveTimeSecond % (60 * 60)) / 60;

        TextView liveDurationTv = (TextView) findViewById(R.id.live_end_live_duration);
        liveDurationTv.setText(mContext.getString(R.string.live_end_live_duration, hours, mins));
    }

    /**
     * Names over 8 characters keep only their first and last 4 characters, e.g. "abcdefghij"
     * becomes "abcd...ghij". Names that are null, empty or 8 characters or shorter are returned
     * unchanged.
     */
    private String chatName(String name) {
        String newName = name;

        if (!TextUtils.isEmpty(name) && name.length() > 8) {
            newName = name.substring(0, 4) + "..." + name.substring(name.length() - 4);
        }

        return newName;
    }

    /**
     * Replaces the text, size and color of the top-user field with a fixed prompt. Tapping it
     * opens ForumActivity at the WAP_HOST guide path.
     */
    private void setNoTuhaoText() {
        mTuhaoTv.setText("如何成为优秀的良师？");
        mTuhaoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        mTuhaoTv.setTextColor(mContext.getResources().getColor(R.color.color_2197ea));

        mTuhaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForumActivity.active(getContext(), Constants.WAP_HOST + "/mobile/zb_guide", "直播指导");
            }
        });
    }

    private void initWaitProgressbar() {
        ImageView mWaitProgressbar = (ImageView) this.findViewById(R.id.live_end_progressbar);

        // The drawable is kept in a field so initViewData can stop it once data arrives.
        mAnimationDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.live_end_progressbar);

        mWaitProgressbar.setImageDrawable(mAnimationDrawable);

        mAnimationDrawable.start();
    }

    public synchronized boolean ismIsEndLiveDone() {
        return mIsEndLiveDone;
    }

    private synchronized void setmIsEndLiveDone(boolean mIsEndLiveDone) {
        this.mIsEndLiveDone = mIsEndLiveDone;
    }

    private ILiveEndDialogCallback mLiveEndDialogCallback;

    public void setCallBack(ILiveEndDialogCallback callback) {
        mLiveEndDialogCallback =callback;
    }

    /**
     * A touch outside the window is reported, but the event is still passed to the superclass for
     * its default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isOutOfBounds(mContext,event)) {

           onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 处理点击外部退出的点击事件
     */
    private void onTouchOutside(){
        // Outside touches reach the callback only after the data is shown.
        if (ismIsEndLiveDone()) {
            if (null != mLiveEndDialogCallback) {
                mLiveEndDialogCallback.touchOutSide();
            }
        }

    }

    /**
     * Touch coordinates are relative to the dialog window. A margin of the window touch slop on
     * each side still counts as inside, so x equal to -slop is not out of bounds.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth()+slop))
                || (y > (decorView.getHeight()+slop));
    }

    /**
     * The dialog never dismisses itself through these callbacks, so the implementer must close it.
     */
    public interface ILiveEndDialogCallback {

        void touchOutSide();
        void closeDialog();
    }

}
