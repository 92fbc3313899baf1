/*
 * Receives WeChat payment results through the open SDK and reacts according to the static
 * IS_COURSE_PAY flag. Incoming intents, both at creation and on reuse through onNewIntent, go to
 * the inherited api, which calls onResp. For top-up payments, success or failure reloads the
 * inherited success URL with a status parameter. For course payments, the result code is stored in
 * COURSE_PAY_CODE and the activity finishes. The static active methods start this activity, and
 * the second one does so only after confirming a user is logged in.
 */
package com.talmeria.ksl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.pay.activity.RechargeWebActivity;
import com.talmeria.ksl.R;

public class WXPayEntryActivity extends RechargeWebActivity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    private static final int WX_PAY = 1;

    /**
     * A shared static flag read in onResp. Nothing here resets it, so it keeps its last value
     * across payments.
     */
    public static boolean IS_COURSE_PAY = false;

    /**
     * The result of the last course payment; it stays -1 until a course payment is reported.
     */
    public static int COURSE_PAY_CODE = -1;

    public static void active(Activity activity) {
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        activity.startActivity(intent);
    }

    public static void active(Activity activity, int requestCode) {
        User user = Controller.getInstance(activity.getApplicationContext()).getUser();
        if (user == null) {
            // Without a user, the login screen is started for result instead and a toast is shown,
            // and the payment screen is never opened.
            activity.startActivityForResult(new Intent(activity, LoginActivity.class),
                    245);
            ToastUtil.showToast(activity.getApplicationContext(), activity.getText(R.string.user_no_login).toString(),
                    Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onPayFinish, errCode = " + baseResp.errCode);
        // 5: WeChat pay response
        if (baseResp.getType() == 5) {
            // Only OK, user cancel and the generic error are handled. Auth denied, unsupported and
            // any other code do nothing.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtil.showToast(getApplicationContext(), R.string.wx_pay_successful,
                            Toast.LENGTH_SHORT);
                    if (!IS_COURSE_PAY) {
                        loadUrl(mRechargeSucUrl + "&status=1");
                    } else {
                        COURSE_PAY_CODE = BaseResp.ErrCode.ERR_OK;
                        finish();
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtil.showToast(getApplicationContext(), R.string.wx_pay_cancel,
                            Toast.LENGTH_SHORT);
                    // A cancel leaves a top-up page unchanged; only a course payment records the
                    // code and closes.
                    if (IS_COURSE_PAY) {
                        COURSE_PAY_CODE = BaseResp.ErrCode.ERR_USER_CANCEL;
                        finish();
                    }
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    ToastUtil.showToast(getApplicationContext(), R.string.wx_pay_failed,
                            Toast.LENGTH_SHORT);
                    if (!IS_COURSE_PAY) {
                        loadUrl(mRechargeSucUrl + "&status=0");
                    } else {
                        COURSE_PAY_CODE = BaseResp.ErrCode.ERR_COMM;
                        finish();
                    }

                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                default:
                    break;
            }
        }
    }
}
