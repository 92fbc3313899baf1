/*
 * Hosts a web page screen. On creation it shows a bundled loading page in a WebView, then asks the
 * server through Request for a path, keyed by the logged-in user's uid and an optional url extra.
 * On success it builds an OpenJoyView for that path under the title bar, with a thin progress bar.
 * Load callbacks from that view drive the progress bar, hide the loading page once progress
 * reaches the maximum, set the title and swap in the bundled error page on failures. The share and
 * back buttons act on state the view reports back.
 */
package com.ixsatro.dashen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.NewMessage;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.view.OpenJoyView;
import com.talmeria.ksl.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

public class OpenJoyActivity extends Activity {

	private ImageView mBack;
	private ImageView mShare;

	private WebView mLoadingWeb;

	private OpenJoyView mOpenJoyView;

	private TextView mTitle;

	private ProgressBar pb;

	private TextView mClose;

	/**
	 * Path from the server's result data; startOpen does nothing while it is null or empty.
	 */
	private String mPath = "";

	/**
	 * Set in onDestroy so that a server reply arriving after the activity is gone does not build
	 * the view.
	 */
	private boolean isDestory;

	private View mainLayout;

	/**
	 * Opens the screen for a given url; loadData then stores msgid for the current user.
	 */
	public static void active(Context context, String url, long msgid) {
		Intent intent = new Intent(context, OpenJoyActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("msgid", msgid);
		context.startActivity(intent);
	}

	/**
	 * Without extras the url is empty, so loadData takes the kuaiQuangLogin path and stores no
	 * message id.
	 */
	public static void active(Context context) {

		Intent mIntent = new Intent(context, OpenJoyActivity.class);

		context.startActivity(mIntent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDestory = false;
		setContentView(createView());
		mLoadingWeb.setOnClickListener(mOnClickListener);
		mBack.setOnClickListener(mOnClickListener);
		mShare.setOnClickListener(mOnClickListener);
		mClose.setOnClickListener(mOnClickListener);
		// Share stays hidden until share data is reported; close appears only after back has
		// stepped through the view's history.
		mShare.setVisibility(View.GONE);
		if (mClose != null) {
			mClose.setVisibility(View.GONE);
		}
		loadData();
	}

	public Request mRequest;

	/**
	 * On success the result data becomes mPath and the view is built; otherwise the loading page
	 * is replaced by the bundled error page and a toast shows either the no-network string or the
	 * result's own message.
	 */
	private ResultCallback<SimpleResult> mResultResultCallback = new ResultCallback<SimpleResult>() {
		@Override
		public void onCallback(SimpleResult simpleResult) {
			if (simpleResult.isSuccess()) {
				mPath = simpleResult.getResult_data();
				startOpen();
			} else if (simpleResult.isNetworkErr()) {
				mLoadingWeb.loadDataWithBaseURL("",
						getNativePager("error_page.html"), "text/html", "UTF-8",
						"");
				ToastUtil.showToast(OpenJoyActivity.this,
						R.string.not_active_network, Toast.LENGTH_SHORT);
			} else {
				mLoadingWeb.loadDataWithBaseURL("",
						getNativePager("error_page.html"), "text/html", "UTF-8",
						"");
				ToastUtil.showToast(OpenJoyActivity.this,
						simpleResult.getMsg(OpenJoyActivity.this),
						Toast.LENGTH_LONG);
			}
		}
	};

	private void loadData() {
		Controller mController = Controller.getInstance(this);
		User user = mController.getUser();
		// With no logged-in user nothing is requested and the loading page is never shown.
		if (user != null) {
			int uid = user.getUid();


			mRequest = Request.getInstance(getApplicationContext());
			mLoadingWeb.loadDataWithBaseURL("",
					getNativePager("compress_loading.html"), "text/html",
					"UTF-8", "");
			String url = getIntent().getStringExtra("url");
			long msgId = getIntent().getLongExtra("msgid", 0);
			// An empty or missing url chooses kuaiQuangLogin; otherwise kuaiQuangLoginUrl also
			// receives the url.
			if (TextUtils.isEmpty(url)) {
				mRequest.kuaiQuangLogin(String.valueOf(uid),
						mResultResultCallback);
			} else {
				mRequest.kuaiQuangLoginUrl(String.valueOf(uid), url,
						mResultResultCallback);
				// Keeps one NewMessage row per uid: the first match is updated, or a new row for
				// this uid is made, and its max id is set to msgid, which is 0 if the extra was
				// absent.
				List<NewMessage> messageList = NewMessage.find(
						NewMessage.class, "UID = ?", String.valueOf(uid));
				NewMessage newMessage;
				if (messageList == null || messageList.size() == 0) {
					newMessage = new NewMessage();
					newMessage.setUid(uid);
				} else {
					newMessage = messageList.get(0);
				}

				newMessage.setWinning_message_max_id(msgId);
				newMessage.save();
			}
		}
	}

	private void startOpen() {
		if (mPath == null || TextUtils.isEmpty(mPath) || isDestory) {
			return;
		}
		RelativeLayout mTopBarRv = (RelativeLayout) mainLayout
				.findViewById(R.id.rl_openjoy_title_bg);
		mOpenJoyView = OpenJoyView.getInstance(this, mPath);
		RelativeLayout mainLiner = (RelativeLayout) mainLayout
				.findViewById(R.id.lv_openjoy_main);
		// Full width, 4 pixels tall; the BELOW rule is added to the same params object already set
		// on pb, so it still applies when pb is added.
		LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, 4);
		pb.setLayoutParams(lp3);
		lp3.addRule(RelativeLayout.BELOW, mTopBarRv.getId());

		// The view and the progress bar are both placed below the title bar, and pb is added after
		// the view, so the bar is drawn over the page's top edge.
		RelativeLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, mTopBarRv.getId());
		mOpenJoyView.setLayoutParams(lp);
		// A view can have only one parent, so if the view from getInstance is still attached
		// elsewhere, addView below would throw IllegalStateException. This detaches it from that
		// old parent first.
		ViewGroup mParentView = (ViewGroup) mOpenJoyView.getParent();
		if (mParentView != null) {
			mParentView.removeView(mOpenJoyView);
		}

		mainLiner.addView(mOpenJoyView);
		mainLiner.addView(pb);
		mOpenJoyView.setVisibility(View.VISIBLE);

		setProgressBarIndeterminateVisibility(true);
		setListener();
		// Covers share data that was reported before this point.
		if (mJsonObject != null) {
			mShare.setVisibility(View.VISIBLE);
		} else {
			mShare.setVisibility(View.GONE);
		}
	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_openjoy_back:// 返回
				// Steps back in the view's own history while it has any, and shows close so the
				// user can leave in one tap.
				if (mOpenJoyView != null && mOpenJoyView.getisCanGoBack()) {
					mOpenJoyView.goBack();
					mClose.setVisibility(View.VISIBLE);
				} else {// 说明已经回到第一页了
					mClose.setVisibility(View.GONE);
					finish();
				}
				break;
			case R.id.iv_openjoy_share:
				if (mJsonObject != null) {
					ShareUtils.shareAll(OpenJoyActivity.this,mJsonObject.optString("icon"),mJsonObject.optString("url"),mJsonObject.optString("title"),mJsonObject.optString("content"));
				}
				break;
			case R.id.tv_openjoy_close:// 关闭
				if (mOpenJoyView != null) {
					finish();
				}
				break;
			}
		}
	};

	/**
	 * Builds a horizontal bar with range 0 to 100 whose progress drawable is a solid color clipped
	 * from the left, so at 50 half its width is filled. Separate from Activity.setProgress(int),
	 * which onProgressChanged calls.
	 */
	public void setProgress() {
		pb = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		pb.setMax(100);
		Color.parseColor("#365663");
		ColorDrawable color = new ColorDrawable(Color.parseColor("#ff3f51"));
		ClipDrawable clipDrawable = new ClipDrawable(color,
				Gravity.LEFT, ClipDrawable.HORIZONTAL);
		pb.setProgressDrawable(clipDrawable);
	}

	/**
	 * Share data last reported through shareInfo; the share button reads its icon, url, title and
	 * content keys.
	 */
	private JSONObject mJsonObject;

	private void setListener() {
		if (mOpenJoyView != null) {
			// The view reports share data here: showShareView shares at once, and shareInfo stores
			// the data and toggles the share button.
			mOpenJoyView.setOpJOyCallBack(new OpenJoyView.OpenJoyCallBack() {
				@Override
				public void showShareView(Context context, JSONObject jsonObject) {
					if (jsonObject != null) {
						ShareUtils.shareAll(OpenJoyActivity.this,jsonObject.optString("icon"),jsonObject.optString("url"),jsonObject.optString("title"),jsonObject.optString("content"));
					}

				}

				@Override
				public void shareInfo(Context context, JSONObject jsonObject) {
					mJsonObject = jsonObject;
					if(mJsonObject!=null){
						mShare.setVisibility(View.VISIBLE);
					}else{
						mShare.setVisibility(View.GONE);
					}
				}
			});

			mOpenJoyView.setLoadWebViewCallBack(new OpenJoyView.OpenJoyWBCallBack() {

				@Override
				public void onProgressChanged(final int newProgress) {
					// window progress runs from 0 to 10000
					OpenJoyActivity.this.setProgress(newProgress * 100);
					// pb is changed on the UI thread. For example, 50 sets the bar half full and
					// keeps it visible, while 100 equals the max, so the loading page is hidden,
					// the view is shown, and the bar is hidden and reset to 0 for the next load.
					runOnUiThread(new Runnable() {


						@Override
						public void run() {

							pb.setProgress(newProgress);
							if (pb.getProgress() == pb.getMax()) {
								if (mLoadingWeb != null) {
									mLoadingWeb.setVisibility(View.GONE);
								}
								if (mOpenJoyView != null) {
									mOpenJoyView.setVisibility(View.VISIBLE);
								}
								pb.setVisibility(View.GONE);
								pb.setProgress(0);
							} else {
								pb.setVisibility(View.VISIBLE);
							}

						}
					});
				}

				@Override
				public void onPageFinished(String title) {
					if (mTitle != null) {
						mTitle.setText(title);
					}
					pb.setProgress(8);
					pb.setProgress(0);
				}

				@Override
				public void onPageLoadError(WebView webview, int errorCode, String description,
											String failingUrl) {
					// Replaces the failing page in the same WebView with the bundled error page.
					webview.loadDataWithBaseURL("",
							getNativePager("error_page.html"), "text/html",
							"UTF-8", "");
				}

				@Override
				public void onPageStarted(WebView webview) {

				}

			});

		}
	}

	/**
	 * Must run before onCreate sets listeners, since it fills mLoadingWeb, mBack, mShare, mClose
	 * and mTitle from the inflated layout and creates pb.
	 */
	private View createView() {
		mainLayout = LayoutInflater.from(this).inflate(
				R.layout.activity_open_joy, null);
		setProgress();
		mLoadingWeb = (WebView) mainLayout
				.findViewById(R.id.loading_openjoy_web);
		WebSettings settings = mLoadingWeb.getSettings();
		settings.setJavaScriptEnabled(true);
		mBack = (ImageView) mainLayout.findViewById(R.id.iv_openjoy_back);
		mShare = (ImageView) mainLayout.findViewById(R.id.iv_openjoy_share);
		mClose = (TextView) mainLayout.findViewById(R.id.tv_openjoy_close);
		mTitle = (TextView) mainLayout.findViewById(R.id.tv_openjoy_title);
		return mainLayout;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a late startOpen call, and lets the view release its resources through closeView.
		isDestory = true;
		if (mOpenJoyView != null) {
			mOpenJoyView.closeView();
		}
		mOpenJoyView = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes each activity result on to the view when it exists.
		if (mOpenJoyView != null) {
			mOpenJoyView.onResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Reads an asset file as text; if opening fails the trace is printed and an empty string is
	 * returned.
	 */
	public String getNativePager(String path) {
		String text = "";
		InputStream in = null;
		try {
			in = getResources().getAssets().open(path);
			text = convertStreamToString(in);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return text;
	}

	/**
	 * Lines are joined with no separators, since readLine strips them: "a\nb" becomes "ab". Reads
	 * with the platform default charset, closes the given stream itself, and returns what was read
	 * so far if reading fails.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
}
