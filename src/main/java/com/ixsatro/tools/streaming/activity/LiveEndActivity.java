/*
 * Blank screen whose only content is the end-of-live dialog. A touch outside the dialog and its
 * close action both dismiss it and finish the activity.
 */
package com.ixsatro.tools.streaming.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixsatro.tools.streaming.widget.LiveEndDialog;

/**
 * 结束直播后显示本场收益的透明界面，关闭收益框即退出
 */
public class LiveEndActivity extends Activity implements LiveEndDialog.ILiveEndDialogCallback {
    private LiveEndDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = new LiveEndDialog(this);
        mDialog.setCallBack(this);
        mDialog.show();
    }

    @Override
    public void touchOutSide() {
        closeDialog();
    }

    @Override
    public void closeDialog() {
        mDialog.dismiss();
        finish();
    }
}
