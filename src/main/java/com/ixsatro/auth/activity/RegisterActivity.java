/*
 * Registers an account by phone number: the user asks for an SMS code, enters phone, code,
 * password and an optional promotion code, and submits. Submit validates locally, calls
 * checkMobileAndPwd, on success sends the code, password and promotion code through checkSMSCode,
 * and on success logs in with the same phone and password. The fields phone, pw, checkCode and
 * invitCode are captured at submit and read later by the asynchronous callbacks, which form the
 * chain. After each successful code send, a 60-second countdown keeps the code button disabled.
 */
package com.ixsatro.auth.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.dashen.activity.ForumActivity;
import com.talmeria.ksl.R;

public class RegisterActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = RegisterActivity.class.getSimpleName();
	private TextView header_right_Tv;
	private TextView have_account_tv, agreement_tv;
	private MultiEditText mMetPhone, mMetCode, mMetPassword, mMetInviteCode;
	private Button mCheckCodeBtn;
	private Button sureBt;
	/**
	 * Set in onClick or checkAndGetSmsCode and read later by the callbacks, so their values belong
	 * to the most recent click.
	 */
	private String phone, pw, invitCode, checkCode;
	private CheckBox checkBox;
	private View ll_invitation_code;
	/**
	 * Created once in onCreate and cancelled in onDestroy, so no tick touches the button after the
	 * screen is gone.
	 */
	private GetCodeCountDownTimer mCountDown;
	
	private final static int INTERVAL_TIME = 1000;
	/**
	 * Ticks every 1000 ms for 60000 ms in total; onTick shows whole seconds by truncating
	 * division, e.g. 59400 ms remaining shows 59.
	 */
	private final static int COUNT_DOWN_LENGTH = 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Constructing the timer does not start it; only a successful code send in
		// checkAndGetSmsCode starts it.
		mCountDown = new GetCodeCountDownTimer(COUNT_DOWN_LENGTH, INTERVAL_TIME);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (mCountDown != null) {
			mCountDown.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		setBarTitle("注册");
		setLeftTitleOnClick();
		ll_invitation_code = findViewById(R.id.ll_invitation_code);
		agreement_tv = (TextView) findViewById(R.id.agreement_tv);
		setAgreementTv();
		// Clicks on the agreement text, the code button, the submit button and the have-account
		// text are all routed to onClick below.
		agreement_tv.setOnClickListener(this);
		mMetPhone = (MultiEditText) findViewById(R.id.met_phone);
		mMetPhone.isShowDeleteBtn(true);
		mMetPhone.setEditHint(R.string.enter_mobile_phone_number);
		mMetPhone.setEditInputType(InputType.TYPE_CLASS_PHONE);
		mCheckCodeBtn = (Button) findViewById(R.id.get_code_btn);
		mCheckCodeBtn.setOnClickListener(this);
		mMetCode = (MultiEditText) findViewById(R.id.met_code);
		mMetCode.isShowDeleteBtn(true);
		mMetCode.setEditHint(R.string.enter_code_number);
		mMetPassword = (MultiEditText) findViewById(R.id.met_password);
		mMetPassword.isShowPwEdit(true);
		mMetPassword.isShowDeleteBtn(true);
		mMetPassword.isShowDisableCb(true);
		mMetPassword.isPasswordType(true);
		mMetPassword.setEditHint(R.string.enter_password_hint);
		mMetInviteCode = (MultiEditText) findViewById(R.id.met_invite_code);
		mMetInviteCode.isShowDeleteBtn(true);
		mMetInviteCode.setEditHint(R.string.enter_invite_code);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(this);
		sureBt = (Button) findViewById(R.id.sureBt);
		have_account_tv = (TextView) findViewById(R.id.have_account_tv);
		have_account_tv.setOnClickListener(this);
		sureBt.setOnClickListener(this);

		header_right_Tv = (TextView) findViewById(R.id.tv_header_right);
		header_right_Tv.setVisibility(View.VISIBLE);
		header_right_Tv.setTextColor(Color.parseColor("#ff5215"));
		header_right_Tv.setText("推广码");
		// Toggles the promotion-code row; its visibility at submit decides whether a promotion
		// code is sent at all.
		header_right_Tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ll_invitation_code.getVisibility() == View.VISIBLE) {
					ll_invitation_code.setVisibility(View.GONE);
				} else {
					ll_invitation_code.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * Colours and underlines the text from index 2 to its end; setSpan throws if the string is
	 * shorter than 2 characters, because start would exceed end.
	 */
	public void setAgreementTv() {
		String str = getString(R.string.agree_used_ixsatro);
		// 定义一个SpannableString对象
		SpannableString ss = new SpannableString(str);
		// 设置字体前景色
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5215")), 2,
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置下划线
		ss.setSpan(new UnderlineSpan(), 2, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.agreement_tv.setText(ss);
	}

	/**
	 * Left empty; the checkbox state is read only at submit through isChecked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sureBt) {
			phone = mMetPhone.getEditText();
			pw = mMetPassword.getPwEditText();
			checkCode = mMetCode.getEditText();
					
			// When the row is collapsed, invitCode becomes null, so a code typed before collapsing
			// is not sent.
			if (ll_invitation_code.getVisibility() == View.VISIBLE) {
				invitCode = mMetInviteCode.getEditText();
			} else {
				invitCode = null;
			}

			// Checks run in a fixed order and the first failure shows a toast and returns, so only
			// one error appears per tap.
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(this.getApplicationContext(), R.string.phone_not_empty,
						Toast.LENGTH_LONG);
				return;
			}
			if (!Validator.isMobileNum(phone)) {
				ToastUtil.showToast(this.getApplicationContext(), R.string.phone_error,
						Toast.LENGTH_LONG);
				return;
			}
			if (TextUtils.isEmpty(checkCode)) {
				ToastUtil.showToast(this.getApplicationContext(), "验证码不能为空!",
						Toast.LENGTH_LONG);
				return;
			}
			// Length is measured after trimming, e.g. " 1234 " passes, while the untrimmed value
			// stays in checkCode.
			if(checkCode.trim().length() != 4){
				ToastUtil.showToast(this.getApplicationContext(), "验证码必须是4位数字!",
						Toast.LENGTH_LONG);
				return;
			}
			
			if(TextUtils.isEmpty(pw)){
				ToastUtil.showToast(this.getApplicationContext(), R.string.pw_not_empty,
						Toast.LENGTH_LONG);
				return;
			}
			int pwSize = StringUtils.calcTextSize(pw);
			// The size from StringUtils.calcTextSize must lie between 6 and 30 inclusive, and the
			// password must not be blank.
			if (pwSize < 6 || pwSize > 30 || Validator.isBlank(pw)) {
				ToastUtil.showToast(this.getApplicationContext(), R.string.pw_length_err,
						Toast.LENGTH_LONG);
				return;
			}
			
			if (!checkBox.isChecked()) {
				ToastUtil.showToast(this.getApplicationContext(), R.string.agree_ixsatro_protocol,
						Toast.LENGTH_LONG);
				return;
			}
			// The wait dialog stays up across the chain; checkMobleWrappee hides it on failure,
			// otherwise the checkSMSCode callback hides it.
			showWaitDialog();
			mRequest.checkMobileAndPwd(phone, pw, checkMobleWrappee);
		} else if (v == agreement_tv) {
			ForumActivity.active(mContext, Constants.WAP_HOST + "/user/reg_agreement" , getString(R.string.xieyi));
		} else if (v == have_account_tv) {
			finish();
		} else if(v == mCheckCodeBtn){
			LogUtils.d(TAG,"onClick v == mCheckCodeBtn ");
			// Validates only the phone field, so a code can be requested before anything else is
			// filled in.
			checkAndGetSmsCode();
		}
	}
	

	/**
	 *  检查手机号码格式并获取验证码
	 */
	private void checkAndGetSmsCode() {
		LogUtils.d(TAG, "checkAndGetSmsCode");
		phone = mMetPhone.getEditText();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this.getApplicationContext(), R.string.phone_not_empty,
					Toast.LENGTH_LONG);
			return;
		}
		if (!Validator.isMobileNum(phone)) {
			ToastUtil.showToast(this.getApplicationContext(), R.string.phone_error,
					Toast.LENGTH_LONG);
			return;
		}
		// Disabled before the request so repeated taps cannot send again while it is pending; the
		// callback either starts the countdown or re-enables the button.
		mCheckCodeBtn.setEnabled(false);
		mRequest.sendMobileBind(phone, 1, 0, "", "",
				new ResultCallback<SimpleResult>() {
					public void onCallback(SimpleResult result) {
						
						if (result.isSuccess()) {
							mCountDown.start();
						} else {
							int code = result.getResult_code();
							String codeStr = String.valueOf(code);
							// Any result code whose decimal form begins with 1055, e.g. 1055 or
							// 10551, gets the dedicated code_1055 message; others show the server
							// message.
							if (!TextUtils.isEmpty(codeStr)
									&& codeStr.startsWith("1055")) {
								ToastUtil.showToast(getApplicationContext(),
										R.string.code_1055, Toast.LENGTH_SHORT);
							} else {
								ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
							}
							
							// Calls onFinish directly to restore the label and re-enable the
							// button without waiting for a countdown.
							if (mCountDown != null)
								mCountDown.onFinish();
						}

					}

				});
	}
	
	/**
	 * First step of the submit chain: success moves on to checkSmsCode, and failure ends the chain
	 * with the dialog hidden.
	 */
	private ResultCallback<SimpleResult> checkMobleWrappee = new ResultCallback<SimpleResult>() {
		public void onCallback(SimpleResult result) {
			if (result.isSuccess()) {
				checkSmsCode();
			} else {
				hideWaitDialog();
				int code = result.getResult_code();
				String codeStr = String.valueOf(code);
				if (!TextUtils.isEmpty(codeStr)
						&& codeStr.startsWith("1055")) {
					ToastUtil.showToast(getApplicationContext(),
							R.string.code_1055, Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
				}

			}
		}
	};

	/**
	 * check sms code to register
	 */

	private void checkSmsCode() {
		LogUtils.d(TAG, "checkSmsCode");
		// The argument 1 is the same position in which the reset screen passes 0, and invitCode
		// may be null here.
		mRequest.checkSMSCode(phone, checkCode, pw, 1, invitCode,
				new ResultCallback<IntegralResult>() {
					public void onCallback(IntegralResult result) {
						hideWaitDialog();
						if (result.isSuccess()) {
							// Builds a login request with phone as both username and mobile, plus
							// empty type and openid, reusing the password just registered.
							User u = new User();
							u.setUsername(phone);
							u.setMobile(phone);
							u.setUserpwd(pw);
							u.setType("");
							u.setOpenid("");
							mRequest.login(u, loginCallback);
						} else {
							ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
							return;
						}
					}
				});
	}
	/**
	 * On success the stored user gets the entered phone and password, and the screen finishes with
	 * RESULT_OK, first opening the profile editor when need_update_info is "1".
	 */
	ResultCallback<UserResult> loginCallback = new ResultCallback<UserResult>() {
		public void onCallback(UserResult result) {
			if (result.isSuccess()) {
				Integral integral = result.getResult_data().getIntegral();
				// The reward toast appears only when the login result carries a non-empty reward
				// text.
				if (integral != null && !TextUtils.isEmpty(integral.getReward_info())) {
					ToastUtil.showToast(getApplicationContext(),
							integral.getReward_info() + ",更换头像有经验奖励哦~", Toast.LENGTH_LONG);
				}
				User u = result.getUser();
				u.setUsername(phone);
				u.setUserpwd(pw);
				application.setUser(u);

				if ("1".equals(u.getNeed_update_info())) {
					// The profile editor is started before this screen finishes, so it opens as
					// the next screen.
					EditMyInfoAcitivity.active(mContext);
				}
				setResult(RESULT_OK);
				finish();
			} else {
				// Any login failure shows the same account-or-password message, whatever the
				// server returned.
				ToastUtil.showToast(RegisterActivity.this.getApplicationContext(),
						R.string.account_and_pw_not_exist, Toast.LENGTH_LONG);
			}

		}
	};
	
	/**
	 * Drives the code button label during the countdown; onFinish runs both when time runs out and
	 * when called directly after a failed send.
	 */
	private class GetCodeCountDownTimer extends CountDownTimer{

		public GetCodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
			mCheckCodeBtn.setText("已发送(" + (millisUntilFinished/1000) + ")s");
			mCheckCodeBtn.setEnabled(false);
		}

		@Override
		public void onFinish() {
			mCheckCodeBtn.setText("获取验证码");
			mCheckCodeBtn.setEnabled(true);
			// Cancelling inside onFinish means a direct call also stops a countdown that is still
			// running.
			cancel();
		}
	}
}
