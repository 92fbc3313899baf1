/*
 * Logs a user in with an account and password, or with a QQ, WeChat or Weibo profile fetched
 * through the Umeng share SDK, and routes every login request through mRequest.login to the shared
 * mUserCallback. Platform profiles arrive in a UMAuthListener and are posted as a Message to
 * MyHandle, which runs on the HandlerThread created in onCreate and quit in onDestroy.
 * handleMessage sets open_id and loginType, and the callback later reads them to decide how to
 * store the returned user. On success the callback stops YzmXmppService, saves the user on the
 * application object, then either opens EditMyInfoAcitivity or finishes with RESULT_OK. The login
 * button and all three platform buttons first require the agreement checkbox to be ticked.
 */
package com.ixsatro.auth.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.LogUtils;
import com.ixsania.YzmXmppService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.activity.ForumActivity;
import com.talmeria.ksl.R;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private MultiEditText accountTv;
    private MultiEditText passwordTv;
    private TextView registerTv;
    private Button loginBt;
    private TextView forgetPassWordTv, agreement_tv;
    private ImageButton QQButton, weixinButton, weiboButton;
    /**
     * Third-party id of the current attempt; set in MyHandle, cleared to null before a password
     * login, and tested for emptiness in mUserCallback to pick the storage branch.
     */
    private String open_id;
    /**
     * Request codes matched in onActivityResult; RESULT_OK from either child finishes this screen
     * with RESULT_OK too.
     */
    private static final int LOGIN_TO_REGISTER = 100;
    private static final int LOGIN_TO_PERFECT = 199;


    /**
     * Message.what codes: QQLogin posts 1, OtherLogin posts 2 for WeChat or 3 for Weibo, and
     * MyHandle reads a different id key for each.
     */
    private static final int TYPE_QQ_LOGIN = 1;
    private static final int TYPE_WEIXIN_LOGIN = 2;
    private static final int TYPE_WEIBO_LOGIN = 3;

    /**
     * Taken from the "From" intent extra, 0 when absent, e.g. when started through active().
     */
    private int mExtraData;
    private CheckBox checkBox;

    /**
     * Worker thread whose looper backs mHandler, so profile-to-request mapping and the login call
     * run off the main thread.
     */
    HandlerThread ht;

    MyHandle mHandler;

    /**
     * "qq", "wb" or "wx", written by MyHandle and copied onto the stored user only on the
     * third-party branch of the callback.
     */
    private String loginType;

    /**
     * Server result code for a blocked account; it shows the loginTips dialog instead of a toast.
     */
    private static final int ERROR_USER_ALREADY_FORBIDDEN = 1102;

    /**
     * Shared by the password and platform paths; the wait dialog is hidden first so it closes on
     * success, network error and server error alike.
     */
    private ResultCallback<UserResult> mUserCallback = new ResultCallback<UserResult>() {
        @Override
        public void onCallback(UserResult ur) {
            hideWaitDialog();
            if (ur.isSuccess()) {
                // YzmXmppService is stopped before the newly logged-in user is stored.
                Intent intent = new Intent(LoginActivity.this, YzmXmppService.class);
                stopService(intent);
                User u = ur.getUser();
                // A non-empty open_id marks a platform login: the openid and loginType are stamped
                // on the user. Otherwise the trimmed password field text is stored, e.g. " abc "
                // becomes "abc", the same value sent at login.
                if (!TextUtils.isEmpty(open_id)) {
                    u.setOpenid(open_id);
                    u.setType(loginType);
                    application.setUser(u);
                } else {
                    u.setUserpwd(passwordTv.getPwEditText().trim());
                    application.setUser(u);
                }
                Integral integral = u.getIntegral();
                // The reward toast appears only when the user has an Integral and its reward text
                // is non-empty.
                if (integral != null && !TextUtils.isEmpty(integral.getReward_info())) {
                    ToastUtil.showToast(getApplicationContext(), integral.getReward_info(), Toast.LENGTH_LONG);
                }


                // When the server flags "1", the edit screen opens with extra=1 only for a new
                // user (is_new_user 1) whose nickname fails Validator.isCheckName. Either way this
                // activity then sets RESULT_OK and finishes.
                if ("1".equals(u.getNeed_update_info())) {
                    Intent editMyInfo = new Intent(LoginActivity.this, EditMyInfoAcitivity.class);
                    if (u.getIs_new_user() == 1 && !Validator.isCheckName(u.getNick())) {
                        editMyInfo.putExtra("extra", 1);
                    }
                    startActivityForResult(editMyInfo, LOGIN_TO_PERFECT);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Without that flag, a nickname that fails isCheckName still opens the edit
                    // screen in mode 1; every success branch ends with RESULT_OK and finish().
                    if (!Validator.isCheckName(u.getNick())) {
                        EditMyInfoAcitivity.active(LoginActivity.this, 1);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }

                }
            } else if (ur.isNetworkErr()) {
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            } else {
                // Code 1029 gets a fixed account/password message, 1102 the blocked-account
                // dialog, and any other failure the server's own message.
                if (ur.getResult_code() == 1029) {
                    ToastUtil.showToast(getApplicationContext(), R.string.account_and_pw_not_exist, Toast.LENGTH_SHORT);
                } else if (ur.getResult_code() == ERROR_USER_ALREADY_FORBIDDEN) {
                    loginTips(QQButton);
                } else {
                    ToastUtil.showToast(getApplicationContext(), ur.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        }
    };
    /**
     * Built lazily on the first blocked-account result, then reused for later ones.
     */
    private Dialog mLoginDialog;
    private View closeView;
    private View touchView;


    /**
     * Starts with no extras, so mExtraData stays 0.
     */
    public static void active(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mExtraData = getIntent().getIntExtra("From", 0);

        // The handler must exist before initView wires the buttons, since platform callbacks post
        // straight to mHandler.
        ht = new HandlerThread("thread");
        ht.start();
        mHandler = new MyHandle(ht.getLooper());

        initView();
    }

    /**
     * Binds views and click listeners; the checkbox gets no listener and is only read when a login
     * is attempted. The password field is set to masked input with a delete button.
     */
    private void initView() {
        touchView = findViewById(R.id.view);
        touchView.setOnClickListener(this);
        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        registerTv = (TextView) findViewById(R.id.registerTv);
        forgetPassWordTv = (TextView) findViewById(R.id.forgetPassWordTv);
        accountTv = (MultiEditText) findViewById(R.id.accountTv);
        accountTv.isShowDeleteBtn(true);
        accountTv.setEditHint(R.string.account_nor);

        passwordTv = (MultiEditText) findViewById(R.id.passwordTv);
        passwordTv.isShowPwEdit(true);
        passwordTv.isShowDeleteBtn(true);
        passwordTv.isPasswordType(true);
        passwordTv.setEditHint(R.string.password_hint);

        QQButton = (ImageButton) findViewById(R.id.qqLogin);
        weixinButton = (ImageButton) findViewById(R.id.weixinLogin);
        weiboButton = (ImageButton) findViewById(R.id.weiboLogin);

        agreement_tv = (TextView) findViewById(R.id.agreement_tv);
        agreement_tv.setOnClickListener(this);

        loginBt = (Button) findViewById(R.id.loginBt);
        forgetPassWordTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        QQButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        loginBt.setOnClickListener(this);

        checkBox = (CheckBox) findViewById(R.id.checkbox);
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper stops the worker; a platform profile posted after this starts no
        // login.
        ht.quit();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered click by view id; ids without a case do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.view:
                AndroidUtils.hideKeyboard(this);
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.agreement_tv:
                // The agreement page URL is Constants.WAP_HOST followed by the fixed path, opened
                // in ForumActivity.
                String wap_host = Constants.WAP_HOST;
                ForumActivity.active(mContext, (wap_host + "/user/reg_agreement"), getString(R.string.xieyi));
                break;
            case R.id.forgetPassWordTv:
                Intent intent = new Intent(this, ResetPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.loginBt:
                // Both fields are trimmed before the empty check, so whitespace-only input counts
                // as empty and sends no request.
                if (!checkBox.isChecked()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.agree_ixsatro_protocol, Toast.LENGTH_LONG);
                } else {
                    String userName = accountTv.getEditText().trim();
                    String pw = passwordTv.getPwEditText().trim();
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pw)) {
                        ToastUtil.showToast(getApplicationContext(), R.string.name_or_pwd_can_not_be_empty, Toast.LENGTH_SHORT);
                    } else {
                        showWaitDialog();
                        // The same input fills both username and mobile; type and openid are blank
                        // for a password login.
                        User user = new User();
                        user.setUsername(userName);
                        user.setMobile(userName);
                        user.setUserpwd(pw);
                        user.setType("");
                        user.setOpenid("");
                        // Clearing open_id makes the callback take the password branch even after
                        // an earlier platform attempt set it.
                        open_id = null;
                        mRequest.login(user, mUserCallback);
                    }

                }
                break;
            case R.id.qqLogin:
                QQLogin();
                break;
            case R.id.weixinLogin:
                OtherLogin(SHARE_MEDIA.WEIXIN, TYPE_WEIXIN_LOGIN);
                break;
            case R.id.weiboLogin:
                OtherLogin(SHARE_MEDIA.SINA, TYPE_WEIBO_LOGIN);
                break;
            case R.id.registerTv:
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                // Registration runs for a result so a successful sign-up also closes this screen.
                startActivityForResult(registerIntent, LOGIN_TO_REGISTER);
                break;
        }

    }

    /**
     * parentView is handed to createDialog; the confirm button only dismisses, and the dialog can
     * also be cancelled.
     */
    private void loginTips(View parentView) {
        if (mLoginDialog == null) {
            YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                    .setCancelable(true)
                    .setContentCenter(true)
                    .setTitle("提示")
                    .setCancelVisible(false)
                    .setConfirmStr("知道了")
                    .setContent("你的账号已被禁用，详情加QQ群咨询\n群号123456789")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLoginDialog.dismiss();
                        }
                    }).create();
            mLoginDialog = create.createDialog(mContext, parentView, false);
        }
        mLoginDialog.show();
    }

    /**
     * If the platform is already authorized, revocation is requested first with a listener that
     * ignores every outcome. getPlatformInfo then starts at once without waiting for it. Non-null
     * profile data is posted to mHandler tagged with login_type; null data is only logged, and
     * error or cancel shows a toast without a login request.
     */
    private void OtherLogin(SHARE_MEDIA media, final int login_type) {
        if (!checkBox.isChecked()) {
            ToastUtil.showToast(getApplicationContext(), R.string.agree_ixsatro_protocol, Toast.LENGTH_LONG);
        } else {
            UMShareAPI mShareAPI = UMShareAPI.get(this);
            boolean authorize = mShareAPI.isAuthorize(this, media);
            LogUtils.w("authorize: " + authorize);
            if (authorize) {
                mShareAPI.deleteOauth(this, media, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
            }
            // No wait dialog is shown here; the one hidden in mUserCallback belongs to the
            // password path and updateUserInfo.
            mShareAPI.getPlatformInfo(this, media, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                    ToastUtil.showToast(getApplicationContext(), "授权开始", Toast.LENGTH_SHORT);
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    ToastUtil.showToast(getApplicationContext(), "授权完成", Toast.LENGTH_SHORT);
                    LogUtils.d("login", "onComplete action = " + action);
                    if (data != null) {
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = login_type;
                        mHandler.sendMessage(msg);
                    } else {
                        LogUtils.e("login", "data == null");
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    ToastUtil.showToast(getApplicationContext(), "授权错误", Toast.LENGTH_SHORT);
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    ToastUtil.showToast(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT);
                }
            });
        }

    }

    /**
     * Same revoke-then-fetch flow as OtherLogin, fixed to QQ and tagged TYPE_QQ_LOGIN.
     */
    private void QQLogin() {
        if (!checkBox.isChecked()) {
            ToastUtil.showToast(getApplicationContext(), R.string.agree_ixsatro_protocol, Toast.LENGTH_LONG);
        } else {
            UMShareAPI mShareAPI = UMShareAPI.get(this);
            boolean authorize = mShareAPI.isAuthorize(this, SHARE_MEDIA.QQ);
            LogUtils.w("authorize: " + authorize);
            if (authorize) {
                mShareAPI.deleteOauth(this, SHARE_MEDIA.QQ, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
            }
            mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                    ToastUtil.showToast(getApplicationContext(), "授权开始", Toast.LENGTH_SHORT);
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    ToastUtil.showToast(getApplicationContext(), "授权完成", Toast.LENGTH_SHORT);
                    LogUtils.d("login", "onComplete action = " + action);
                    if (data != null) {
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = TYPE_QQ_LOGIN;
                        mHandler.sendMessage(msg);
                    } else {
                        LogUtils.e("login", "data == null");
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    ToastUtil.showToast(getApplicationContext(), "授权错误", Toast.LENGTH_SHORT);
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    ToastUtil.showToast(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT);
                }
            });
        }

    }

    /**
     * Shows the wait dialog, then fetches the QQ profile without the checkbox check or the revoke
     * step. The result goes through MyHandle as a QQ login.
     */
    private void updateUserInfo(UMShareAPI mShareAPI) {
        showWaitDialog();
        mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                ToastUtil.showToast(getApplicationContext(), "授权开始", Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ToastUtil.showToast(getApplicationContext(), "授权完成", Toast.LENGTH_SHORT);
                LogUtils.d("login", "onComplete action = " + action);
                if (data != null) {
                    Message msg = new Message();
                    msg.obj = data;
                    msg.what = TYPE_QQ_LOGIN;
                    mHandler.sendMessage(msg);
                } else {
                    LogUtils.e("login", "data == null");
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastUtil.showToast(getApplicationContext(), "授权错误", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastUtil.showToast(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the Umeng SDK first so it receives authorization results returned by
        // platform apps, before the request codes are checked.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
        if (LOGIN_TO_PERFECT == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (LOGIN_TO_REGISTER == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Turns the third-party platform profile into a login request on the worker thread.
    class MyHandle extends Handler {

        public MyHandle(Looper loop) {
            super(loop);
        }

        /**
         * Treats msg.obj as the profile map and builds a fresh User with an empty username and
         * password. The id key depends on msg.what: unionid for QQ, uid for Weibo, openid for
         * WeChat. String.valueOf turns a missing id into the text "null", which is non-empty.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> response = (Map<String, Object>) msg.obj;
            User user = new User();
            // Logs only the profile's key set, which shows which fields the platform returned.
            Log.i("tag", "-----------response======>>>" + response.keySet());
            if (msg.what == TYPE_QQ_LOGIN) {
                open_id = String.valueOf(response.get("unionid"));
                String nickName = (String) response.get("screen_name");
                String imgUrl = (String) response.get("profile_image_url");
                String sex = (String) response.get("gender");
                user.setNick(nickName);
                user.setHead_image_url(imgUrl);
                user.setUsername("");
                user.setUserpwd("");
                loginType = "qq";
                user.setType(loginType);
                user.setOpenid(open_id);
                // Sex becomes 1 only when gender equals "男"; any other value, including null,
                // gives 0. The same rule appears in all three branches.
                if ("男".equals(sex)) {
                    user.setSex(1);
                } else {
                    user.setSex(0);
                }
                // The request is sent from the worker thread, and its result still goes to
                // mUserCallback.
                mRequest.login(user, mUserCallback);
            } else if (msg.what == TYPE_WEIBO_LOGIN) {
                String nickName = (String) response.get("screen_name");
                String imgUrl = (String) response.get("profile_image_url");
                String sex = (String) response.get("gender");
                // Weibo reads its id after the profile fields, but it is set on open_id before the
                // request is sent, as in the other branches.
                open_id = String.valueOf(response.get("uid"));
                user.setNick(nickName);
                user.setHead_image_url(imgUrl);
                if ("男".equals(sex)) {
                    user.setSex(1);
                } else {
                    user.setSex(0);
                }
                user.setUsername("");
                user.setUserpwd("");
                loginType = "wb";
                user.setType(loginType);
                user.setOpenid(open_id);
                mRequest.login(user, mUserCallback);
            } else if (msg.what == TYPE_WEIXIN_LOGIN) {
                // WeChat uses openid rather than unionid, so its open_id comes from a different
                // key than QQ's.
                open_id = String.valueOf(response.get("openid"));
                String nickName = (String) response.get("screen_name");
                String imgUrl = (String) response.get("profile_image_url");
                String sex = (String) response.get("gender");
                user.setNick(nickName);
                user.setHead_image_url(imgUrl);
                if ("男".equals(sex)) {
                    user.setSex(1);
                } else {
                    user.setSex(0);
                }
                user.setUsername("");
                user.setUserpwd("");
                loginType = "wx";
                user.setType(loginType);
                user.setOpenid(open_id);
                mRequest.login(user, mUserCallback);
            }
        }
    }
}
