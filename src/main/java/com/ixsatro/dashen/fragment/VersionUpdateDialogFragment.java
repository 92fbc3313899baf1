/*
 * Shows a new-version dialog that can download the update APK, show its progress and then offer to
 * install it. The download button starts the download, keeps its id and registers a content
 * observer on the downloads table. Each change the observer sees posts a message to a handler,
 * which queries the download row, updates the percent bar and switches the button to install once
 * the status is successful. A mandatory version cannot be dismissed by back, an outside touch or a
 * close icon. When the view is destroyed the observer is unregistered and the Controller's dialog
 * flag is cleared.
 */
package com.ixsatro.dashen.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.Downloads;
import com.ixsatro.common.model.VersionInfo;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.DownloadUtils;
import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;

import java.lang.ref.WeakReference;

/**
 * The system re-creates fragments through the public no-arg constructor, which leaves mContext,
 * mVersionInfo and mHandler null; onCreate handles that case.
 */
@SuppressLint("ValidFragment")
public class VersionUpdateDialogFragment extends DialogFragment {

    private static final String TAG = VersionUpdateDialogFragment.class.getSimpleName();

    /**
     * Set only by the private constructor; it is used to build the dialog, run the download,
     * observe the content resolver and reach the Controller.
     */
    private Context mContext;

    /**
     * The upper limit, in density-independent pixels, for the dialog width computed in
     * createDialog.
     */
    private static final int MAX_WIDTH_DPI = 400;

    private TextView mContentTv;

    private ImageView mCloseIv;

    private Button mDownLoadBtn;

    private ProgressBar mDownLoadPrBar;

    private TextView mProgressTv;
    
    private DownloadManager mDownloadManager;

    private DownloadObserver mDownloadObserver;
    
    /**
     * Built in registerReceiver and filtered by mDownLoadId; the cursor below is opened from it
     * and closed again within each handler message.
     */
    private DownloadManager.Query query;

    private Cursor cursor;
    
    private VersionInfo mVersionInfo;

    /**
     * The id returned by startDownloadApk. It filters the progress query and finds the file path
     * for installing.
     */
    private long mDownLoadId;
    
    private Handler mHandler;
    
    /**
     * The single message code that DownloadObserver sends and MyHandler handles.
     */
    public final static int WHAT = 1;
    
    /**
     * Holds the fragment through a weak reference, so pending messages do not keep it alive; a
     * message that arrives after the fragment is gone is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<VersionUpdateDialogFragment> mFragment;
        public MyHandler(VersionUpdateDialogFragment fragment){
            mFragment = new WeakReference<VersionUpdateDialogFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VersionUpdateDialogFragment fragment = mFragment.get();
            if(fragment == null) return;
            switch (msg.what) {
                case WHAT: {
                    fragment.cursor = fragment.mDownloadManager.query(fragment.query);
                    // No row matches the id, so the cursor is closed and the progress is left
                    // unchanged.
                    if (!fragment.cursor.moveToFirst()) {
                        fragment.cursor.close();
                        break;
                    }
                    long bytes_downloaded = fragment.cursor.getInt(fragment.cursor.getColumnIndex("bytes_so_far"));
                    long bytes_total = fragment.cursor.getInt(fragment.cursor.getColumnIndex("total_size"));
                    // Worked example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000
                    // = 25. A total of 0 or less, for example an unknown size, gives 0 instead of
                    // a division by zero.
                    int progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100) / bytes_total) : 0;
                    LogUtils.d(TAG, "handleMessage progress = " + progress);

                    int status = fragment.cursor.getInt(fragment.cursor.getColumnIndex("status"));
                    LogUtils.d(TAG, "handleMessage status = " + status);
                    // On success the install view replaces the bar; the progress below is still
                    // written to the now hidden views.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        fragment.showIntallView();
                    }
                    fragment.cursor.close();
                    fragment.upDateProgress(progress);
                }
                break;
            }
        }
    }
    /**
     * This is the only way to pass the context and version info, and both are needed to build the
     * dialog.
     */
    public static VersionUpdateDialogFragment newInstance(Context context, VersionInfo mVersionInfo) {
        VersionUpdateDialogFragment dialogFragment = new VersionUpdateDialogFragment(context, mVersionInfo);
        return dialogFragment;
    }

    public VersionUpdateDialogFragment() {
    }

    /**
     * The handler is created here, so it exists before any download can start.
     */
    private VersionUpdateDialogFragment(Context context, VersionInfo mVersionInfo) {
        mContext = context;
        this.mVersionInfo = mVersionInfo;
        mHandler = new MyHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system without the version info: the check is asked again from settings.
        if (mVersionInfo == null) {
            // setShowsDialog(false) comes before dismiss, so no dialog is built from the missing
            // info; createDialog also returns null when the info is null.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog(mContext);
        return dialog;
    }

    private Dialog createDialog(Context context) {
        LogUtils.d(TAG, "createDialog context = " + context + " mVersionInfo = " + mVersionInfo);
        if (mVersionInfo == null) {
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.version_update_dialog, null, false);

        final boolean isMandatory = mVersionInfo.isMandatory();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {

                // Back and menu are consumed (true), and every other key passes through (false).
                // Back dismisses only a non-mandatory dialog, so a mandatory one stays open.
                boolean bRet = true;
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    LogUtils.d(TAG, "onKey KeyEvent.KEYCODE_BACK");
                    if (!isMandatory)
                        dismiss();
                    break;
                case KeyEvent.KEYCODE_MENU:
                    break;
                default:
                    bRet = false;
                }

                return bRet;
            }
        });
        mContentTv = (TextView) view.findViewById(R.id.version_update_content);
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        String contentStr;
        // A fallback text is used when the update info is null or empty.
        if (TextUtils.isEmpty(mVersionInfo.getUpdate_info())) {
            contentStr = "有新版本可以更新";
        } else {
            contentStr = mVersionInfo.getUpdate_info();
        }
        mContentTv.setText(contentStr);

        mCloseIv = (ImageView) view.findViewById(R.id.version_update_close);

        // A mandatory update hides the close icon and ignores outside touches; otherwise both of
        // them dismiss.
        if (isMandatory) {
            dialog.setCanceledOnTouchOutside(false);
            mCloseIv.setVisibility(View.GONE);
        } else {
            dialog.setCanceledOnTouchOutside(true);
            mCloseIv.setVisibility(View.VISIBLE);
            mCloseIv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        mDownLoadBtn = (Button) view.findViewById(R.id.version_update_download_btn);
        mDownLoadPrBar = (ProgressBar) view.findViewById(R.id.version_update_progressbar);
        mProgressTv = (TextView) view.findViewById(R.id.version_update_progress_tv);

        mDownLoadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "mDownLoadBtn onClick");
                
                mDownLoadId = DownloadUtils.startDownloadApk(mContext, new DownloadUtils.DownloadInfo("正在更新", "考上了新版本...",mVersionInfo.getUpdate_url()));
                
                LogUtils.d(TAG, "mDownLoadBtn onClick mDownLoadId = " + mDownLoadId);

                // Must run after mDownLoadId is assigned, because the query built there filters by
                // that id.
                registerReceiver();
                // The button is swapped for the progress bar and text until the download succeeds.
                mDownLoadBtn.setVisibility(View.GONE);
                mDownLoadPrBar.setVisibility(View.VISIBLE);
                mProgressTv.setVisibility(View.VISIBLE);
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The width is the screen width less 40dp, capped at MAX_WIDTH_DPI. For 1080 px at density
        // 3: 1080 - 120 = 960 px = 320dp, which is kept. For 2560 px at density 2: 2480 px =
        // 1240dp, which is over 400, so the width becomes 800 px.
        int width = outMetrics.widthPixels - (int) (outMetrics.density * 40);
        if ((int) (width / outMetrics.density) > MAX_WIDTH_DPI) {
            width = (int) (MAX_WIDTH_DPI * outMetrics.density);
        }

        Window window = dialog.getWindow();
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);
        return dialog;
    }

    /**
     * Replaces the download listener, so later taps look up the finished file by mDownLoadId and
     * install it. An empty path is only logged.
     */
    private void showIntallView() {
        mDownLoadBtn.setText("立即安装");
        mDownLoadBtn.setVisibility(View.VISIBLE);
        mDownLoadPrBar.setVisibility(View.GONE);
        mProgressTv.setVisibility(View.GONE);

        mDownLoadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String path = DownloadUtils.queryDownloadPath(mContext, mDownLoadId);
                if (!TextUtils.isEmpty(path)) {
                    LogUtils.d("Download", "path = " + path);
                    AndroidUtils.installApk(mContext, path);
                } else {
                    LogUtils.d("Download", "download path is error");
                }
            }
        });
    }

    /**
     * The value is a 0 to 100 percent from MyHandler and is written to both the bar and the label.
     */
    private void upDateProgress(int progressPrecent) {
        LogUtils.d(TAG, "upDateProgress progressPrecent = " + progressPrecent);
        mDownLoadPrBar.setProgress(progressPrecent);
        mProgressTv.setText(progressPrecent+"%");
    }

    /**
     * Each call makes a new manager, query and observer. Observing Downloads.CONTENT_URI with
     * descendants set to true means a change to any download row triggers a progress query.
     */
    private void registerReceiver() {
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
        query = new DownloadManager.Query().setFilterById(mDownLoadId);
        mDownloadObserver = new DownloadObserver(mHandler);
        mContext.getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, mDownloadObserver);
    }
    
    /**
     * Does nothing when the download was never started, because no observer exists then.
     */
    private void unRegisterReceiver() {
        if (mDownloadObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mDownloadObserver);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Stays 0 when showing threw an exception.
        int showId = 0;
        try {
            showId = super.show(transaction, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return showId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(TAG, "onDestroyView");
        unRegisterReceiver();
        // Clears the Controller's flag for a shown version dialog through
        // setShowVersionDialog(false).
        Controller.getInstance(mContext).setShowVersionDialog(false);
    }


    /**
     * Passes the handler to super, so onChange runs on that handler's thread; each change sends
     * one WHAT message, whatever selfChange is.
     */
    public static class DownloadObserver extends ContentObserver {
        private Handler mHandler;

        public DownloadObserver(Handler handler) {
            super(handler);
            mHandler = handler;
        } 
        @Override
        public void onChange(boolean selfChange) {
            LogUtils.e(TAG, "onChange selfChange = " + selfChange);
            super.onChange(selfChange);
            mHandler.sendEmptyMessage(WHAT);
        }

    }

}
