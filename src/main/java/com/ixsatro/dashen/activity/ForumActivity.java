package com.ixsatro.dashen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.MD5Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mozillaonline.providers.DownloadManager;
import com.ixsatro.auth.activity.BindPhoneNewActivity;
import com.ixsatro.auth.activity.EditMyInfoAcitivity;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AES;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.tools.rec.activity.RecordVideoActivity;
import com.ixsatro.video.activity.VideoInforActivity;
import com.talmeria.ksl.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumActivity extends BaseActivity {

	/**
	 * Type value that keeps the launch title instead of replacing it with each finished page's
	 * title in onPageFinished.
	 */
	public static int TITLE_NOT_CHANGE = 2;

	/**
	 * Type value that makes the header's left button finish the screen at once instead of walking
	 * back through WebView history.
	 */
	public static int ONE_STEP_BACK = 3;

	public static int CLICK_NOT_JUMP = 4;

	private static final String TAG = ForumActivity.class.getSimpleName();

	private WebView webView;

	private ProgressBar mBar;

	private WebChromeClient chromeClient = null;

	/**
	 * Full-screen view attached to the decor view by onShowCustomView; while non-null, back
	 * dismisses it before anything else.
	 */
	private View myView = null;

	private WebChromeClient.CustomViewCallback myCallBack = null;

	/**
	 * A null image at launch selects the close-only header; onPageFinished later sets it to an
	 * empty string, so shares then go out with the page's current URL and title and no image.
	 */
	private String mImage;

	private String mTitle;

	private String mUrl;

	private TextView mTvRight;

	private int mType = 0;

	/**
	 * Set when the bundled error page replaced a failed load; webviewGoBack clears it after
	 * counting that entry out once.
	 */
	private boolean mHaveError = false;

	public static void active(Context context, String url, String title) {
		active(context, url, title, null, 0);
	}

	public static void active(Context context, String url, String title, String image) {
		active(context, url, title, image, 0);
	}

	public static void active(Context context, String url, String title, int type) {
		active(context, url, title, null, type);
	}

	/**
	 * Scheme URLs never open this screen; they are dispatched straight to callActivity with the
	 * caller's context.
	 */
	public static void active(Context context, String url, String title, String image, int type) {
		if (isCallActivity(url)) {
			callActivity(context, url);
		} else {
			Intent intent = new Intent(context, ForumActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("image", image);
			intent.putExtra("type", type);
			context.startActivity(intent);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);

		mTitle = getIntent().getStringExtra("title");
		mImage = getIntent().getStringExtra("image");
		mUrl = getIntent().getStringExtra("url");
		mType = getIntent().getIntExtra("type", 0);
		mTvRight = (TextView) findViewById(R.id.tv_header_right);
		// Without an image, the right label closes the screen but starts hidden until
		// shouldOverrideUrlLoading lets an http(s) link load; with an image, a separate close icon
		// appears and the right label shares the current page.
		if (mImage == null) {
			mTvRight.setText("关闭");
			mTvRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mTvRight.setVisibility(View.GONE);
		} else {
			ImageView closeForum = (ImageView) findViewById(R.id.iv_close_forum);
			closeForum.setVisibility(View.VISIBLE);
			closeForum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mTvRight.setText("分享");
			mTvRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareUtils.shareActivity(ForumActivity.this, mImage, mUrl, mTitle);
				}
			});
		}
		findViewById(R.id.tv_header_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mType == ONE_STEP_BACK) {
					finish();
				} else {
					onBackPressed();
				}
			}
		});
		// Falls back to a fixed default title when the caller passed none.
		setBarTitle(TextUtils.isEmpty(mTitle) ? "活动" : mTitle);
		mBar = (ProgressBar) findViewById(R.id.progressBar_load);

		webView = (WebView) this.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebViewClient(new MyWebViewClient());
		chromeClient = new MyChromeClient();
		webView.setWebChromeClient(chromeClient);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// TEXT_AUTOSIZING is only available from KitKat on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		}

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(false);
		// 支持插件
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLoadWithOverviewMode(true);

		// Page scripts reach Android_Activity as window.android_activity; only its
		// @JavascriptInterface methods are callable from the page.
		webView.addJavascriptInterface(new Android_Activity(), "android_activity");

		// Replaces the client set above with one that also drives the progress bar, and reassigns
		// chromeClient so onBackPressed hides custom views through the client actually attached.
		// Progress 99 or 100 hides the bar; 98 or less shows and updates it.
		webView.setWebChromeClient(chromeClient = new MyChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress > 98) {
					mBar.setVisibility(View.GONE);
				} else {
					if (View.GONE == mBar.getVisibility()) {
						mBar.setVisibility(View.VISIBLE);
					}
					mBar.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}

		});

		// The header goes only with this initial load; links later followed inside the WebView are
		// requested without it.
		User user = Controller.getInstance(getApplicationContext()).getUser();
		if (user != null) {
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Authorization", getHead(user));
			webView.loadUrl(mUrl, extraHeaders);
		} else{
			webView.loadUrl(mUrl);
		}
		// Restoring after loadUrl lets saved history from onSaveInstanceState take over the fresh
		// load.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}

		// Downloads are handed to the download provider and saved under a public external
		// directory, named by the URL's last path segment.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				DownloadManager downloader = new DownloadManager(getContentResolver(),
						getPackageName());
				Uri srcUri = Uri.parse(url);
				DownloadManager.Request request = new DownloadManager.Request(srcUri);
				request.setMimeType(mimetype);
				request.setDestinationInExternalPublicDir("ixsatro",
						srcUri.getLastPathSegment());

				downloader.enqueue(request);
				ToastUtil.showToast(getApplicationContext(), "开始下载...", Toast.LENGTH_LONG);

			}
		});
	}

	/**
	 * The secret is the MD5 of the uid concatenated with the millisecond timestamp, then
	 * MD5-hashed again with a fixed salt appended; all fields go into pretty-printed JSON with
	 * HTML escaping off before encryption.
	 */
	private String getHead(User mUser) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String requestTime = String.valueOf(System.currentTimeMillis());

		params.put("oid", String.valueOf(mUser.getUid()));
		params.put("request_time", requestTime);
		params.put("secret", MD5Utils.getMD5String(MD5Utils.getMD5String(mUser.getUid() + requestTime)
				+ "YOUR_SECRET_SALT"));
		params.put("token", mUser.getToken());
		params.put("ysx_build", String.valueOf(AndroidUtils.getAppVersionCode(mContext)));

		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping();
		builder.setPrettyPrinting();
		Gson gson = builder.create();

		String postHead = gson.toJson(params);

		String aes = AES.encrypt("YOUR_AES_KEY_16B", postHead);
		// Removes every newline from the encrypted text so the value fits on one HTTP header line.
		Pattern pattern = Pattern.compile("\\n");
		Matcher matcher = pattern.matcher(aes);
		return matcher.replaceAll("");
	}

	public class PostHead {

		public String oid;
		public String request_time;
		public String ysx_appid;
		public String ysx_appkey;
		public String secret;
		public String token;

	}

	/**
	 * Reads a bundled asset into one string; a missing asset or read failure yields an empty
	 * string, which onReceivedError would then load as a blank page.
	 */
	public String getNativePager(String path) {
		AssetManager assets = getResources().getAssets();
		InputStream in = null;
		try {
			in = assets.open(path);
			return convertStreamToString(in);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * readLine drops line terminators, so lines are joined with no separator; a read error returns
	 * whatever was read so far, and the stream is always closed here.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return sb.toString();
	}

	protected void onResume() {
		webView.onResume();
		super.onResume();
	}

	protected void onPause() {
		webView.onPause();
		super.onPause();
	}

	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	/**
	 * Saved history is what restoreState reads back in onCreate.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		webView.saveState(outState);
	}

	/**
	 * Order matters: a full-screen video closes first, then WebView history is walked, and only
	 * then does the screen finish.
	 */
	public void onBackPressed() {
		if (myView != null) {
			chromeClient.onHideCustomView(); // Cancel full screen display
		} else if (webView != null && webView.canGoBack()) {
			webviewGoBack();
		} else {
			this.finish();
		}
	}
	
	/**
	 * Works from the current history index, reduced by one if an error page was shown. Index 0
	 * finishes the screen; above 2 it jumps back current - 1 entries, always landing on index 1;
	 * otherwise it steps back once. For example, index 4 jumps back 3 entries, index 2 steps back
	 * to 1, and index 1 with the error flag set counts as 0 and finishes.
	 */
	private void webviewGoBack(){
		WebBackForwardList webBackForwardList = webView.copyBackForwardList();
		int current = webBackForwardList.getCurrentIndex();
		if(mHaveError){
			mHaveError = false;
			current--;
		}
		if (current == 0) {
			this.finish();
		} else {
			com.KuPlays.common.utils.AndroidUtils.hideKeyboard(webView);
			LogUtils.i(TAG, " webviewGoBack current = " + current);
			if(current > 2){
				webView.goBackOrForward(-(current - 1));
			}else{
				webView.goBack();
			}
		}
	}

	class MyWebViewClient extends WebViewClient {
		/**
		 * Returns false, letting the WebView load the link itself, only for http-prefixed schemes
		 * when the type isn't CLICK_NOT_JUMP; scheme URLs open native screens and all other links
		 * are swallowed. Letting a link load also reveals the right header label.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.i(TAG, "forword url = " + url);
			boolean overrideing = true;
			boolean isCallAct = isCallActivity(url);
			if(isCallAct){
				callActivity(ForumActivity.this, url);
			}else if(mType != CLICK_NOT_JUMP)
			{
				Uri uri = Uri.parse(url);
				if(url != null && uri.getScheme().startsWith("http")){
					mTvRight.setVisibility(View.VISIBLE);
					overrideing = false;
				}
			}

			return overrideing;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Skips empty and about:blank values, so the error page loaded with an empty base URL
		 * leaves the title and share URL untouched.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String title = view.getTitle();
			if(!TextUtils.isEmpty(title) && !title.equals("about:blank") && mType!=TITLE_NOT_CHANGE){
				mTitle = title;
				setBarTitle(mTitle);
			}
			if(!TextUtils.isEmpty(url) && !url.equals("about:blank")){
				mUrl = url;
				mImage = "";
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * The bundled page is loaded with an empty base URL after the failure; the flag set
		 * afterwards tells webviewGoBack to count one fewer history entry.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Show the local error page instead
			webView.loadDataWithBaseURL("", getNativePager("error_page.html"), "text/html", "UTF-8", "");
			mHaveError = true;
		}

	}

	/**
	 * These methods run on the WebView's JavaScript thread, not the UI thread, and each starts a
	 * native screen except playGame, which only logs.
	 */
	public class Android_Activity {

		@JavascriptInterface
		public void playVideo(int videoId) {
			LogUtils.d("test", "playVideo videoId = " + videoId);
			VideoInforActivity.active(ForumActivity.this, videoId);
		}

		@JavascriptInterface
		public void playGame(int type) {
			LogUtils.d("test", "playGame type = " + type);
		}

		@JavascriptInterface
		public void userInfo(int userId) {
			LogUtils.d("test", "userInfo userId = " + userId);
			PlayerPageActivity.active(ForumActivity.this, userId);
		}

		@JavascriptInterface
		public void videoList() {
			LogUtils.d("test", "videoList");
			Intent intent = new Intent(mContext, RecordVideoActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * A second full-screen request while one is shown is refused by reporting it hidden at once;
	 * an accepted view is added over the whole window on a black background.
	 */
	public class MyChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			}
			view.setBackgroundColor(Color.BLACK);
			myView = view;
			((ViewGroup) getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			myCallBack = callback;
			com.KuPlays.common.utils.AndroidUtils.hideKeyboard(webView);
		}

		/**
		 * Detaches the view before notifying the stored callback, and does nothing when no view is
		 * shown, so repeated calls are harmless.
		 */
		@Override
		public void onHideCustomView() {
			if (myView != null) {
				((ViewGroup) getWindow().getDecorView()).removeView(myView);
				myView = null;
				myCallBack.onCustomViewHidden();
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}

		/**
		 * A page calling window.close is treated as a back step through webviewGoBack rather than
		 * closing the screen.
		 */
		@Override
		public void onCloseWindow(WebView window) {
			webviewGoBack();
			super.onCloseWindow(window);
		}
	}

	/**
	 * Bind, login and head-image URLs must match exactly; the rest match by substring and read
	 * their query parameters through Uri, and unmatched URLs do nothing. Bind and invite need an
	 * Activity context, so from a plain Context they are silently skipped.
	 */
	public static void callActivity(Context context, String url) {
		if (url.equals("dashen://bind_mobile")) {
			if (context instanceof Activity) {
				BindPhoneNewActivity.active((Activity) context, 4);
			}
		} else if (url.equals("dashen://login")) {
			LoginActivity.active(context);
		}
		else if (url.equals("dashen://set_head_image")) {
			EditMyInfoAcitivity.active(context);
		}
		else if (url.contains("dashen://invitation?code")) {
			String shareCode = Uri.parse(url).getQueryParameter("code");
			if (context instanceof Activity) {
				ShareUtils.inviteFriends((Activity) context, shareCode);
			}
		} else if (url.contains("dashen://go_to_video?id=")) {
			int videoId = StringUtils.toInt(Uri.parse(url).getQueryParameter("id"));
			VideoInforActivity.active(context, videoId);
		} else if (url.contains("dashen://go_to_live?id=")) {
			Uri uri = Uri.parse(url);
			int liveId = StringUtils.toInt(uri.getQueryParameter("id"));
			int status = StringUtils.toInt(uri.getQueryParameter("type"));
			LiveVideoActivity.active(context, liveId, status);
		} else if (url.contains("ashen://copy_invitation?code=")) {
			String codeString = Uri.parse(url).getQueryParameter("code");
			AndroidUtils.copy(codeString, context);
			ToastUtil.showToast(context.getApplicationContext(), "已复制到剪切板", Toast.LENGTH_LONG);
		}

	}

	public static boolean isCallActivity(String url) {
		if (url.contains("dashen://")) {
			return true;
		}
		return false;
	}

	/**
	 * Result code OK for request 1 continues into the video recording screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(this, RecordVideoActivity.class);
			startActivity(intent);
		}
	}
}
