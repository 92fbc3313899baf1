/*
 * Base activity for screens that get results through a handler. Every message on BaseHandler goes
 * to the subclass's handleHttpResponse. onCreate registers a receiver that finishes the screen on
 * the exit-app broadcast and creates the handler. It also schedules onActivityDisplayFinished
 * after the device display delay. The class also shows and dismisses a loading dialog, immediately
 * or with a delay, and can wire a rightward swipe on a slashable layout to close the screen or
 * step a WebView back.
 */
package com.seldaro.yxgllib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.seldaro.yxgl.lib.image.DeviceUtils;
import com.seldaro.yxgllib.ui.widget.LoadingDialog;
import com.seldaro.yxgllib.ui.widget.OnSlashListener;
import com.seldaro.yxgllib.ui.widget.SlashableLinearLayout;
import com.seldaro.yxgllib.ui.widget.SlashableRelativeLayout;
import com.talmeria.ksl.R;

public abstract class NewBaseActivity extends FragmentActivity {
    private View mConvertView;
	protected LoadingDialog mLoadingDialog = null;
    protected String mPageName;
    protected BaseHandler mHandler;
    public static final String INTENT_ACTION_EXIT_APP = "INTENT_ACTION_EXIT_APP";
    
    private BroadcastReceiver mExitAppReceiver = new BroadcastReceiver(){  
    	@Override  
    	public void onReceive(Context context, Intent intent) {  
    		finish(); 	 
    	}  
	};    

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// The handler has to exist before lazyCallbackFragentDisplayFinished posts to it, so it is
    	// created earlier in this method.
    	super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().setBackgroundDrawable(null);
    	IntentFilter intentFilter = new IntentFilter(INTENT_ACTION_EXIT_APP);  
    	intentFilter.addCategory(Intent.CATEGORY_DEFAULT);  
    	registerReceiver(mExitAppReceiver, intentFilter);
    	mPageName = getClass().getSimpleName();
    	mHandler = new BaseHandler();
        lazyCallbackFragentDisplayFinished();
        setOverLoadAnimtiaon();
    }
    
    /**
     * Empty hook called at the end of onCreate, so subclasses can set their transition animation.
     */
    protected void setOverLoadAnimtiaon(){
    }
    public void setConvertView(int convertViewID){
    	mConvertView = findViewById(convertViewID);
    }

    public String getPageName(){
        return getClass().getSimpleName();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(mExitAppReceiver);
    }; 
    /**
     * A message counts as a network message when what equals 1.
     */
    protected boolean checkNetworkMsg(Message msg){
    	return msg.what == 1;
    }
    
    /**
     * Gets each message sent to mHandler. Runnables posted with postDelayed run on their own and
     * never reach this method.
     */
    protected abstract void handleHttpResponse(Message msg);
    private void lazyCallbackFragentDisplayFinished() {
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                onActivityDisplayFinished();
            }
        }, DeviceUtils.getFragmentDisplayDelay());

    }
    
    public void onActivityDisplayFinished() {
    }

    public class BaseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            handleHttpResponse(msg);
        }
    }
    public void showProgressDialog() {
        showProgressDialog(R.string.loading);
    }
    
	/**
	 * Skipped if the activity is finishing when the delay ends.
	 */
	public void showProgressDialogDelayed(long delayMillis) {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!isFinishing())
					showProgressDialog();
			}
		}, delayMillis);
	}
	
	/**
	 * The dismissal is skipped if the activity is finishing by the time the delay ends.
	 */
	public void removeProgressDialog(long delayMills) {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!isFinishing())
					removeProgressDialog();
			}
		}, delayMills);
	}
    /**
     * Dismisses any earlier dialog before showing a new one, so there is at most one at a time.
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


    
	public Context getContext() {
		return this;
	}
	
	
	/**
	 * Set on the first swipe that finishes the screen, so later swipes do not call finish again.
	 */
	private boolean isSlashFinishCalled =false;
	private SlashableRelativeLayout root = null;
    /**
     * Only type 0 (a SlashableRelativeLayout) is wired here. A rightward swipe (dir 6) that starts
     * past a quarter of the width, for example past x = 270 on a 1080-wide root, goes back in the
     * WebView after 100 ms when it has history, and finishes otherwise. This variant does not
     * check isSlashFinishCalled. Errors such as a wrong view type are caught and printed.
     */
    protected void setSlashFunction(int type,int id,final WebView mWebView) {
    	if(type == 0) {
	        try {
	        	root = (SlashableRelativeLayout) findViewById(id);
	        	root.setCatchMotionTarget(true);
				root.setOnSlashListener(new OnSlashListener() {
					@Override
					public boolean onSlash(float startX, float startY, int dir) {
						boolean result = false;
						// 6: 向右滑动
						if (dir == 6) {
							if (startX > root.getWidth() / 4) {
								if (mWebView != null && mWebView.canGoBack()) {
									mHandler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											mWebView.goBack();									
										}
									}, 100);									
								} else {
									finish();
								}
								result = true;
							}
						}
						return result;
					}
	        	});
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
    	}
    }
    
	/**
	 * Type 0 expects a SlashableRelativeLayout and type 1 a SlashableLinearLayout; any other type
	 * does nothing. A rightward swipe starting past a quarter of the width finishes the screen
	 * once and reports the swipe as handled. Errors while setting up, such as a cast failure, are
	 * caught and printed.
	 */
	protected void setSlashFunction(int type,int id) {
        try {
        	if(type == 0) {//relativeLayout
	        	root = (SlashableRelativeLayout) findViewById(id);
	        	root.setCatchMotionTarget(true);
	        	root.setOnSlashListener(new OnSlashListener() {
					
					@Override
					public boolean onSlash(float startX, float startY, int dir) {
						boolean result = false;
						if (dir == 6) {
							if (startX > root.getWidth() / 4) {
								if (!isSlashFinishCalled) {
									isSlashFinishCalled = true;
									finish();
									result = true;
								}
							}
						}
						return result;
					}
				});
        	}else if(type ==1) {//LinearLayout
        		// A local layout that shadows the root field, so the type 1 listener measures its
        		// own layout's width.
        		final SlashableLinearLayout root = (SlashableLinearLayout) findViewById(id);  		
        		root.setCatchMotionTarget(true);
        		root.setOnSlashListener(new OnSlashListener() {
        			@Override
        			public boolean onSlash(float startX, float startY, int dir) {
        				boolean result = false;
        				if (dir == 6) {
        					if (startX > root.getWidth() / 4) {
        						if (!isSlashFinishCalled) {
        							isSlashFinishCalled = true;
        							finish();
        							result = true;
        						}
        					}
        				}
        				return result;
        			}
               });
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
}
