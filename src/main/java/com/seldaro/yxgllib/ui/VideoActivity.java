/*
 * Full-screen WebView screen that loads the URL passed under VIDEO_URL with JavaScript enabled. A
 * loading dialog shows until the WebViewClient reports that the page finished, and an empty or
 * missing URL shows the no-content text instead. onDestroy dismisses the dialog and destroys the
 * WebView.
 */
package com.seldaro.yxgllib.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seldaro.yxgllib.ui.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.talmeria.ksl.R;

public class VideoActivity extends Activity {

	private TextView tvNoContent;
	private WebView wvVideo;
	public static final String VIDEO_URL = "videoUrl";

	protected LoadingDialog mLoadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		setContentView(R.layout.fragement_video_detail);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		tvNoContent = (TextView) findViewById(R.id.tvNoContent);
		wvVideo = (WebView) findViewById(R.id.wvVideo);
		wvVideo.getSettings().setJavaScriptEnabled(true);
		wvVideo.setWebViewClient(new MyWebviewCient());
		wvVideo.setWebChromeClient(new WebChromeClient());
		String url = getIntent().getStringExtra(VIDEO_URL);
		// Both null and an empty string count as no URL, so no dialog is shown and nothing is
		// loaded.
		if (!TextUtils.isEmpty(url)) {
			showProgressDialog();
			wvVideo.loadUrl(url);
		} else {
			tvNoContent.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Creates a new dialog each time without dismissing an earlier one, so only the latest one can
	 * be dismissed.
	 */
	private void showProgressDialog() {
		mLoadingDialog = new LoadingDialog(this, R.string.loading);
		mLoadingDialog.show();
	}

	private void removeProgressDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	public class MyWebviewCient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Called for each finished page load, so the dialog is dismissed again after any later
			// navigation too.
			removeProgressDialog();
			super.onPageFinished(view, url);
		}

	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog and destroying the WebView come before super.onDestroy, while the
		// window still exists.
		removeProgressDialog();
		if (wvVideo != null) {
			wvVideo.destroy();
		}
		super.onDestroy();
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoActivity"); 
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VideoActivity");
		MobclickAgent.onPause(this);
	}
}
