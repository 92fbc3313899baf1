/*
 * Lets the user change their password. The confirm button checks the old and new password fields,
 * then sends both to the server through modifyPwd. On success the new password is written onto the
 * current user from Controller, that user is set on the application, and the screen closes. On
 * failure the server's message is shown.
 */
package com.ixsatro.auth.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.GameShowApp;
import com.talmeria.ksl.R;

public class ChangePassWordActivity extends BaseActivity {

	private static final String TAG = ChangePassWordActivity.class.getSimpleName();
	
	private Button mSureBt;
	private MultiEditText mMetOldPassWord;
	private MultiEditText mMetNewPassWord;
	
	private String mOldPassWordStr;
	private String mNewPassWordStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
	}
	
	private void initView(){
		setBarTitle("修改密码");
		setLeftTitleOnClick();
		mSureBt=(Button) findViewById(R.id.change_sureBt);
		mSureBt.setOnClickListener(this);
		
		mMetOldPassWord=(MultiEditText) findViewById(R.id.change_met_old_password);
		mMetOldPassWord.isShowPwEdit(true);
		mMetOldPassWord.isShowDeleteBtn(true);
		mMetOldPassWord.isPasswordType(true);
		mMetOldPassWord.setEditHint(R.string.enter_old_password);
		
		mMetNewPassWord=(MultiEditText) findViewById(R.id.reset_met_password);
		mMetNewPassWord.isShowPwEdit(true);
		mMetNewPassWord.isShowDeleteBtn(true);
		mMetNewPassWord.isShowDisableCb(true);
		mMetNewPassWord.isPasswordType(true);
		mMetNewPassWord.setEditHint(R.string.enter_new_password);
		
		
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: the old password must be
	 * present, then the new one. Finally the new password's size from StringUtils.calcTextSize
	 * must be 6 to 30 and it must not be blank. The old password's length is not checked here.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mSureBt) {
			// Kept in fields because the asynchronous callback in changePassWord reads
			// mNewPassWordStr after the request completes.
			mOldPassWordStr = mMetOldPassWord.getPwEditText();
			mNewPassWordStr = mMetNewPassWord.getPwEditText();

			if (TextUtils.isEmpty(mOldPassWordStr)) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.old_pw_not_empty, Toast.LENGTH_LONG);
				return;
			}

			if (TextUtils.isEmpty(mNewPassWordStr)) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.new_pw_not_empty, Toast.LENGTH_LONG);
				return;
			}

			int size = StringUtils.calcTextSize(mNewPassWordStr);
			if (size < 6 || size > 30 || Validator.isBlank(mNewPassWordStr)) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.pw_length_err, Toast.LENGTH_LONG);
				return;
			}
			changePassWord();
		}

	}

	private void changePassWord() {
		Request.getInstance(this).modifyPwd(mOldPassWordStr, mNewPassWordStr,
				new ResultCallback<SimpleResult>() {

					@Override
					public void onCallback(SimpleResult result) {
						LogUtils.d(TAG, "changePassWord onCallback result = "+result);
						if (result.isSuccess()) {
							ToastUtil.showToast(ChangePassWordActivity.this,
									"修改密码成功", Toast.LENGTH_SHORT);
							Controller controller = Controller
									.getInstance(mContext);
							// The user object from Controller gets the new password and is then
							// handed to the application, so both hold the password the server
							// accepted.
							User curUser = controller.getUser();
							curUser.setUserpwd(mNewPassWordStr);

							GameShowApp app = GameShowApp.getInstance();
							app.setUser(curUser);
							finish();
						} else {
							ToastUtil.showToast(ChangePassWordActivity.this,
									result.getMsg(mContext), Toast.LENGTH_SHORT);
						}
					}
				});
	}
}
