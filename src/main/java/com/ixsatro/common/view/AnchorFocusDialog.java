/*
 * A confirmation dialog built on the shared common_dialog layout, showing only its delete-style
 * block with the given title and two buttons. Confirm is forwarded to an AnchorFocusCallBack
 * without closing the dialog. Cancel dismisses it.
 */
package com.ixsatro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmeria.ksl.R;

public class AnchorFocusDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private AnchorFocusCallBack mCallBack;

    public AnchorFocusDialog(Context context, String title) {
        super(context, R.style.dialog);
        initUI(title);
    }

    public void setCallBack(AnchorFocusCallBack callBack) {
        this.mCallBack = callBack;
    }
    public void initUI(String title) {
        setContentView(R.layout.common_dialog);
        // The layout holds a rename block and a delete block; only the delete block is used here.
        findViewById(R.id.rename_dialog_content).setVisibility(View.GONE);
        findViewById(R.id.delete_dialog_content).setVisibility(View.VISIBLE);

        mTvTitle = (TextView) findViewById(R.id.delete_dialog_tips_text);
        mTvTitle.setText(title);
        mBtnConfirm = (Button) findViewById(R.id.delete_dialog_confirm_btn);
        mBtnCancel = (Button) findViewById(R.id.delete_dialog_cancle_btn);

        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }
    
	/**
	 * A null or empty name leaves that button's layout text in place, so a caller can relabel just
	 * one button.
	 */
	public void setButtonName(String leftName,String rightName) {
		if (!TextUtils.isEmpty(leftName)) {
			mBtnConfirm.setText(leftName);
		}
		if (!TextUtils.isEmpty(rightName)) {
			mBtnCancel.setText(rightName);
		}
	}

    @Override
    public void onClick(View v) {
        // Without a callback, confirm does nothing, and the dialog stays open in either case.
        if (v == mBtnConfirm) {
            if (mCallBack != null) {
                mCallBack.onConfirmClick();
            }
        }else if (v ==mBtnCancel) {
            dismiss();
        }
    }
    
	public interface AnchorFocusCallBack {
		void onConfirmClick();
	}
}
