/*
 * Lets a logged-in user buy 学币. initData loads the payment methods into one PaymentAdapter; 300 ms
 * later it fills a second PaymentAdapter with the prices of the selected method, or of the first
 * method if none is selected, and refreshPrice rebuilds those prices when the selection changes.
 * The confirm button checks the method, the price and the login, then creates a server order.
 * checkPayment then either asks the server for WeChat parameters and sends a PayReq, or fetches an
 * Alipay order string and runs PayTask on a worker thread. mHandler receives the Alipay result on
 * the UI thread, and mPayId and mOrder carry state from the click into these callbacks.
 */
package com.ixsatro.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.PreferencesUtils;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.RechargeResultActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.OrderResult;
import com.ixsatro.common.http.rs.RechargeTypeResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.WxPayInfoResult;
import com.ixsatro.common.model.PayOrder;
import com.ixsatro.common.model.PayPriceOption;
import com.ixsatro.common.model.PayResult;
import com.ixsatro.common.model.RechargeType;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.WXPayInfo;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.CustomerServiceDialog;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.pay.adapter.PaymentAdapter;
import com.ixsatro.pay.view.GridViewInScrollView;
import com.talmeria.ksl.R;

import java.util.ArrayList;

/**
 * 支付界面界面
 *
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, PaymentAdapter.PaymentCallBack {
    private TextView mRightTextView;
    private TextView mTvHeaderLeft;

    private Button mBtnConfirmOrder;

    private GridViewInScrollView mGvPaymentMethodOption;
    private GridView mGridViewPriceOption;

    private View mCurrentRechargeMothedView;
    private View mCurrentRechargeOptionView;

    private PaymentAdapter mPaymentAdapter;
    private PaymentAdapter mPriceAdapter;
    private TextView mCustomServiceTv;

    private static final int TURN_TO_PAY = 1;

    /**
     * Replaced on each confirm by the selected RechargeType id; checkPayment and the order-type
     * choice read it.
     */
    private String mPayId = "1";

    /**
     * Set only in the createOrder callback; pay, getWXPayInfo and the pending-result branch of
     * mHandler all read it afterwards.
     */
    public PayOrder mOrder;


    /**
     * The what code for an Alipay result posted from the pay thread; SDK_CHECK_FLAG only produces
     * a toast.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

    /**
     * A Handler built with no Looper binds to the thread that creates the activity, so results
     * sent from the pay thread touch the UI safely on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.showToast(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);
                        // Refreshes the stored user before finishing with RESULT_OK, so the
                        // caller's balance can update.
                        GameShowService.refreshUserInfo(mContext);
                        setResult(RESULT_OK);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中
                        RechargeResultActivity.active(RechargeActivity.this, 0, mOrder);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    ToastUtil.showToast(getApplicationContext(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT);
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };
    /**
     * "1" and "3" are compared against RechargeType ids to route the payment, while the "alipay"
     * and "weixinpay" ids choose the order type sent to createOrder.
     */
    private static final String ALIPAY = "1";
    private static final String ALI_WEB_PAY = "alipay";
    private static final String WX_WEB_PAY = "weixinpay";
    private static final String WX_PAY = "3";
    public IWXAPI api;

    /**
     * Started for a result: the caller gets RESULT_OK after a successful payment or a successful
     * child screen.
     */
    public static void active(Activity context, int requestCode) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // The same app id is used to create and register the API object, which later checks the
        // installed WeChat and sends the PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        initData();
    }

    private void initView() {
        setBarTitle(getString(R.string.pay_str));

        mRightTextView = (TextView) findViewById(R.id.tv_header_right);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText("充值记录");
        mRightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15), 0);
        mRightTextView.setOnClickListener(this);

        setLeftBackBtn();
        setLeftTitleOnClick();
        mCustomServiceTv = (TextView) findViewById(R.id.tv_custom_service);
        mCustomServiceTv.setOnClickListener(this);
        mBtnConfirmOrder = (Button) findViewById(R.id.btn_confirm_order);
        mBtnConfirmOrder.setOnClickListener(this);
        mGvPaymentMethodOption = (GridViewInScrollView) findViewById(R.id.gv_payment_method_option);
        mGridViewPriceOption = (GridView) findViewById(R.id.gv_price_option);
        // The balance shows only its integer part, cut at the first '.', so "125.50" becomes
        // "125"; an empty balance shows "0", and nothing is filled in when there is no user or the
        // uid is not positive.
        User user = checkUserLogin();
        if (user != null && user.getUid() > 0) {
            TextView tvNick = (TextView) findViewById(R.id.tv_pay_user_nick);
            tvNick.setText(user.getNick());
            TextView tvYb = (TextView) findViewById(R.id.tv_pay_yb_balance);
            if (!TextUtils.isEmpty(user.getYb())) {
                int index = user.getYb().indexOf(".");
                if (index > -1) {
                    tvYb.setText(user.getYb().substring(0, index));
                } else {
                    tvYb.setText(user.getYb());
                }
            } else {
                tvYb.setText("0");
            }
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (v == mBtnConfirmOrder) {
            // mPaymentAdapter stays null until getPayList succeeds, so a tap before loading
            // finishes only shows pay_waiting.
            if (mPaymentAdapter == null) {
                ToastUtil.showToast(getApplicationContext(), R.string.pay_waiting, Toast.LENGTH_LONG);
                return;
            }
            RechargeType rt = (RechargeType) mPaymentAdapter.getCurrentSelectViewData();
            if (rt == null) {
                ToastUtil.showToast(getApplicationContext(), R.string.pay_choose_paytype, Toast.LENGTH_LONG);
                return;
            }

            mPayId = rt.getId();


            final PayPriceOption option = (PayPriceOption) mPriceAdapter.getCurrentSelectViewData();
            if (option == null) {
                ToastUtil.showToast(getApplicationContext(), R.string.pay_choose_recharge_amount, Toast.LENGTH_LONG);
                return;
            }
            User user = checkUserLogin();
            if (user == null) {
                return;
            }
            // For the WeChat method, the installed app and its API level are checked before any
            // order is created, so no server order is made that WeChat cannot pay.
            if ("3".endsWith(mPayId)) {
                boolean isWXAppInstalled = api.isWXAppInstalled() && api.getWXAppSupportAPI() > 0;
                if (!isWXAppInstalled) {
                    ToastUtil.showToast(getApplicationContext(), R.string.wx_app_not_install, Toast.LENGTH_SHORT);
                    return;
                }
                int wxSdkVersion = api.getWXAppSupportAPI();
                // minimum WeChat SDK version that supports payment
                boolean isWXPaySupported = wxSdkVersion >= 570425345;
                if (!isWXPaySupported) {
                    ToastUtil.showToast(getApplicationContext(), R.string.wx_app_without_paying, Toast.LENGTH_SHORT);
                    return;
                }
            }
            showWaitDialog();
            // "weixinpay" maps to type 3 and "alipay" to 1; any other id, such as "1" or "3",
            // sends 0.
            int type = 0;
            if (WX_WEB_PAY.equals(mPayId)) {
                type = 3;
            } else if (ALI_WEB_PAY.equals(mPayId)) {
                type = 1;
            }
            // On success the wait dialog stays up; the callback of pay or getWXPayInfo hides it
            // once that second request returns.
            mRequest.createOrder(option.getId(), user.getUid(), type, new ResultCallback<OrderResult>() {
                @Override
                public void onCallback(OrderResult result) {
                    if (result.isSuccess()) {
                        mOrder = result.getResult_data();
                        // The description combines the chosen price and product text through the
                        // pay_price_desc format.
                        mOrder.setOrder_desc(getString(R.string.pay_price_desc, option.getPrice(), option.getProduct_desc()));
                        checkPayment(v);
                    } else {
                        hideWaitDialog();
                        ToastUtil.showToast(getApplicationContext(), "生成订单失败", Toast.LENGTH_LONG);
                    }
                }
            });

        } else if (v == mRightTextView) {
            RechargeRecordActivity.actives(mContext);
        } else if (v == mCustomServiceTv) {
            // The service phone number is read from the anchor_tel preference and handed to the
            // dialog.
            String phoneNumber = PreferencesUtils.getString(mContext, "anchor_tel");
            CustomerServiceDialog customDialog = new CustomerServiceDialog(this, phoneNumber);
            customDialog.show();
        } else if (v == mTvHeaderLeft) {
            finish();
        }

    }

    /**
     * Id "1" goes to Alipay, "3" goes to WeChat with the order number and amount, and every other
     * id, including the web types, falls back to the Alipay flow.
     */
    private void checkPayment(View v) {
        if (ALIPAY.equals(mPayId)) {
            pay(v);
        } else if (WX_PAY.endsWith(mPayId)) {
            getWXPayInfo(mOrder.getOrder_no(), mOrder.getOrder_amount());
        } else {
            pay(v);
        }
    }

    /**
     * The tip view with its spinner is made visible as soon as the request is queued. On success
     * it is hidden; on failure the spinner goes away and the tip shows either the network message
     * or the server message.
     */
    private void initData() {
        final View tipView = findViewById(R.id.ll_tip_view);
        final View progressBar   = tipView.findViewById(R.id.progressBar1);
        final TextView tvTip     = (TextView) tipView.findViewById(R.id.tv_tip);
        mRequest.getPayList(new ResultCallback<RechargeTypeResultList>() {
            @Override
            public void onCallback(RechargeTypeResultList result) {
                if (result.isSuccess()) {
                    tipView.setVisibility(View.GONE);
                    final ArrayList<RechargeType> options = (ArrayList<RechargeType>) result.getResult_data();
                    mPaymentAdapter = new PaymentAdapter(mContext);
                    mPaymentAdapter.setCallback(RechargeActivity.this);
                    mPaymentAdapter.addRechargeData(options);
                    mGvPaymentMethodOption.setAdapter(mPaymentAdapter);
                    // The selection is read after 300 ms; if nothing is selected yet, the first
                    // returned method supplies the prices.
                    mGvPaymentMethodOption.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RechargeType rt = (RechargeType) mPaymentAdapter.getCurrentSelectViewData();
                            if (rt == null) {
                                rt = options.get(0);
                            }
                            setPriceData(rt);
                        }
                    }, 300);
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (result.isNetworkErr()) {
                        tvTip.setText(R.string.not_active_network);
                    } else {
                        tvTip.setText(result.getMsg(mContext));
                    }
                }
            }
        });
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Each call builds a fresh adapter, so any earlier price selection is dropped when the method
     * changes.
     */
    private void setPriceData(RechargeType data) {
        mPriceAdapter = new PaymentAdapter(mContext);
        mGridViewPriceOption.setAdapter(mPriceAdapter);
        mPriceAdapter.addPriceData(data.getPrice());
        mPriceAdapter.notifyDataSetChanged();
    }

    /**
     * The server supplies the signed WeChat fields. packageValue is the fixed "Sign=WXPay", and
     * api.sendReq hands the request to the WeChat app.
     */
    private void getWXPayInfo(String order_no, String amount) {
        mRequest.returnWxInfo(order_no, amount, new ResultCallback<WxPayInfoResult>() {

            @Override
            public void onCallback(WxPayInfoResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    WXPayInfo info = result.getResult_data();
                    PayReq req = new PayReq();
                    req.appId = info.getAppid();
                    req.partnerId = info.getPartnerid();
                    req.prepayId = info.getPrepayid();
                    req.sign = info.getSign();
                    req.nonceStr = info.getNoncestr();
                    req.timeStamp = info.getTimestamp();
                    req.packageValue = "Sign=WXPay";
                    api.sendReq(req);
                } else {
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * The server returns a signed Alipay order string. PayTask.pay blocks until the user finishes,
     * so it runs on its own thread, and its result string is sent to mHandler under SDK_PAY_FLAG.
     */
    public void pay(View v) {
        mRequest.getAliPayInfo(mOrder.getOrder_no(), "学币", "学币充值", mOrder.getOrder_amount(), new ResultCallback<SimpleResult>() {

            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    hideWaitDialog();
                    String payInfo = result.getResult_data();
                    final String payInfo1 = payInfo;
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(RechargeActivity.this);
                            String payInfo = payInfo1;
                            String result = alipay.pay(payInfo);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }

                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.setPriority(Thread.MAX_PRIORITY);
                    payThread.start();
                } else {
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Any child returning RESULT_OK passes RESULT_OK up to this screen's caller; the screen also
     * closes, except for request code 245, where it stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            if (requestCode != 245) {
                finish();
            }
        }
    }

    /**
     * After a successful login, recreate reruns onCreate so the user row and the lists reload; a
     * failed login closes the screen.
     */
    @Override
    public void onLoginRefresh(boolean isSuccess) {
        if (isSuccess) {
            recreate();
        } else {
            finish();
        }
    }

    /**
     * The payment adapter calls this when the chosen method changes, so the price grid follows the
     * new method's prices.
     */
    @Override
    public void refreshPrice(RechargeType type) {
        setPriceData(type);
    }
}
