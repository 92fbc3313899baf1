/*
 * Two-button dialog in the dialog style: confirm runs the callback and then dismisses, while
 * cancel only dismisses. The callback arrives through showDialog, which must be used instead of
 * plain show so that mCallBack is set before confirm can be clicked.
 */
package com.ixsatro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.talmeria.ksl.R;

public class LinkExitDialog extends Dialog{
	private Button mBtConfirm;
	private Button mBtCancle;
	private OnLinkCallBack mCallBack;
	
	public interface OnLinkCallBack{
		public void confirm();
	}
	public LinkExitDialog(Context context) {
		super(context, R.style.dialog);
		initUI();
	}
	
	public void initUI(){
		setContentView(R.layout.link_exit_dialog);
		mBtConfirm= (Button) findViewById(R.id.live_failed_dialog_confirm_btn);
		mBtCancle = (Button) findViewById(R.id.live_failed_dialog_cancle_btn);
		mBtConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The callback runs before dismiss, using whatever callback showDialog stored most
				// recently.
				mCallBack.confirm();
				LinkExitDialog.this.dismiss();
			}
		});
		mBtCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinkExitDialog.this.dismiss();
				
			}
		});
	}
	
	public void showDialog(OnLinkCallBack callback){
		super.show();
		// The callback is stored just after show; clicks are handled later on the UI thread, so it
		// is already in place when confirm is pressed.
		this.mCallBack = callback;
	}
	
}
