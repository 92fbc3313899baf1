/*
 * Resets a password by SMS. The code button validates the phone, sends a code, and starts a
 * 60-second countdown once the send succeeds. Submit validates the code and new password, checks
 * the code with checkSMSCode, then calls changePwd and, on success, opens LoginActivity. mPhoneStr
 * is re-read on every click, so each request uses the phone field's content at that moment.
 */
package com.ixsatro.auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.MultiEditText;
import com.talmeria.ksl.R;

public class ResetPassWordActivity extends BaseActivity {

	private static final String TAG = ResetPassWordActivity.class.getSimpleName();
	private Button sureBt;
	private MultiEditText mMetPhone, mMetCheckCode, mMetNewPassWord;
	private Button mGetCheckCodeBt;

	private String mPhoneStr;
	private String mCheckCodeStr;
	private String mNewPassWordStr;
	private MyCountDown myCountDown;
	private final static int TIMECOUNT = 60 * 1000;// 倒计时总数
	private final static int INTERVALTIME = 1000;// 倒计时间隔数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initView();
		// Created after initView, but it is only started by a successful send, so the order does
		// not matter to the button.
		myCountDown =  new MyCountDown(TIMECOUNT,INTERVALTIME);

	}

	@Override
	protected void onDestroy() {
		if (myCountDown != null) {
			myCountDown.cancel();
		}
		super.onDestroy();
		
	}
	
	private void initView() {
		setBarTitle(getResources().getString(R.string.reset_pw));
		setLeftTitleOnClick();
		sureBt = (Button) findViewById(R.id.reset_sureBt);
		sureBt.setOnClickListener(this);
		mMetPhone = (MultiEditText) findViewById(R.id.reset_met_phone);
		mMetPhone.isShowDeleteBtn(true);
		mMetPhone.setEditHint(R.string.enter_mobile_phone_number);
		mMetPhone.setEditInputType(InputType.TYPE_CLASS_PHONE);

		mMetCheckCode = (MultiEditText) findViewById(R.id.reset_met_code);
		mMetCheckCode.isShowDeleteBtn(true);
		mMetCheckCode.setEditHint(R.string.enter_code_number);

		mMetNewPassWord = (MultiEditText) findViewById(R.id.reset_met_password);
		mMetNewPassWord.isShowPwEdit(true);
		mMetNewPassWord.isShowDeleteBtn(true);
		mMetNewPassWord.isShowDisableCb(true);
		mMetNewPassWord.isPasswordType(true);
		mMetNewPassWord.setEditHint(R.string.enter_password_hint);
		mGetCheckCodeBt = (Button) findViewById(R.id.reset_get_code_btn);
		mGetCheckCodeBt.setOnClickListener(this);
		mGetCheckCodeBt.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read on every click, before the branch, so submit also refreshes mPhoneStr even though
		// only the code branch validates it.
		mPhoneStr = mMetPhone.getEditText();

		if (v == sureBt) {
			mCheckCodeStr = mMetCheckCode.getEditText();
			mNewPassWordStr = mMetNewPassWord.getPwEditText();
			if (TextUtils.isEmpty(mCheckCodeStr)) {
				ToastUtil.showToast(this.getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
				return;
			}
			// Unlike the registration screen, nothing is trimmed here, so " 1234" fails the length
			// check.
			if (mCheckCodeStr.length() != 4) {
				ToastUtil.showToast(this.getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
				return;
			}

			if (TextUtils.isEmpty(mNewPassWordStr)) {
				ToastUtil.showToast(this.getApplicationContext(), R.string.pw_not_empty, Toast.LENGTH_LONG);
				return;
			}

			int pwSize = StringUtils.calcTextSize(mNewPassWordStr);
			if (pwSize < 6 || pwSize > 30 || Validator.isBlank(mNewPassWordStr)) {
				ToastUtil.showToast(this.getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG);
				return;
			}
			// Submit goes straight to code verification, and the password is changed only after
			// that call succeeds.
			checkSMSCode();
		} else if (v == mGetCheckCodeBt) {
			if (TextUtils.isEmpty(mPhoneStr)) {
				ToastUtil.showToast(this.getApplicationContext(), "手机号不能为空!", Toast.LENGTH_LONG);
				return;
			} else if (!Validator.isMobileNum(mPhoneStr)) {
				ToastUtil.showToast(this.getApplicationContext(), "请输入正确的手机号!", Toast.LENGTH_LONG);
				return;
			}
			// The dialog and the disabled button stay until sendSmsCallback either starts the
			// countdown or restores the button.
			showWaitDialog();
			mGetCheckCodeBt.setEnabled(false);
			mRequest.sendMobileBind(mPhoneStr, 0, 0, "", "", sendSmsCallback);
		}

	}

	private void checkSMSCode() {
		LogUtils.d(TAG, "checkSMSCode mPhoneStr = " + mPhoneStr);
		// Only the phone and code matter to this call; the password and promotion code are passed
		// empty, with 0 in the type position.
		mRequest.checkSMSCode(mPhoneStr, mCheckCodeStr, "", 0, "",
				checkSMSCodeCallback);
	}
    
	private ResultCallback<IntegralResult> checkSMSCodeCallback = new ResultCallback<IntegralResult>() {

		@Override
		public void onCallback(IntegralResult result) {
			// Verification passing leads directly to changePw, whose callback handles the final
			// success or failure.
			hideWaitDialog();
			if (result.isSuccess()) {
				changePw();
			} else {
				int code = result.getResult_code();
				String codeStr = String.valueOf(code);
				if (!TextUtils.isEmpty(codeStr) && codeStr.startsWith("1055")) {
					ToastUtil.showToast(getApplicationContext(),
							R.string.code_1055, Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(getApplicationContext(),
							result.getMsg(mContext), Toast.LENGTH_SHORT);
				}

			}
		}

	};

	private ResultCallback<SimpleResult> changePwdCallback = new ResultCallback<SimpleResult>() {

		@Override
		public void onCallback(SimpleResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				ToastUtil.showToast(getApplicationContext(),
						"重置密码成功!", Toast.LENGTH_LONG);
				// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing LoginActivity in
				// the task, this one included, instead of stacking a new copy.
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);				
			} else {
				ToastUtil.showToast(getApplicationContext(),
						result.getMsg(ResetPassWordActivity.this), Toast.LENGTH_SHORT);
			}
		}

	};

	private void changePw() {
		// The new password fills both of the last two text positions.
		mRequest.changePwd(mPhoneStr, mNewPassWordStr, mNewPassWordStr, changePwdCallback);
	}
	
	private void countDownStart(){
		if(myCountDown != null){
			myCountDown.start();
		}
	}
	
	private void countDownFinish(){
		if(myCountDown != null){
			myCountDown.onFinish();
		}
	}

	private ResultCallback<SimpleResult> sendSmsCallback = new ResultCallback<SimpleResult>() {

		@Override
		public void onCallback(SimpleResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				countDownStart();
			} else {
				ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
				// Calls onFinish directly so the button disabled at click time is re-enabled with
				// its default label.
				countDownFinish();
			}
		}
	};
	
	/* 定义一个倒计时的内部类 */
	private class MyCountDown extends CountDownTimer {
		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds by truncating division, e.g. 30900 ms remaining shows 30.
			mGetCheckCodeBt.setText("已发送(" + millisUntilFinished / 1000 + ")秒");
			mGetCheckCodeBt.setEnabled(false);
		}

		@Override
		public void onFinish() {
			mGetCheckCodeBt.setText("获取验证码");
			mGetCheckCodeBt.setEnabled(true);
			// Cancelling here lets a direct onFinish call also stop a countdown in progress.
			this.cancel();
		}
	}

}
