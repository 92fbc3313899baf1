/*
 * An image button whose numbered state sets its drawable level, its visibility and what a click
 * does. The caller's click listener is wrapped. In states 1 and 4 a click opens a confirmation
 * dialog that gets the listener as its confirm action. In states 2 and 3 the listener runs
 * directly, and in other states clicks do nothing.
 */
package com.ixsatro.dashen.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ixsatro.common.widget.YSXDialogFragment;

public class WithFousButton extends ImageView implements OnClickListener {

	private boolean isShow;
	private int mCurrentState = 5;

	public WithFousButton(Context context) {
		super(context);
	}

	public WithFousButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WithFousButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private OnClickListener mClickListener;

	@Override
	public void setOnClickListener(OnClickListener l) {
		// This view registers itself as the real listener and keeps the caller's listener for
		// onClick to call or to hand to the dialog.
		super.setOnClickListener(this);
		mClickListener = l;

	}
	
	private Dialog mConfirmDialog;

	@Override
	public void onClick(View v) {
		if (mCurrentState == 1 || mCurrentState == 4) {
			YSXDialogFragment mDialogFragment = new YSXDialogFragment.Builder(
					getContext())
			.setCancelable(true)
			.setTitle(
					"提示").setContent("确定要取消关注么？")
					.setConfirmListener(mClickListener).create();
			mConfirmDialog = mDialogFragment.createDialog(getContext(),
					WithFousButton.this, false);
			mConfirmDialog.show();
		} else if (mCurrentState <= 4 && mCurrentState >= 1) {
			if (mClickListener != null) {
				mClickListener.onClick(v);
			}
		}
	}

	public int getCurrentState() {
		return mCurrentState;
	}

	public int getNextState() {
		// Pairs 1 with 3 and 2 with 4; any other state maps to 5.
		if (mCurrentState == 1) {
			return 3;
		} else if (mCurrentState == 3) {
			return 1;
		} else if (mCurrentState == 2) {
			return 4;
		} else if (mCurrentState == 4) {
			return 2;
		} else {
			return 5;
		}
	}

	public void changeState(int status) {
		mCurrentState = status;
		setImageLevel(status);
		if (mCurrentState == 0 || mCurrentState == 5) {//隐藏关注按钮
			setVisibility(View.GONE);
		} else {// 显示关注按钮
			// The button is only brought back from GONE, never forced visible. pullImageViewState
			// starts at 0, which is View.VISIBLE, so unless it is set to GONE the button returns
			// only after setShowWithFousBtn(true).
			if (this.getVisibility() == View.GONE
					&& pullImageViewState == View.GONE) {
				setVisibility(View.VISIBLE);
			} else if (this.getVisibility() == View.GONE && isShow) {
				setVisibility(View.VISIBLE);
			}
		}
	}

	public void setShowWithFousBtn(boolean isShow) {
		this.isShow = isShow;
	}

	private int pullImageViewState;

	public void setPullImageViewState(int status) {
		this.pullImageViewState = status;
	}

}
