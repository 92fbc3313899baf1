/*
 * Base for the app's activities. In onCreate it wires up shared singletons, push and the engine;
 * it tags requests on start and calls cancel on stop, and reports resume and pause to Umeng
 * analytics. It also offers header, dialog and login helpers, and the header helpers do nothing
 * when the layout lacks their fixed view ids. The login helpers start LoginActivity with
 * LOGIN_CODE, and onActivityResult turns that result into a call to onLoginRefresh, which
 * subclasses override.
 */
package com.ixsatro.common.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.WaitDialog;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.GameShowApp;
import com.talmeria.ksl.R;
import com.ixsania.okhttp.OkHttpRequest;

public class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {

    private static final String TAG = BaseActivity.class.getSimpleName();

    public GameShowApp application;
    public Context mContext;
    public Request mRequest;
    public OkHttpRequest mOkHttpRequest;//okhttp请求方式

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
         // The singletons are fetched with the application context rather than the activity.
         mRequest= Request.getInstance(getApplicationContext());
         mOkHttpRequest=OkHttpRequest.getInstance(getApplicationContext());
        mContext=this;
        application = (GameShowApp) getApplication();
        // 初始化服务引擎管理
        AppEngine.getInstance(getApplicationContext());
        PushAgent.getInstance(this).onAppStart();
    }

    public void setSinkTypeMenu() {
        // Translucent status flags exist from API 19, so older devices keep the default window.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
    }
    public void setSinkMenu(){
        if (Build.VERSION.SDK_INT >= 19) {
            // Unlike setSinkTypeMenu, this makes both the status bar and the navigation bar
            // translucent.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags
            // unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * Request code for the login screen, 245, which onActivityResult matches the result against.
     */
    public static final int LOGIN_CODE = 0xf5;

    protected Drawable getDrawable1(int id) {

        return this.getResources().getDrawable(id);
    }

    /**
     * Returns a fixed 3; subclasses may override it.
     */
    protected int defaultNetworkThreadPoolSize() {
        return 3;
    }

    protected boolean hasFileUploaded() {
        return false;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Tags this activity's requests with its class name; onStop calls cancel with this
        // activity.
        mRequest.setRequestTag(getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mRequest.cancel(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume report pairs with the pause report in onPause.
        MobclickAgent.onResume(mContext);//友盟统计信息
        LogUtils.i("MobclickAgent_click", " BaseActivity onResume():" + mContext.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);//友盟
        LogUtils.i("MobclickAgent_click", " BaseActivity onPause():" + mContext.getClass().getName());
    }

    /**
     * 默认处理标题点击事件
     *
     * @param view
     */
    public void onTitleClick(View view) {
        AndroidUtils.hideKeyboard(view);
    }

    public void hideHeader() {
        View head = findViewById(R.id.head_fame_layout);
        if (head != null) {
            head.setVisibility(View.GONE);
        }
    }

    public void setBarTitle(String str) {
        TextView tv = (TextView) findViewById(R.id.tv_header_mid_title);
        if (tv != null) {
            tv.setText(str);
        }
    }

    public void hideBarTitle() {
        TextView tv = (TextView) findViewById(R.id.tv_header_mid_title);
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏左侧返回图标
     */
    public View setLeftBackBtn() {
        TextView tv = (TextView) findViewById(R.id.tv_header_left);
        if (tv != null) {

            Drawable backIcon = getDrawable1(R.drawable.back_icon);
            tv.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null,
                    null);
        }
        return tv;
    }

    public TextView getBarTitle() {
        return (TextView) findViewById(R.id.tv_header_mid_title);
    }

    public void setLeftTitleOnClick() {
        View headerLeft = findViewById(R.id.tv_header_left);
        if (headerLeft != null) {
            headerLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AndroidUtils.hideKeyboard(v);
                    finish();
                }
            });
        }
    }

    /**
     * Same as setLeftTitleOnClick()
     */
    public void setBackFrontActivity() {
        setLeftTitleOnClick();
    }

    @Override
    public void onClick(View v) {
    }

    protected LoadingDialog mLoadingDialog = null;
    private WaitDialog waitDialog;

    public void showWaitDialog() {
        // Does nothing while the activity is finishing; the dialog is created lazily and reused
        // between shows.
        if (!isFinishing()) {
            LogUtils.d(TAG, "showWaitDialog");
            if (waitDialog == null) {
                waitDialog = new WaitDialog(this);
            }
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }
    }

    public void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        if (waitDialog != null && waitDialog.isShowing()) {
            // Dismisses only while the activity is alive, but always drops the reference, so the
            // next show builds a new dialog.
            if (mContext != null && !isFinishing()) {
                waitDialog.dismiss();
            }
            waitDialog = null;
        }
    }

    public boolean checkLogin() {
        // Returns false after launching the login screen when no user is stored; the outcome later
        // arrives through onLoginRefresh.
        boolean logined = true;
        User loginUser = Controller.getInstance(getApplicationContext()).getUser();
        if (loginUser == null) {
            Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
            startActivityForResult(intent, LOGIN_CODE);
            logined = false;
        }
        return logined;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG,"onActivityResult code = " +requestCode);
        // Handles only the login request: RESULT_OK counts as success, and any other result,
        // including cancel, counts as failure.
        if (requestCode == LOGIN_CODE) {
            if (resultCode == RESULT_OK) {
                onLoginRefresh(true);
            } else {
                onLoginRefresh(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty hook called with the login outcome; subclasses override it.
     */
    public void onLoginRefresh(boolean isSuccess) {

    }

    protected User checkUserLogin() {
        User loginUser = Controller.getInstance(getApplicationContext()).getUser();
        // Returns null when no user is stored, after starting the login screen and showing a
        // not-logged-in toast.
        if (loginUser == null) {
            Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
            startActivityForResult(intent, LOGIN_CODE);
            ToastUtil.showToast(getApplicationContext(), mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return loginUser;
    }

    public void showProgressDialog(int titleRes) {
        // Closes any previous dialog first, so only one is shown at a time.
        removeProgressDialog();
        mLoadingDialog = new LoadingDialog(this, titleRes);
        mLoadingDialog.show();
    }

    public void removeProgressDialog() {
        if (mLoadingDialog != null) {
            // The field keeps pointing at the dismissed dialog until showProgressDialog replaces
            // it.
            mLoadingDialog.dismiss();
        }
    }

}
