/*
 * Asks for a new nickname in a dialog whose input starts out holding the given name. The clear
 * button beside the input is shown or hidden by the text watcher as the text fills or empties, and
 * by the focus listener when focus changes. Confirm trims the text and checks three things in
 * order. The name must be non-empty, its calcTextSize must be between 4 and 16 inclusive, and it
 * must pass Validator.isCheckName. The first failed check shows a toast. Only a passing name
 * reaches the callback.
 */
package com.ixsatro.dashen.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.talmeria.ksl.R;

public class ReNickNameDialog extends Dialog implements View.OnClickListener {

		private Context mContext;
		private LinearLayout mRenameDialogLayout;
		private TextView mtitleTxt;
        private Button mRenameConfirmBtn;
        private Button mRenameCancleBtn;
		private ImageButton mRenameClearEditBtn;
		private EditText mRenameTipsEdit;
		private String nickName;
		private onReNameCallback mCallback;
		
		public ReNickNameDialog(Context context,String nickName,onReNameCallback callback) {
			super(context, R.style.dialog);
			mContext = context;
			this.mCallback = callback;
			this.nickName = nickName;
			initUI();
		}


		


	public void initUI() {
		setContentView(R.layout.renickname_dialog);
		mRenameDialogLayout = (LinearLayout)findViewById(R.id.rename_dialog_content);
		mtitleTxt = (TextView)findViewById(R.id.rename_dialog_tips_text);
		mRenameConfirmBtn = (Button)findViewById(R.id.rename_dialog_confirm_btn);
		mRenameCancleBtn = (Button)findViewById(R.id.rename_dialog_cancle_btn);
		mRenameClearEditBtn = (ImageButton)findViewById(R.id.rename_clear_dialog_input);
		mRenameTipsEdit = (EditText)findViewById(R.id.rename_dialog_input_edit);
		mRenameTipsEdit.setOnFocusChangeListener(focusChangeListener);
		// The text is set before the watcher is attached, so the first name does not fire it; the
		// clear button keeps its layout visibility until the text or the focus changes.
		mRenameTipsEdit.setText(nickName);
		mRenameTipsEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 0){
					mRenameClearEditBtn.setVisibility(View.GONE);
				}else{
					mRenameClearEditBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		mRenameConfirmBtn.setOnClickListener(this);
		mRenameCancleBtn.setOnClickListener(this);
		mRenameClearEditBtn.setOnClickListener(this);
	}
	/**
	 * Replaces Dialog.setTitle(int) and writes into the layout's own title text rather than the
	 * window title.
	 */
	@Override
	public void setTitle(int id){
		mtitleTxt.setText(id);
	}
	public void setCancelVisible(int visible){
		mRenameCancleBtn.setVisibility(visible);
	}
    public void setNickName(String nickName){
    	this.nickName = nickName;
    	// This runs with the watcher already attached, so the clear button follows the new text.
    	mRenameTipsEdit.setText(nickName);
    }
	public void setConfirmText(int strId){
		mRenameConfirmBtn.setText(strId);
	}
	@Override
	public void onClick(View view) {
		if(view == mRenameCancleBtn){
			dismiss();
			AndroidUtils.hideKeyboard(mRenameCancleBtn);
		}else if(view == mRenameConfirmBtn){
			String nick = mRenameTipsEdit.getText().toString().trim();
			// With no callback set, confirm does nothing, not even validation.
			if (mCallback != null) {
				if (TextUtils.isEmpty(nick)) {
					ToastUtil.showToast(mContext.getApplicationContext(),
							R.string.nick_not_empty, Toast.LENGTH_LONG);
				} else if (StringUtils.calcTextSize(nick) < 4
						|| StringUtils.calcTextSize(nick) > 16) {
					ToastUtil.showToast(mContext.getApplicationContext(),
							R.string.nick_length_check_err, Toast.LENGTH_LONG);
				} else if (!Validator.isCheckName(nick)) {
					ToastUtil.showToast(mContext.getApplicationContext(),
							R.string.nick_wrongful, Toast.LENGTH_LONG);
					return;
				} else {
					// The dialog stays open after a valid confirm; closing it is left to the
					// caller.
					mCallback.confirm(nick);
					AndroidUtils.hideKeyboard(mRenameConfirmBtn);
				}
			}
		}else if(view == mRenameClearEditBtn){
			if (mRenameTipsEdit.isShown()) {
				// Emptying the text makes the watcher hide this button.
				mRenameTipsEdit.setText("");
			}
		}
	}


	public interface onReNameCallback{
		public void confirm(String nickName);
	}
	
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus hides the clear button; gaining focus shows it only when the input has
			// text.
			if (!hasFocus) {
				if (v == mRenameTipsEdit) {
					mRenameClearEditBtn.setVisibility(View.GONE);
				}
			} else {
				if (v == mRenameTipsEdit) {
					if (mRenameTipsEdit.length() > 0) {
						mRenameClearEditBtn.setVisibility(View.VISIBLE);
					} else {
						mRenameClearEditBtn.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	@Override
	public void onBackPressed() {
		// Back closes the dialog only while the cancel button is visible, so hiding it through
		// setCancelVisible also blocks the back key.
		if(mRenameCancleBtn.getVisibility() == View.VISIBLE){
			super.onBackPressed();
		}
	}
}
