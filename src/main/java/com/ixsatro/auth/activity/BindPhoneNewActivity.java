/*
 * Lets the signed-in user bind or change the mobile number on their account by SMS code. When the
 * screen is created, the user from the application decides one of three binding types. That type
 * sets which input sections are shown and is sent with both server calls. The get-code button
 * validates the phone fields and asks the server to send an SMS; on success a 60-second countdown
 * keeps the button disabled. The confirm button validates every field for the type and submits the
 * code, and a successful submit writes the new number into the stored user and finishes with
 * RESULT_OK.
 */
package com.ixsatro.auth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.MultiEditText;
import com.talmeria.ksl.R;

public class BindPhoneNewActivity extends BaseActivity {

    private static final String TAG = BindPhoneNewActivity.class.getSimpleName();

    private static final int INTERVAL_TIME = 1000;
    /**
     * 60 ticks of INTERVAL_TIME, so 60000 ms; onTick divides by INTERVAL_TIME to show whole
     * seconds left.
     */
    private static final int COUNT_DOWN_LENGTH = INTERVAL_TIME * 60;
    /**
     * Binding type values passed to the server as mIs_reg; initIs_RegParam picks exactly one of
     * them.
     */
    private static final int TYPE_NO_PHONE = 2;
    private static final int TYPE_QQ_LOGIN = 3;
    private static final int TYPE_CHANGE_PHONE = 4;

    private TextView mNowPhoneTv;
    private MultiEditText mOldPhone;
    private MultiEditText mNowPhone;
    private MultiEditText mPassword;
    private MultiEditText mCheckCode;
    private Button mSureBtn;
    private Button mGetCheckCodeBtn;

    private LinearLayout mOldPhoneLayout;
    private LinearLayout mNewPhonePwLayout;

    /**
     * Filled from the input fields by the two validation methods and read later by the click
     * handler and the callbacks, so they hold the values of the most recent validation.
     */
    private String mNowPhoneStr;
    private String mOldPhoneStr;
    private String mPassWordStr;
    private String mCheckCodeStr;
    private User mCurUser;

    /**
     * Created in onCreate after initView; countDownStart and countDownFinish skip it while it is
     * null.
     */
    private GetCodeCountDownTimer mCodeCountDown;

    // Binding type sent to the server, one of the TYPE_ constants
    private int mIs_reg;

    /**
     * Starts the screen without waiting for a result; the RESULT_OK set on success only reaches a
     * caller that used the overload with a request code.
     */
    public static void active(Context context) {
        Intent intent = new Intent(context, BindPhoneNewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the screen so that the caller's onActivityResult receives RESULT_OK under requestCode
     * after a successful bind.
     */
    public static void active(Activity context, int requestCode) {
        Intent intent = new Intent(context, BindPhoneNewActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.activity_bind_phone_new);
        setBarTitle("绑定手机");
        setLeftTitleOnClick();
        initView();

        // The same timer object is restarted for each code sent, always with a 60-second length
        // and a one-second tick.
        mCodeCountDown = new GetCodeCountDownTimer(COUNT_DOWN_LENGTH, INTERVAL_TIME);
    }

    private void initView() {
        mNowPhoneTv = (TextView) findViewById(R.id.bind_phone_now_phone);

        mOldPhoneLayout = (LinearLayout) findViewById(R.id.bind_phone_old_phone_layout);
        mNewPhonePwLayout = (LinearLayout) findViewById(R.id.bind_phone_password_layout);

        mOldPhone = (MultiEditText) findViewById(R.id.bind_phone_met_old_phone);
        mOldPhone.isShowDeleteBtn(true);
        mOldPhone.setEditHint(R.string.enter_mobile_phone_number);
        mOldPhone.setEditInputType(InputType.TYPE_CLASS_PHONE);

        mNowPhone = (MultiEditText) findViewById(R.id.bind_phone_met_phone);
        mNowPhone.isShowDeleteBtn(true);
        mNowPhone.setEditHint(R.string.enter_mobile_phone_number);
        mNowPhone.setEditInputType(InputType.TYPE_CLASS_PHONE);
        mPassword = (MultiEditText) findViewById(R.id.bind_phone_met_password);
        mPassword.isShowPwEdit(true);
        mPassword.isShowDeleteBtn(true);
        mPassword.isShowDisableCb(true);
        mPassword.isPasswordType(true);
        mPassword.setEditHint(R.string.enter_password_hint);
        mCheckCode = (MultiEditText) findViewById(R.id.bind_phone_met_code);
        mCheckCode.isShowDeleteBtn(true);
        mCheckCode.setEditHint(R.string.enter_code_number);
        mSureBtn = (Button) findViewById(R.id.bind_phone_sureBt);
        mSureBtn.setOnClickListener(this);
        mGetCheckCodeBtn = (Button) findViewById(R.id.bind_phone_get_code_btn);
        mGetCheckCodeBtn.setOnClickListener(this);

        initIs_RegParam();

    }

    /**
     * Chooses the binding type in priority order. A stored mobile means changing numbers, even if
     * an openid also exists. No mobile and no openid means a first binding, and no mobile with an
     * openid gives the QQ-login type. Since mobile is empty in the last two branches, one of the
     * three always applies and the view is adjusted to match. The user kept in mCurUser also
     * supplies the uid for requests and the mobile for comparison.
     */
    private void initIs_RegParam() {
        mCurUser = application.getUser_2();
        String openid = mCurUser.getOpenid();
        String moblie = mCurUser.getMobile();
        if (!TextUtils.isEmpty(moblie)) {
            mIs_reg = TYPE_CHANGE_PHONE;
            isShowReBindPhoneView(mIs_reg);
        } else if (TextUtils.isEmpty(openid) && TextUtils.isEmpty(moblie)) {
            mIs_reg = TYPE_NO_PHONE;
            isShowReBindPhoneView(mIs_reg);
        } else if (!TextUtils.isEmpty(openid)) {
            mIs_reg = TYPE_QQ_LOGIN;
            isShowReBindPhoneView(mIs_reg);
        }
    }

    /**
     * First binding shows neither the old-phone nor the password section. QQ login shows only the
     * password section. Changing numbers shows only the old-phone section and relabels the phone
     * row; any other value leaves the layout as it is.
     */
    private void isShowReBindPhoneView(int type) {
        LogUtils.d(TAG, "isShowReBindPhoneView mIs_reg = " + mIs_reg);
        switch (type) {
            case TYPE_NO_PHONE:
                mOldPhoneLayout.setVisibility(View.GONE);
                mNewPhonePwLayout.setVisibility(View.GONE);
                break;
            case TYPE_QQ_LOGIN:
                mOldPhoneLayout.setVisibility(View.GONE);
                mNewPhonePwLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_CHANGE_PHONE:
                mNowPhoneTv.setText("新手机");
                mOldPhoneLayout.setVisibility(View.VISIBLE);
                mNewPhonePwLayout.setVisibility(View.GONE);
                break;
        }
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mCodeCountDown != null) {
            mCodeCountDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Confirm path: the validation fills the phone, password and code fields that the server
        // call sends, so it must run before the request.
        if (v == mSureBtn) {
            LogUtils.d(TAG, "onClick  mSureBtn");
            if (checkInPutValidity()) {
                showWaitDialog();
                mRequest.checkBindingCode(mNowPhoneStr, mCheckCodeStr, mPassWordStr, mCurUser.getUid(), mIs_reg, mCheckSmsResultCallback);
            }

        } else if (v == mGetCheckCodeBtn) {
            LogUtils.d(TAG, "onClick  mGetCheckCodeBtn");
            if (checkNowPhoneInputValidity()) {
                showWaitDialog();
                // Disabled before the request so repeated taps cannot send more codes. The send
                // callback re-enables it on failure; on success the countdown keeps it disabled
                // until it ends.
                mGetCheckCodeBtn.setEnabled(false);
                mRequest.sendMobileBind(mNowPhoneStr, mIs_reg, mCurUser.getUid(), mPassWordStr, mOldPhoneStr, mSendSmsResultCallback);
            }
        }
    }

    /**
     * Reads all four inputs, then stops at the first failing rule with a toast. For the
     * change-phone type the old number must be present, a valid mobile and equal to the stored
     * mobile; the new number and a 4-character code are then required. Other types need the new
     * number and the code, and the QQ-login type also needs a password.
     */
    private boolean checkInPutValidity() {
        mOldPhoneStr = mOldPhone.getEditText();
        mNowPhoneStr = mNowPhone.getEditText();
        mPassWordStr = mPassword.getPwEditText();
        mCheckCodeStr = mCheckCode.getEditText();

        if (mIs_reg == TYPE_CHANGE_PHONE) {
            if (TextUtils.isEmpty(mOldPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), "请输入旧手机号", Toast.LENGTH_LONG);
                return false;
            }

            if (!Validator.isMobileNum(mOldPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
                return false;
            }

            // Exact string comparison, so the typed old number must match the stored one character
            // for character, with no spaces or prefix.
            if (!mOldPhoneStr.equals(mCurUser.getMobile())) {
                ToastUtil.showToast(getApplicationContext(), "输入的旧手机号与绑定手机号不匹配,请重新输入", Toast.LENGTH_LONG);
                return false;
            }

            if (TextUtils.isEmpty(mNowPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(),"请输入手机号", Toast.LENGTH_LONG);
                return false;
            }

            if (!Validator.isMobileNum(mNowPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
                return false;
            }

            if (TextUtils.isEmpty(mCheckCodeStr)) {
                ToastUtil.showToast(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
                return false;
            }

            // Only the trimmed length is checked: " 1234 " passes, and digits are not verified
            // here.
            if (mCheckCodeStr.trim().length() != 4) {
                ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
                return false;
            }

        } else {
            if (TextUtils.isEmpty(mNowPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(),"请输入手机号", Toast.LENGTH_LONG);
                return false;
            }

            if (!Validator.isMobileNum(mNowPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
                return false;
            }

            if (TextUtils.isEmpty(mCheckCodeStr)) {
                ToastUtil.showToast(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
                return false;
            }

            if (mCheckCodeStr.trim().length() != 4) {
                ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
                return false;
            }

            // Password rules apply only inside this branch, so the change-phone type never checks
            // the password and the first-binding type skips it as well.
            if (mIs_reg != TYPE_NO_PHONE) {

            if (TextUtils.isEmpty(mPassWordStr)) {
                ToastUtil.showToast(getApplicationContext(), R.string.pw_not_empty, Toast.LENGTH_LONG);
                return false;
            }

            // The size from StringUtils.calcTextSize must be between 6 and 30 inclusive, and an
            // all-blank password is rejected even within that range.
            int size = StringUtils.calcTextSize(mPassWordStr);
            if (size < 6 || size > 30 || Validator.isBlank(mPassWordStr)) {
                ToastUtil.showToast(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG);
                return false;
            }
        }
}

        return true;
        }

    /**
     * Lighter check for requesting a code: only the phone fields are read. For the change-phone
     * type the old number must be present and a valid mobile, but it is not compared with the
     * stored one. The new number must be non-empty and a valid mobile.
     */
    private boolean checkNowPhoneInputValidity() {

        boolean isValid = false;
        mOldPhoneStr = mOldPhone.getEditText();
        mNowPhoneStr = mNowPhone.getEditText();

        LogUtils.d(TAG, "checkNowPhoneInputValidity mNowPhoneStr = "+mNowPhoneStr+" mIs_reg = "+mIs_reg);


        if(mIs_reg == TYPE_CHANGE_PHONE){
            if (TextUtils.isEmpty(mOldPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), "请输入旧手机号", Toast.LENGTH_LONG);
                return false;
            }

            if (!Validator.isMobileNum(mOldPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
                return false;
            }
        }


        if (TextUtils.isEmpty(mNowPhoneStr)) {
            ToastUtil.showToast(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG);
            return isValid;
        }

        if (!Validator.isMobileNum(mNowPhoneStr)) {
            ToastUtil.showToast(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
            return isValid;
        }

        isValid = true;
        return isValid;
    }

    /**
     * Handles the send-code reply; the wait dialog shown in onClick is hidden first in both
     * outcomes.
     */
    private ResultCallback<SimpleResult> mSendSmsResultCallback = new ResultCallback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                countDownStart();
                ToastUtil.showToast(getApplicationContext(), "短信发送成功", Toast.LENGTH_SHORT);
            } else {
                int code = result.getResult_code();
                String codeStr = String.valueOf(code);
                // String.valueOf of an int is never empty, so only the prefix decides. Both 1055
                // and, for example, 10552 show the code_1055 message, while other failures show
                // the server's message.
                if (!TextUtils.isEmpty(codeStr) && codeStr.startsWith("1055")) {
                    ToastUtil.showToast(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
                // Re-enables the get-code button
                countDownFinish();
            }
        }
    };


    private void countDownStart() {
        if (mCodeCountDown != null) {
            mCodeCountDown.start();
        }
    }

    /**
     * Calls onFinish directly instead of waiting for the timer; this resets the button text,
     * enables the button and cancels any running countdown.
     */
    private void countDownFinish() {
        if (mCodeCountDown != null) {
            mCodeCountDown.onFinish();
        }
    }

    private class GetCodeCountDownTimer extends CountDownTimer {

        public GetCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows 59.
            mGetCheckCodeBtn.setText("已发送(" + millisUntilFinished / INTERVAL_TIME + ")s");
            mGetCheckCodeBtn.setEnabled(false);
        }

        @Override
        public void onFinish() {
            mGetCheckCodeBtn.setText("获取验证码");
            mGetCheckCodeBtn.setEnabled(true);
            // Cancelling here also stops the countdown when onFinish is invoked early through
            // countDownFinish.
            this.cancel();
        }
    }

    /**
     * Handles the bind reply after hiding the wait dialog; a failure only shows the server's
     * message and leaves the screen open for another try.
     */
    private ResultCallback<SimpleResult> mCheckSmsResultCallback = new ResultCallback<SimpleResult>() {
        public void onCallback(SimpleResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                // Updates the most recent persisted User with the submitted number, which
                // mNowPhoneStr holds from the last validation.
                User user = User.last(User.class);
                if (user != null) {
                    user.setMobile(mNowPhoneStr);
                    user.update();
                }
                // RESULT_OK tells a caller that used the request-code overload that the number is
                // now bound.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
            }
        }
    };
}
