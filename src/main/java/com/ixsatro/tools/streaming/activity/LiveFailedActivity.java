/*
 * Shown after a live stream fails. It reads the error code passed in the intent, checks
 * connectivity, and shows a LiveFailedDialog with either the error message or a network error. The
 * dialog's continue and cancel buttons reach LiveFailedCallback: continuing restarts recording
 * through RecordModeManager, and cancelling opens LiveEndActivity. A connectivity broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, keeps mIsNetWork up to date
 * while the activity is alive.
 */
package com.ixsatro.tools.streaming.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.ds.luyoutools.utils.ErrorCode;
import com.dordero.core.RecordModeManager;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.tools.streaming.widget.LiveFailedDialog;
import com.talmeria.ksl.R;

public class LiveFailedActivity extends Activity {
    //ConnectionChange广播接收器
    private BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            // Each connectivity change recomputes the flag that confirmWithNoNetWork checks before
            // restarting.
            mIsNetWork = checkNetWork();
        }
    };
    private LiveFailedDialog mLiveDialog;
    private ConnectivityManager mConnMgr;
    private boolean mIsNetWork;
    private LiveFailedCallback mLiveFailedCallback;
    private LiveFailedDialog isPublishDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent has no "code" extra, 7 is used.
        int errorCode = getIntent().getIntExtra("code", 7);
        // The first value comes from AndroidUtils.isConnect; later values come from checkNetWork
        // through the receiver.
        mIsNetWork = AndroidUtils.isConnect(this);
        if (mLiveDialog == null) {
            mLiveDialog = new LiveFailedDialog(this);
        }
        mLiveDialog.setNetWork(mIsNetWork);

        // With a network the text explains the recorder error code; without one it shows the
        // network error string.
        if (mIsNetWork) {
            String msg = ErrorCode.getRecorderCodeMsg(this, errorCode);
            mLiveDialog.setTvMsgText(msg);
        } else {
            String msg = getString(R.string.live_network_error);
            mLiveDialog.setTvMsgText(msg);
        }
        mLiveDialog.setBtConfirmText(getString(R.string.continue_live));
        mLiveDialog.setBtCancleText(getString(R.string.cancel_live));
        mLiveDialog.show();

        mLiveFailedCallback = new LiveFailedCallback();
        mLiveDialog.setmLiveFailedCallback(mLiveFailedCallback);

        IntentFilter mUploadFilter = new IntentFilter();
        mUploadFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and paired with unregisterReceiver in onDestroy.
        registerReceiver(mUploadReceiver, mUploadFilter);
    }

    public void dismissLiveDialog() {
        if (mLiveDialog != null) {
            mLiveDialog.dismiss();
        }
    }

    /**
     * True only when there is an active network that is connected and is Wi-Fi or mobile. For
     * example, a connected network of any other type gives false. The ConnectivityManager is
     * fetched lazily and then kept.
     */
    private boolean checkNetWork() {
        if (mConnMgr == null) {
            mConnMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo mNetWorkInfo = mConnMgr.getActiveNetworkInfo();
        if (mNetWorkInfo == null) {
            return false;
        } else if (!mNetWorkInfo.isConnected()) {
            return false;
        } else {
            int mNetWorkType = mNetWorkInfo.getType();
            if (mNetWorkType == ConnectivityManager.TYPE_WIFI || mNetWorkType == ConnectivityManager.TYPE_MOBILE) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the activity still exists, so its window is not left open
        // after destruction.
        dismissLiveDialog();
        super.onDestroy();
        unregisterReceiver(mUploadReceiver);
    }

    //LiveFailed接口回调
    class LiveFailedCallback implements LiveFailedDialog.ILiveFailedCallback {

        @Override
        public void confirmWithNoNetWork() {
            // While offline it only shows a toast and leaves the dialog up. Once online it
            // restores the dialog, restarts recording with mode 1 and closes.
            if (!mIsNetWork) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.network_exception), Toast.LENGTH_SHORT);
            } else {
                mLiveDialog.recover();
                dismissLiveDialog();
                RecordModeManager.getInstance(getApplicationContext()).startRecord(1);
                finish();
            }

        }

        @Override
        public void cancelWithNoNetWork() {
            dismissLiveDialog();
            // The end screen opens only if a connection exists right now; otherwise the activity
            // just closes.
            if (AndroidUtils.isConnect(LiveFailedActivity.this)) {
                stopLive();
            }
            mLiveDialog.recover();
            finish();
        }

        @Override
        public void confirm() {
            mLiveDialog.recover();
            RecordModeManager.getInstance(getApplicationContext()).startRecord(1);
            dismissLiveDialog();
            finish();

        }

        @Override
        public void cancle() {
            dismissLiveDialog();
            stopLive();
            mLiveDialog.recover();
            finish();
        }


    }

    /**
     * Opens LiveEndActivity in a new task with no recents entry, then finishes this activity.
     */
    public void stopLive() {
        Intent intent = new Intent(this, LiveEndActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog is built once and reused. Confirm restores the main dialog, opens the end screen
     * and shows a toast; cancel closes both this dialog and the activity.
     */
    private void showPublishDialog() {
        if (isPublishDialog == null) {
            isPublishDialog = new LiveFailedDialog(this);
            isPublishDialog.setTvMsgText("是否发布视频");
            isPublishDialog.setBtConfirmText(getString(R.string.confirm));
            isPublishDialog.setBtCancleText(getString(R.string.cancel));
            isPublishDialog.getmBtConfirm().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLiveDialog.recover();
                    stopLive();
                    finish();
                    ToastUtil.showToast(getApplicationContext(), "已发布", Toast.LENGTH_SHORT);
                }
            });
            isPublishDialog.getmBtCancle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLiveDialog.recover();
                    isPublishDialog.dismiss();
                    finish();
                }
            });
        }
        isPublishDialog.show();
    }
}
