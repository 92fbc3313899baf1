/*
 * Shows a full-screen, untitled loading layout while a background task runs MultiDex.install and
 * then the application's installFinish. When the task ends, whether it succeeded or not, the
 * handler is sent a message delayed by 2000 ms, and that message finishes the activity and ends
 * the process. The back key is ignored, so this screen cannot be left before that point.
 */
package com.ixsatro.dashen.activity.dex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.view.Window;
import android.view.WindowManager;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.dashen.GameShowApp;
import com.talmeria.ksl.R;

@SuppressLint({ "HandlerLeak" })
public class LoadResActivity extends Activity {
	// Built when the activity is created on the main thread, so messages run there. Any message
	// finishes the activity and exits the process; msg.what is not checked.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			finish();
			System.exit(0);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
		setContentView(R.layout.activity_loadres);
		new LoadDexTask().execute();

	}

	// Empty body swallows the back key so loading cannot be cancelled.
	@Override
	public void onBackPressed() {

	}

	class LoadDexTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// An exception from either call is only logged; onPostExecute still runs with
				// null, so the exit is scheduled either way.
				MultiDex.install(LoadResActivity.this.getApplication());
				((GameShowApp) getApplication()).installFinish(getApplication());
			} catch (Exception e) {
				LogUtils.e("loadDex", e.getLocalizedMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			LogUtils.d("loadDex", "get install finish");
			// With a 2000 ms delay, the process exits about two seconds after installation
			// returns.
			handler.sendEmptyMessageDelayed(1, 2000);
		}

	}
}
