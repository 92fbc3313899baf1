/*
 * Offers three VR viewing choices and reports the chosen one to a callback as a numeric code, then
 * closes. Any touch that no option view consumes also closes it, without calling back.
 */
package com.ixsatro.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talmeria.ksl.R;

public class VRAngleDialog extends Dialog implements View.OnClickListener{

	@SuppressWarnings("unused")
	private static final String TAG = VRAngleDialog.class.getSimpleName();

	private Context mContext;
	private TextView mTvReset;
	private TextView mTv360Angle;
	private TextView mTv360Double;
	
	/**
	 * Must be set with setResultCallBack before a choice is tapped, because onClick calls it
	 * without a null check.
	 */
	private SelectAngleCallBack mSelectAngleCallBack;
	
	
	public VRAngleDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;
		setContentView(R.layout.vr_perspectives_view);
		initView();
	}

	private void initView() {
		mTvReset = (TextView) findViewById(R.id.tv_reset);
		mTv360Angle = (TextView) findViewById(R.id.tv_360_angle);
		mTv360Double = (TextView) findViewById(R.id.tv_360_double);
		mTvReset.setOnClickListener(this);
		mTv360Angle.setOnClickListener(this);
		mTv360Double.setOnClickListener(this);
		setCancelable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed reach here, so they dismiss the dialog without reporting a
		// selection.
		dismiss();
		return super.onTouchEvent(event);
	}
	
	public void setResultCallBack(SelectAngleCallBack callBack){
		this.mSelectAngleCallBack = callBack;
	}

	// 1: reset, 2: 360 angle, 3: 360 double
	@Override
	public void onClick(View v) {
		if(v == mTvReset){
			mSelectAngleCallBack.onSelectResult(1);
		}else if(v == mTv360Angle){
			mSelectAngleCallBack.onSelectResult(2);
		}else if(v == mTv360Double){
			mSelectAngleCallBack.onSelectResult(3);
		}
		// Runs after every click, so the dialog closes once the code has been reported.
		dismiss();
	}
	
	public interface SelectAngleCallBack{
		public void onSelectResult(int status);
	}
}
