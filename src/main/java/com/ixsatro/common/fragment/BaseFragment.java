/*
 * Base fragment giving subclasses a shared request helper, an HTTP client, a wait dialog, a
 * header-title setter and a login check. onAttach stores the host activity as mContext, and
 * onCreate then takes the request helper from the host and the HTTP client from the application
 * context. checkLogin opens the login screen for result with request code 244 when the controller
 * reports no login. onActivityResult turns that code into one onLoginRefresh(true or false) call
 * that subclasses override. onCreate expects the host to be a BaseActivity and its application to
 * be a GameShowApp.
 */
package com.ixsatro.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.widget.WaitDialog;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.GameShowApp;
import com.talmeria.ksl.R;
import com.ixsania.okhttp.OkHttpRequest;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment implements View.OnClickListener{

    /**
     * Host activity captured in onAttach; it is null until the fragment is attached.
     */
    public Context mContext;

    protected Request mRequest;
    protected OkHttpRequest mOkHttpRequest;
    public GameShowApp application;
    private WaitDialog waitDialog;

    private String mFragmentTitle;

    /**
     * A Request injected here before onCreate is kept, because ensureRequest only fills mRequest
     * when it is still null.
     */
    public void setRequest(Request mRequest) {
        this.mRequest = mRequest;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    private final static String TAG =BaseFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureRequest();
        // The cast requires the application class to be GameShowApp; the public field lets
        // subclasses reach it directly.
        application = (GameShowApp) getActivity().getApplication();
        mOkHttpRequest = OkHttpRequest.getInstance(application.getApplicationContext());
    }

    /**
     * Copies the host BaseActivity's Request only when none was injected; if getActivity() is
     * null, mRequest stays null.
     */
    protected void ensureRequest() {
        if (mRequest == null) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                mRequest = activity.mRequest;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Searches the activity's layout rather than the fragment's, so the title only changes when
     * the host layout contains tv_header_mid_title; a missing view is ignored. Must be called
     * while attached.
     */
    public void setBarTitle(String title) {
        Activity act = getActivity();
        TextView textView = (TextView)act.findViewById(R.id.tv_header_mid_title);

        if(textView != null){
            textView.setText(title);
        }
    }

    /**
     * Held separately from the header bar; setBarTitle does not read or write it.
     */
    public String getFragmentTitle() {
        return mFragmentTitle;
    }

    public void setFragmentTitle(String fragmentTitle) {
        this.mFragmentTitle = fragmentTitle;
    }

    /**
     * Empty default so subclasses can register this fragment as a click listener and override only
     * what they need.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * 请求用户登录的requestCode
     */
    protected static final int FRAGMENT_LOGIN_CODE = 244;

    /**
     * app 检查登陆
     *
     * @return true 已登录
     * false 未登录
     */
    public boolean checkLogin() {
        Controller controller = Controller.getInstance(getActivity()
                .getApplicationContext());
        if (!controller.isLogin()) {
            // Started from the fragment, not the activity, so the result is routed back to this
            // fragment's onActivityResult with code 244.
            startActivityForResult(new Intent(getActivity(),
                            LoginActivity.class),
                    FRAGMENT_LOGIN_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult code = " + requestCode);
        // Any result other than RESULT_OK, including a cancel from the back key, is reported as a
        // failed login.
        if (requestCode == FRAGMENT_LOGIN_CODE) {
            if (resultCode == getActivity().RESULT_OK) {
                onLoginRefresh(true);
            } else {
                onLoginRefresh(false);
            }
        }
        // super is still called for every request code, including 244.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * app 登录后刷新
     *
     * @param isSuccess true 登录成功 false登录失败
     */
    public void onLoginRefresh(boolean isSuccess) {

    }

    /**
     * 传递数据
     * @param data
     * @param <T>
     */
    public <T> void setData(T data){

    }

    protected void showWaitDialog() {
        LogUtils.d(TAG, "showWaitDialog");
        // The dialog is built once and reused; the isShowing check keeps repeated calls from
        // showing it twice.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(getActivity());
        }
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    protected void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        if (waitDialog != null && waitDialog.isShowing()) {
            LogUtils.d(TAG, "hideWaitDialog if true");
            waitDialog.dismiss();
            // Dropping the reference after dismiss means the next showWaitDialog builds a fresh
            // dialog for the current activity.
            waitDialog = null;
        }
    }

}
