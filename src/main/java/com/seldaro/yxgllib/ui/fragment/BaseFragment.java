/*
 * Base for community fragments that routes every message reaching mHandler into
 * handleHttpResponse. Subclasses pass mHandler to request helpers and read the replies there. It
 * also owns a single loading dialog and gives no-op defaults for the callbacks the host activity
 * invokes.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.seldaro.yxgllib.ui.widget.LoadingDialog;
import com.talmeria.ksl.R;

/**
 * 社区页面的基类：mHandler 收到的消息都交给 handleHttpResponse；宿主 Activity 通过
 * onFragmentPause/onFragmentResume/handleBroadcast/onFragmentResult/onBackPressed 通知它。
 */
public abstract class BaseFragment extends Fragment {
    protected View mRoot;
    protected String mPageName;
    /**
     * The handler binds to the looper of the thread constructing the fragment, so replies reach
     * that thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleHttpResponse(msg);
        }
    };
    private String mFragmentTitle;
    private LoadingDialog mLoadingDialog;

    public abstract void handleHttpResponse(Message msg);

    protected boolean checkNetworkMsg(Message msg) {
        // what 1 marks a successful delivery; checkResult tests the same condition.
        return msg.what == 1;
    }

    protected boolean checkResult(Message msg) {
        return msg.what == 1;
    }

    public void showProgressDialog() {
        // Dismisses any earlier dialog first, so at most one dialog shows at a time.
        removeProgressDialog();
        mLoadingDialog = new LoadingDialog(getActivity(), R.string.loading);
        mLoadingDialog.show();
    }

    public void removeProgressDialog() {
        // The reference is kept after dismiss, so a second call dismisses the same dialog again.
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

    public Context getBaseActivity() {
        return getActivity();
    }

    public void onFragmentDisplayFinished() {
    }

    public void onFragmentPause() {
    }

    public void onFragmentResume() {
    }

    public void handleBroadcast(Message msg) {
    }

    public void onFragmentResult(Message msg) {
    }

    /** 返回 true 表示自己处理了返回键 */
    public boolean onBackPressed() {
        return false;
    }

    public int getStatusBarColor() {
        return 0;
    }

    public void setFragmentTitle(String title) {
        mFragmentTitle = title;
    }

    public String getFragmentTitle() {
        return mFragmentTitle;
    }
}
