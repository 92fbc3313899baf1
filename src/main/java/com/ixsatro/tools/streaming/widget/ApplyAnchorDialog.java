/*
 * Shows a semi-transparent dialog pinned near the bottom of the screen with three text buttons and
 * routes clicks through a single onClick. The two photo buttons call the matching method of the
 * ApplyAnchorPhotoCallBack given to setCallback, and only the cancel button dismisses the dialog.
 * The photo choices leave the dialog open, so the callback owner decides when to close it.
 */
package com.ixsatro.tools.streaming.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talmeria.ksl.R;

public class ApplyAnchorDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private ApplyAnchorPhotoCallBack mCallBack;

    private TextView mTvAddPhotoFromCarema;

    private TextView mTvCancel;

    private TextView tv_add_from_photo;

    public ApplyAnchorDialog(Context context) {
        // The bottom dialog style is applied here, and touching outside the dialog closes it.
        super(context, R.style.MyDialogStyleBottom);

        this.mContext = context;

        this.setCanceledOnTouchOutside(true);

        // The content view is set before the window attributes are read, so the views exist and
        // their listeners are wired once construction ends.
        initView();

        Window window = this.getWindow();
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置窗口的位置及透明度
        lp.gravity = android.view.Gravity.BOTTOM;
        lp.alpha = 0.8f;
        lp.y = 15;// 设置Dialog距离底部的距离
        // Width is truncated to an int, e.g. a 1080 px wide display gives 1058.4, stored as 1058.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.98); // 宽度为屏幕宽度的98%
        // 将属性设置给窗体
        window.setAttributes(lp);
    }

    /**
     * Until this is called, or if it is given null, taps on the photo buttons do nothing.
     */
    public void setCallback(ApplyAnchorPhotoCallBack callback) {
        this.mCallBack = callback;
    }

    private void initView() {
        setContentView(R.layout.dialog_apply_anchor);
        mTvAddPhotoFromCarema = (TextView) findViewById(R.id.tv_add_from_carema);
        tv_add_from_photo = (TextView) findViewById(R.id.tv_add_from_photo);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);

        mTvAddPhotoFromCarema.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        tv_add_from_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the stored TextViews, so only these three views
        // trigger an action.
        if (v == mTvAddPhotoFromCarema) {
            if (mCallBack != null) {
                mCallBack.getPhotoFromCarema();
            }
        } else if (v == mTvCancel) {
            dismiss();
        } else if (v == tv_add_from_photo) {
            if (mCallBack != null) {
                mCallBack.getPhotoFromPhoto();
            }
        }

    }

    /**
     * Receives the two photo choices. Neither method is told to dismiss the dialog.
     */
    public interface ApplyAnchorPhotoCallBack {
        void getPhotoFromCarema();

        void getPhotoFromPhoto();

    }

}
