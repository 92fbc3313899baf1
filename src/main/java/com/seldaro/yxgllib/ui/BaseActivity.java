/*
 * Base screen that hosts a main fragment plus a stack of fragments pushed on top of it, all in one
 * container view. Pushing and popping keep the activity's own fragment stack in step with the
 * FragmentManager back stack, and each move pauses the old top fragment and resumes the new one.
 * Resume calls go through FragmentsHandler messages. The activity also fans app-wide events out to
 * every hosted fragment, handles the double back press to exit, and finishes when the exit
 * broadcast arrives.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.lib.image.DeviceUtils;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.Stack;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Fragments pushed by startFragment, with the top at peek(); the main fragment is never on
	 * this stack, so an empty stack means the main fragment is showing.
	 */
	protected Stack<BaseFragment> mFragmentStack;
    protected BaseFragment mMainFragment;
    public static final int MSG_FRAGMENT_PAUSE = 0x0;
    public static final int MSG_FRAGMENT_RESUME = 0x1;
    /**
     * Created in the constructor, so it is bound to the thread that builds the activity; it runs
     * the resume messages and the delayed runnables.
     */
    protected FragmentsHandler mHandler;
    /**
     * Time in milliseconds of the last back press that showed the exit tip; -1 means there has
     * been no such press yet.
     */
    private long mPressedBackTime = -1;
    /**
     * Window in milliseconds in which a second back press exits the app.
     */
    public static final int MAX_DOUBLE_BACK_TIME = 2000;

    // broadcastType
    public static final int BROADCAST_LOGIN_DEFAULT = 0;// 未登陆
    public static final int BROADCAST_LOGIN_REAL = 1;// 已登陆
    public static final int BROADCAST_LOGOUT = 2;// 退出登陆
    public static final int BROADCAST_REFRESH_HOME = 3;// 刷新首页
    public static final int BROADCAST_REFRESH_ZQ = 4;// 刷新直球
    public static final int BROADCAST_REFRESH_ORGINAL = 5;
    public static final int BROADCAST_REFRESH_BLUE_PRINT = 6;// 刷新蓝图
    public static final int BROADCAST_REFRESH_ASK = 7;// 刷新提问
    public static final int BRAOADCAST_LOGIN_FAIL = 8; // 登陆失败

    public static final int BRAOADCAST_OGRINAL_MSG_COUNT = 10; // 原创作品消息数量
    public static final int BRAOADCAST_FRIENDCRICLE_MSG_COUNT = 11; // 朋友圈消息数量
    public static final int BRAOADCAST_ON_ORGINAL_REFRESH = 12;
    public static final int BRAOADCAST_ON_DING_SUC = 13;
    public static final int BRAODCAST_WX_SHARE_RESULT = 14; // 微信分享回调

    public static final int BRAOADCAST_REFRESH_ATTENTION_FANS = 9; // 关注，粉丝列表更新
    private boolean mEnteredHome = false;

    /**
     * Reads the fragment display delay from the application when one is attached;
     * lazyCallbackFragentDisplayFinished later uses that delay.
     */
    public BaseActivity() {
        super();
        if (getApplication() != null) {
            DeviceUtils.setFragmentDisplayDelay(getApplication());
        }
        mHandler = new FragmentsHandler();
		mFragmentStack = new Stack<BaseFragment>();
	}
    
    /**
     * Sets or clears only the translucent status bit and keeps the other window flags as they
     * were.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Adds the fragment over the current content, pauses the old top (or the main fragment when
     * the stack is empty, so mMainFragment must already be set), then pushes the new one. Its
     * resume is queued as a message, so it runs on a later pass of the loop, and FragmentsHandler
     * drops it if the fragment is not added by then. A null fragment does nothing.
     */
    public void startFragment(final BaseFragment fragment, Bundle bundle) {
        if (fragment != null) {
            if (bundle != null) 
                fragment.setArguments(bundle);
        	int id = getContianerViewId();
            startFragment(id, fragment);
            if (!mFragmentStack.isEmpty()) {
                BaseFragment cfragment = mFragmentStack.peek();
                cfragment.onFragmentPause();
            } else {
                mMainFragment.onFragmentPause();
            }
            mFragmentStack.push(fragment);
            Message msg = mHandler.obtainMessage(MSG_FRAGMENT_RESUME);
            msg.obj = fragment;
            mHandler.sendMessage(msg);

        }
    }
    
    public boolean isEnteredHome(){
    	return mEnteredHome;
    }
    /**
     * Marks home as entered and installs the special-area fragment for that channel or when
     * skip-home is configured, otherwise the normal main fragment, as the new main fragment.
     */
    public void enterHomeFragment() {
    	mEnteredHome = true;
    	BaseFragment f;
    	if(AppEngine.getInstance().getAppConfig().isXiaoMiChannel() || AppEngine.getInstance().getAppConfig().isSkipHome()){
    		f = (BaseFragment) AppEngine.getInstance().getAppConfig().getSpecialAreaFragment();
    	}else{	
    		f = (BaseFragment) AppEngine.getInstance().getAppConfig().getMainFragment();
    	}
    	replaceFragment(f,null);
    }
	/**
	 * Swaps the container's content for the fragment without a back-stack entry and makes it
	 * mMainFragment. The bundle is applied even when null, which clears any earlier arguments.
	 * mFragmentStack is left as it is.
	 */
	public void replaceFragment(BaseFragment fragment, Bundle bundle) {
        if (fragment != null) {
       		mMainFragment = fragment;
        	mMainFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(getContianerViewId(), mMainFragment);
            transaction.commitAllowingStateLoss();
       		Message msg = mHandler.obtainMessage(MSG_FRAGMENT_RESUME);
       		msg.obj = fragment;
       		mHandler.sendMessage(msg);
        }
    }
    protected abstract int getContianerViewId();
    /**
     * The addToBackStack entry is what lets a later popBackStack undo this add. Commit allowing
     * state loss lets the push go through after the state has been saved.
     */
    private void startFragment(int containerId, BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        lazyCallbackFragentDisplayFinished(fragment);
    }
    
    /**
     * Tells the fragment it finished displaying only after the device-specific delay, so that work
     * such as loading waits until the transition is over.
     */
    private void lazyCallbackFragentDisplayFinished(final BaseFragment fragment) {
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                fragment.onFragmentDisplayFinished();
            }
        }, DeviceUtils.getFragmentDisplayDelay());

    }

    @Override
    public void onBackPressed() {
        // The top pushed fragment gets the first chance to consume the press. The main fragment is
        // not asked.
        if (!mFragmentStack.isEmpty()) {
            BaseFragment fragment = mFragmentStack.peek();
            if (fragment.onBackPressed()) {
                return;
            }
        }

        // 先回退Fragment栈，栈为空时在时限内连按两次返回才退出
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            // Example: a press at 10000 ms sets the time and shows the tip. A second press at
            // 11500 gives 1500 ≤ 2000, so the activity finishes and the process is killed 500 ms
            // later. A second press at 12500 instead restarts the window. The time > 0 test
            // rejects a clock that went backward.
            long now = System.currentTimeMillis();
            long time = now - mPressedBackTime;
            if (mPressedBackTime > 0 && time > 0 && time <= MAX_DOUBLE_BACK_TIME) {
                finish();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 500);

            } else {
                mPressedBackTime = now;
                ToastUtil.showToast(this, R.string.back_exit_tip, 0);
            }
        } else {
            // The FragmentManager already popped an entry, so the own stack is popped to match and
            // the revealed fragment is resumed.
            popOwnFragmentStack();
        }
    }

    /**
     * Updates the own stack at once, while the FragmentManager pop is only scheduled and happens
     * later.
     */
    public void popFragment() {
        popOwnFragmentStack();
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Pauses and pops the top, then resumes whichever fragment is now visible: the new top, or the
     * main fragment when the stack becomes empty. An empty stack is left unchanged.
     */
    protected void popOwnFragmentStack() {

        if (mFragmentStack.size() > 0) {
            BaseFragment cfragment = mFragmentStack.peek();
            cfragment.onFragmentPause();
            mFragmentStack.pop();
            if (mFragmentStack.size() > 0) {
                BaseFragment fragment = mFragmentStack.peek();
                fragment.onFragmentResume();
            } else {
                mMainFragment.onFragmentResume();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Drops any loading dialog when the screen leaves the foreground.
        removeProgressDialog();
    }

    /**
     * Dispatches the queued pause and resume calls, skipping them when the fragment is null or not
     * currently added to the activity.
     */
    public static class FragmentsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            BaseFragment fragment = (BaseFragment) msg.obj;
            if (fragment != null && fragment.isAdded()) {
                switch (msg.what) {
                    case MSG_FRAGMENT_PAUSE:
                        fragment.onFragmentPause();
                        break;
                    case MSG_FRAGMENT_RESUME:
                        fragment.onFragmentResume();
                        break;
                    default:
                        break;
                }
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getStringExtra("action");
        String actionValue = intent.getStringExtra("action_value");
        String actionVauleZ = intent.getStringExtra("action_value_z");

    }

    /**
     * The same Message instance reaches every fragment: the main fragment first, then the stacked
     * fragments from bottom to top. The int constants above serve as the what value, and each
     * fragment decides what to do with it.
     */
    public void sendBroadcastToFragments(int broadCastType, Object object) {
        Message msg = new Message();
        msg.what = broadCastType;
        msg.obj = object;
        if (mMainFragment != null) {
            mMainFragment.handleBroadcast(msg);
        }
        for (BaseFragment fragment : mFragmentStack) {
            fragment.handleBroadcast(msg);
        }
    }

    /**
     * Passes a fresh Object, so receivers always get a non-null obj.
     */
    public void sendBroadcastToFragments(int broadCastType) {
        sendBroadcastToFragments(broadCastType, new Object());
    }

    private void updateUserInfo() {
        CSProto.UserDetail info = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        // The name is set only when the login status is 2 and user details exist.
        if (AppEngine.getInstance().getLoginInfoManager().getLoginStatus() == 2 && info != null) {
        	tvName.setText(info.getProfile().getNickName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.tv_cancel_login:
			break;

		default:
			break;
		}
		
    }

    protected TextView tvName;

    /**
     * Any earlier dialog is dismissed first, so at most one loading dialog from this activity is
     * showing.
     */
    public void showProgressDialog(int title) {
        removeProgressDialog();
        mLoadingDialog = new LoadingDialog(this, title);
        mLoadingDialog.show();
    }

    public void removeProgressDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mExitAppReceiver);
        super.onDestroy();
    }

    protected LoadingDialog mLoadingDialog = null;

    /**
     * Finishes this activity when the app-wide exit broadcast is received.
     */
    private BroadcastReceiver mExitAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void registerExitAppBroadcast() {
        IntentFilter intentFilter = new IntentFilter("com.seldaro.yxgl.exit");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(mExitAppReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing the support library's saved-fragments entry before super.onCreate keeps the
        // FragmentManager from recreating old fragments, which mFragmentStack would not track
        // after a restore.
        if (savedInstanceState != null) {
            final String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
        // Initialises the engine with the application context before any subclass code uses it.
        AppEngine.getInstance(getApplicationContext());
        registerExitAppBroadcast();
    }


}
