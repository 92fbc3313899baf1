/*
 * A bottom-anchored action sheet that shows one of two groups, chosen once by the constructor
 * flag: player actions (report, share) or photo actions (add from album, add from camera, delete).
 * The constructor inflates the views through initView before sizing the window, so the setHide
 * methods can be called as soon as it returns. Each action click is forwarded to an
 * OnPhotoCallBack set through setCallback, and only cancel dismisses the dialog.
 */
package com.ixsatro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmeria.ksl.R;

public class AnchorBottomDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private LinearLayout mLlPlayerController;
    private TextView mTvReport;
    private TextView mTvShare;
    private LinearLayout mLlPhotoController;
    private TextView mTvAddPhotoFromAlbum;
    private TextView mTvAddPhotoFromCarema;
    private View mLine;
    private TextView mTvDeletePhoto;
    private TextView mTvCancel;
    private boolean isPhoto;
	private OnPhotoCallBack mCallBack;
    private View mShareLine;

    public AnchorBottomDialog(Context context, boolean isToPhoto){
        super(context, R.style.MyDialogStyleBottom);
        mContext = context;
        isPhoto = isToPhoto;
        // Tapping outside the sheet closes it.
        setCanceledOnTouchOutside(true);
        initView(isToPhoto);
        Window dialogWindow = getWindow();
        final WindowManager wm = dialogWindow.getWindowManager();
        // The window attributes are applied after initView has set the content view. The sheet
        // sits at the bottom, 15 pixels up, at 0.8 alpha, and is 98 percent of the display width,
        // e.g. 1058 pixels on a 1080-pixel display.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = (float) 0.8;
        lp.y = 15;
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.98);
        dialogWindow.setAttributes(lp);
    }

    public void setCallback(OnPhotoCallBack callback) {
        this.mCallBack = callback;
    }
    
	/**
	 * Has no body, so calling it changes nothing.
	 */
	public void setHideBtnGift() {
	}

	/**
	 * Hides the separator together with the delete item so no stray divider remains.
	 */
	public void setHideBtnDelete() {
		mLine.setVisibility(View.GONE);
		mTvDeletePhoto.setVisibility(View.GONE);
	}

    /**
     * Hides the share separator along with the share item.
     */
    public void setHideBtnShare() {
        mShareLine.setVisibility(View.GONE);
        mTvShare.setVisibility(View.GONE);
    }

    public void setHideReportBtn() {
        mTvReport.setVisibility(View.GONE);
    }

    /**
     * Views of both groups are looked up and given listeners whatever the flag, so every field is
     * non-null and the setHide methods work in either mode.
     */
    private void initView(boolean isPhoto) {
        setContentView(R.layout.dialog_anchor_photo);
        mLlPlayerController = (LinearLayout) findViewById(R.id.ll_player_controller);
        mTvReport = (TextView) findViewById(R.id.tv_report);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        mShareLine = findViewById(R.id.line_share);
        mLlPhotoController = (LinearLayout) findViewById(R.id.ll_photo_controller);
        mTvAddPhotoFromAlbum = (TextView) findViewById(R.id.tv_add_from_album);
        mTvAddPhotoFromCarema = (TextView) findViewById(R.id.tv_add_from_carema);
        mLine = findViewById(R.id.view_dialog_line);
        mTvDeletePhoto = (TextView) findViewById(R.id.tv_delete_photo);

        // Only the group not chosen is hidden; its items cannot be tapped while GONE.
        if (isPhoto) {
            mLlPlayerController.setVisibility(View.GONE);
        }else {
            mLlPhotoController.setVisibility(View.GONE);
        }
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);

        mTvReport.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvAddPhotoFromAlbum.setOnClickListener(this);
        mTvAddPhotoFromCarema.setOnClickListener(this);
        mTvDeletePhoto.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each action reaches the callback only when one is set, and the dialog stays open
        // afterwards.
        if (v == mTvReport) {
            if (mCallBack != null) {
                mCallBack.reportAnchor();
            }
        }else if (v== mTvShare) {
            if (mCallBack != null) {
                mCallBack.share();
            }
        }else if (v == mTvAddPhotoFromAlbum) {
            if (mCallBack != null) {
                mCallBack.getPhotoFromAlbum();
            }
        }else if (v == mTvAddPhotoFromCarema) {
            if (mCallBack != null) {
                mCallBack.getPhotoFromCarema();
            }
        }else if (v == mTvDeletePhoto) {
            if (mCallBack != null) {
                mCallBack.deletePhoto();
            }
        }else if (v == mTvCancel) {
            dismiss();
        }
    }
    
    /**
     * Implemented by the host, with one method per action item; cancel has no method.
     */
    public interface OnPhotoCallBack{
        void share();
        void reportAnchor();
        void getPhotoFromAlbum();
        void getPhotoFromCarema();
        void deletePhoto();
    }
}
