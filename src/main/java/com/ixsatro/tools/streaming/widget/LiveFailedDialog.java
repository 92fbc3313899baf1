/*
 * Two-button dialog whose message and button labels are set by the caller after construction. Each
 * button forwards to one of two ILiveFailedCallback methods, chosen by the flag passed to
 * setNetWork. The constructor builds the views first, so the setters and getters can be used as
 * soon as the dialog exists. show sets an enter window animation before each display.
 */
package com.ixsatro.tools.streaming.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmeria.ksl.R;

public class LiveFailedDialog extends Dialog {

    private ILiveFailedCallback mLiveFailedCallback;

    private Context mContext;

    private Handler mHandler;

    private Button mBtConfirm;

    private Button mBtCancle;

    private TextView mTvMsg;

    /**
     * Defaults to false, so until setNetWork(true) is called, the buttons call the WithNoNetWork
     * methods.
     */
    private boolean mIsNetWork;

    public LiveFailedDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        initUI();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void initUI() {
        setContentView(R.layout.live_failed_dialog);
        mBtConfirm = (Button) findViewById(R.id.live_failed_dialog_confirm_btn);
        mBtCancle = (Button) findViewById(R.id.live_failed_dialog_cancle_btn);
        mTvMsg = (TextView) findViewById(R.id.live_failed_msg);

        mBtConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a callback, taps do nothing, and neither button dismisses the dialog
                // itself.
                if (mLiveFailedCallback != null) {
                    if (!mIsNetWork) {
                        mLiveFailedCallback.confirmWithNoNetWork();
                    } else {
                        mLiveFailedCallback.confirm();
                    }
                }
            }
        });
        mBtCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLiveFailedCallback != null) {
                    if (!mIsNetWork) {
                        mLiveFailedCallback.cancelWithNoNetWork();
                    } else {
                        mLiveFailedCallback.cancle();
                    }
                }

            }
        });
    }

    public void setBtCancleText(String str) {
        mBtCancle.setText(str);
    }

    public void setBtConfirmText(String str) {
        mBtConfirm.setText(str);
    }

    public void setTvMsgText(String str) {
        mTvMsg.setText(str);
    }

    public void setmLiveFailedCallback(ILiveFailedCallback mLiveFailedCallback) {
        this.mLiveFailedCallback = mLiveFailedCallback;
    }

    /**
     * Gives callers direct access to the buttons beyond the text and enabled setters.
     */
    public Button getmBtConfirm() {
        return mBtConfirm;
    }

    public Button getmBtCancle() {
        return mBtCancle;
    }

    public void setBtConfirmEnabled(boolean isEnabled) {
        mBtConfirm.setEnabled(isEnabled);
    }

    public void setNetWork(boolean is) {
        mIsNetWork = is;
    }

    @Override
    public void show() {
        // The window animation is set again on every show, just before the superclass displays the
        // dialog.
        this.getWindow().setWindowAnimations(R.anim.dialog_enter);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void recover() {
    }

    /**
     * Each button maps to one method per network state: confirm and cancle when the flag is true,
     * and the WithNoNetWork pair when it is false.
     */
    public static interface ILiveFailedCallback {
        public void confirm();

        public void cancle();

        public void confirmWithNoNetWork();

        public void cancelWithNoNetWork();

    }
}
