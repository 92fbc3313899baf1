/*
 * Bridge object exposed to page JavaScript in a WebView. Its @JavascriptInterface methods parse a
 * JSON argument, take the "callback" name from it, and answer by loading a script string built by
 * CommonUtils.getJsName into the WebView. Some answers are deferred: doLogin and the share methods
 * store their callback in fields. Later, app UI events delivered to handleUIEvent use those fields
 * to call the page back. Listeners are registered in the constructor and must be removed with
 * clean. Work that touches views or starts activities is posted to mHandler or the WebView,
 * because bridge methods are invoked on a WebView background thread rather than the UI thread.
 */
package com.seldaro.yxgllib.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.seldaro.common.CyptoUtils;
import com.seldaro.common.MD5;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.NetworkInfoManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Web2AppJavaScriptInterface implements UIEventListener {

	/**
	 * Value returned to the page by getHostVersion.
	 */
	private static final int HOST_VERSION = 1;

	private Handler mHandler;

	private Context mContext;

	private WebView mWebView;

	/**
	 * Pending login request from doLogin, answered and reset to null when event 1016 is handled.
	 */
	private String mJsonText;

	private String mWeb2AppTitle = "";
	private String mWeb2AppUrl = "";
	private String mWeb2AppDesc = "";

	/**
	 * Callback name from the latest share call, read by callShareJsMethod when a share result
	 * event arrives; each new share call overwrites it.
	 */
	private String mWeb2AppReslutMethod = "";
	/**
	 * Thumbnail kept by setShareWxIcon; the previous bitmap is recycled when a new one replaces
	 * it.
	 */
	private Bitmap mShareWxThumbBitmap;

	private static final String JSON_KEY_DESC = "desc";
	private static final String JSON_KEY_URL = "url";
	private static final String JSON_KEY_TITLE = "title";
	private static final String JSON_KEY_RESULT = "callback";

	private int mGroupId;

	private static final String KEY_PAGEID = "pageid";
	private static final String KEY_PARAM1 = "param1";
	private static final String KEY_TITLE = "title";
	private static final String KEY_GAMEID = "gameid";

	/**
	 * pageid values understood by gotoPage; 5, 6, 8 and 9 have no case there, so those requests do
	 * nothing.
	 */
	private static final int PAGEID_ARTICLE_DETAIL = 1;
	private static final int PAGEID_ARTICLE_GROUP = 2;
	private static final int PAGEID_VEDIO_LIST = 3;
	private static final int PAGEID_VEDIO_DETAIL = 4;
	private static final int PAGEID_SHOP = 5;
	private static final int PAGEID_PLETTE = 6;
	private static final int PAGEID_LOVE = 7;
	private static final int PAGEID_ASK_LIST = 8;
	private static final int PAGEID_ASK_DETAL = 9;
	private static final int PAGEID_URL = 10;
	private static final int PAGEID_COMMUNITY = 11;

	private String mTitle;
	private int mGameID;

	/**
	 * Registers for events at once; until clean is called, the event controller keeps this object
	 * and keeps delivering events to it.
	 */
	public Web2AppJavaScriptInterface(Handler handler, Context context,
			WebView webview) {
		mHandler = handler;
		mContext = context;
		mWebView = webview;

		registerEvent();
	}

	private void registerEvent() {
		// handleUIEvent has branches for 1016, 1029 and 1030 among these ids.
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1001, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1029, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1030, this);

		AppEngine.getInstance().getEventController()
				.addUIEventListener(1016, this);
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1074, this);

	}

	private void unRegisterEvent() {
		// The ids must match registerEvent one for one, or a listener stays registered after
		// clean.
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1001, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1029, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1030, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1016, this);
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1074, this);
	}

	public void clean() {
		unRegisterEvent();
	}

	@JavascriptInterface
	public String getUserInfo() {
		// The encoded user id, the time in whole seconds, and a fixed string are concatenated and
		// MD5-hashed into sign. For example, 12345678 ms gives timestamp 12345. The page receives
		// userid, timestamp and sign as JSON.
		int userId = AppEngine.getInstance().getSettings().getUserId();
		String signUserId = CyptoUtils.encode(userId + "");
		long timestamp = System.currentTimeMillis() / 1000;

		String beforeMd5 = signUserId + timestamp + "YOUR_WEB_SIGN_SECRET";

		String sign = MD5.strMD5(beforeMd5.getBytes());

		return getJsonText(signUserId, timestamp, sign);
	}

	@JavascriptInterface
	public void close() {

		// Closing is only requested here, by dispatching event 1075 for whichever listener handles
		// it.
		Message message = AppEngine.getInstance().getEventDispatcher()
				.obtainMessage(1075);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);

	}

	@JavascriptInterface
	public int getHostVersion() {
		return HOST_VERSION;
	}

	@JavascriptInterface
	public void shareToWXCircleofFriends(String url, String title,
			String content) {

	}

	@JavascriptInterface
	public void setShareWxIcon(String icon) {

		// Loading is asynchronous, so the bitmap may still be unset when a share runs; on failure
		// or cancel the previous thumbnail is kept.
		ImageLoader.getInstance().loadImage(icon, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				// The isRecycled check stops an already recycled bitmap from being recycled a
				// second time before the new one is stored.
				if (mShareWxThumbBitmap != null
						&& !mShareWxThumbBitmap.isRecycled()) {
					mShareWxThumbBitmap.recycle();
					mShareWxThumbBitmap = null;
				}

				mShareWxThumbBitmap = bitmap;
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}

		});

	}

	@JavascriptInterface
	public String getBaseInfo() {
		return Utils.getBaseInfo();
	}

	@JavascriptInterface
	public void isLogin(String jsonText) {
		// Replies with 1 when logged in and 0 otherwise; malformed JSON shows the argument-error
		// toast and sends no callback.
		try {
			JSONObject obj = new JSONObject(jsonText);
			String methodName = obj.optString(JSON_KEY_RESULT);
			boolean isLogin = Controller.getInstance(mContext).isLogin();

			String callFuncMethod = CommonUtils.getJsName(methodName,
					isLogin ? 1 : 0);
			callJsMethod(callFuncMethod);

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext,
					mContext.getString(R.string.share_argu_error),
					Toast.LENGTH_LONG);
		}
	}

	@JavascriptInterface
	public void doLogin(String jsonText) {

		// No reply is sent here; the callback fires when event 1016 arrives, and a second doLogin
		// before that replaces the first request.
		mJsonText = jsonText;

	}

	@JavascriptInterface
	public void getUserNetWorkType(String jsonText) {

		try {
			JSONObject obj = new JSONObject(jsonText);
			String methodName = obj.optString(JSON_KEY_RESULT);
			// The network type code goes to the callback unchanged.
			int netWorkType = NetworkInfoManager.getUserNetWorkType(mContext);
			String callFuncMethod = CommonUtils.getJsName(methodName,
					netWorkType);
			callJsMethod(callFuncMethod);

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext,
					mContext.getString(R.string.share_argu_error),
					Toast.LENGTH_LONG);
		}

	}

	@JavascriptInterface
	public void WBShareUrl(String jsontext) {

		try {
			JSONObject obj = new JSONObject(jsontext);

			// Fields are stored before sharing so that a later 1029 or 1030 event reports to this
			// callback; with a non-Activity context nothing is shared but the fields are still
			// set.
			mWeb2AppTitle = obj.optString(JSON_KEY_TITLE);
			mWeb2AppUrl = obj.optString(JSON_KEY_URL);
			mWeb2AppDesc = obj.optString(JSON_KEY_DESC);
			mWeb2AppReslutMethod = obj.optString(JSON_KEY_RESULT);

			if (mContext instanceof Activity) {
				ShareUtils.shareNormalContent((Activity) mContext,
						mWeb2AppTitle, mWeb2AppDesc, null, mWeb2AppUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext,
					mContext.getString(R.string.share_argu_error),
					Toast.LENGTH_LONG);
		}

	}

	@JavascriptInterface
	public void WBScreenshotAndShare(String jsontext) {
		try {
			JSONObject obj = new JSONObject(jsontext);

			mWeb2AppTitle = obj.optString(JSON_KEY_TITLE);
			mWeb2AppUrl = obj.optString(JSON_KEY_URL);
			mWeb2AppDesc = obj.optString(JSON_KEY_DESC);
			// Only the fields are set on this thread; the screenshot and the share happen on the
			// handler thread.
			mWeb2AppReslutMethod = obj.optString(JSON_KEY_RESULT);

			// shoot
			shootAndShareInUiThread();

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext,
					mContext.getString(R.string.shoot_screen_fail),
					Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Built with Gson, so timestamp is written as a JSON number, not a string.
	 */
	private String getJsonText(String signUserId, long timestamp, String sign) {

		JsonObject json = new JsonObject();
		json.addProperty("userid", signUserId);
		json.addProperty("timestamp", timestamp);
		json.addProperty("sign", sign);

		return json.toString();

	}

	private void callJsMethod(final String callback) {
		if (mWebView != null) {
			// loadUrl must run on the WebView's thread, hence the post; with no WebView the
			// callback is dropped.
			mWebView.post(new Runnable() {

				@Override
				public void run() {
					mWebView.loadUrl(callback);
				}
			});
		}
	}

	private void shootAndShareInUiThread() {
		// Takes two hops onto the handler: the first runs the screenshot, and the second brings
		// the result back so the share or the failure toast runs there whatever thread reports the
		// result. The screenshot file path is passed where WBShareUrl passes the page url.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mContext instanceof Activity) {
					CommonUtils.shoot((Activity) mContext, new File(
							ShareUtils.shootCachePath),
							new CommonUtils.OnScreeeShotListener() {

								@Override
								public void onScreenShotFinished(
										final boolean isSuc) {

									mHandler.post(new Runnable() {

										@Override
										public void run() {
											if (isSuc) {

												if (mContext instanceof Activity) {
													ShareUtils.shareNormalContent(
															(Activity) mContext,
															mWeb2AppTitle,
															mWeb2AppDesc,
															null,
															ShareUtils.shootCachePath);
												}

											} else {

												ToastUtil
														.showToast(
																mContext,
																mContext.getString(R.string.shoot_screen_fail),
																Toast.LENGTH_SHORT);
											}
										}
									});

								}
							});
				}
			}
		});

	}

	@JavascriptInterface
	public void gotoWanbaPage(String jsonText) {
		try {
			JSONObject jsonObject = new JSONObject(jsonText);
			// optInt yields 0 for a missing or non-numeric pageid, which matches no case; a
			// JSONException is only logged, with no toast.
			final int pageId = jsonObject.optInt(KEY_PAGEID);
			final String param = jsonObject.optString(KEY_PARAM1);
			final String title = jsonObject.optString(KEY_TITLE);
			final int gameId = jsonObject.optInt(KEY_GAMEID);

			gotoPageInUiThread(pageId, param, title, gameId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void gotoPageInUiThread(final int pageId, final String param,
			final String param2, final int gameId) {
		// Posted because starting activities from the bridge thread is not done directly.
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				gotoPage(pageId, param, param2, gameId);
			}
		});
	}

	private void gotoPage(int pageId, String param, String param2, int gameId) {

		// For example, pageid 1 with param "42" opens article 42, while param "-5" fails
		// isDigitsOnly and is ignored.
		switch (pageId) {
		case PAGEID_ARTICLE_DETAIL:

			// isDigitsOnly("") is true, so an empty param is rejected first
			if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {

				int articleId = Integer.parseInt(param);
				IntentForwardUtils.gotoArticleDetailActivity(mContext,
						articleId, false);
			}

			break;

		case PAGEID_URL:
			// The url is passed on without any check, even when empty.
			IntentForwardUtils.gotoWebActivity(mContext, param);
			break;

		case PAGEID_ARTICLE_GROUP:

			if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
				// The group id is kept in mGroupId; the title and gameid from the JSON are
				// forwarded with it.
				mGroupId = Integer.parseInt(param);
				IntentForwardUtils.gotoSplecialGroupActivity(mContext, param2,
						gameId, mGroupId);
			}

			break;

		case PAGEID_VEDIO_LIST:
			// The video list and love pages use the configured game id and ignore the gameid from
			// the page.
			IntentForwardUtils.gotoVideoActivity(mContext, AppEngine
					.getInstance().getAppConfig().getGameID());

			break;

		case PAGEID_LOVE:
			IntentForwardUtils.gotoLoveActivity(mContext, AppEngine
					.getInstance().getAppConfig().getGameID());
			break;

		case PAGEID_VEDIO_DETAIL:

			if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
				int videoId = Integer.parseInt(param);
				IntentForwardUtils.gotoVideoDetailActivity(mContext,
						videoId, false);
			}

			break;

		case PAGEID_COMMUNITY:
			if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
				IntentForwardUtils.gotoCommunityDetailActivity(mContext,
						Integer.parseInt(param));
			}
			break;
		}
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1016:

			// Acts only while a doLogin request is pending. mJsonText is cleared even when parsing
			// fails, so each event answers at most one request; getJsName gets the callback name
			// with no arguments.
			if (mJsonText != null && !TextUtils.isEmpty(mJsonText)) {
				try {
					JSONObject obj = new JSONObject(mJsonText);

					String methodName = obj.optString(JSON_KEY_RESULT);
					String callFuncMethod = CommonUtils.getJsName(methodName);

					callJsMethod(callFuncMethod);

				} catch (JSONException e) {
					e.printStackTrace();

				}
				mJsonText = null;
			}

			break;

		case 1029:
			// The message carries the share mode in arg1 and the result in arg2; note the swapped
			// argument order in the call below.
			int shareMode = msg.arg1;
			int ret = msg.arg2;
			callShareJsMethod(ret, shareMode);

			break;

		case 1030:
			// Reports fixed values 3 for the result and 0 for the mode to the stored share
			// callback.
			callShareJsMethod(3, 0);

			break;

		}
	}

	private void callShareJsMethod(final int ret, final int shareMode) {

		// The script string is built on the calling thread from the callback name current at event
		// time; only loadUrl is deferred to the handler.
		final String method = CommonUtils.getJsName(mWeb2AppReslutMethod, ret,
				shareMode);

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				if (mWebView != null) {
					mWebView.loadUrl(method);
				}
			}
		});

	}

}
