package com.ixsatro.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.MD5Utils;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.OrderResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.WxPayInfoResult;
import com.ixsatro.common.model.PayOrder;
import com.ixsatro.common.model.PayResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.WXPayInfo;
import com.ixsatro.common.utils.AES;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.services.GameShowService;
import com.talmeria.ksl.R;
import com.talmeria.ksl.wxapi.WXPayEntryActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RechargeWebActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RechargeWebActivity.class.getSimpleName();

    /**
     * Starts this screen for a result; the caller gets RESULT_OK after an Alipay status of "9000"
     * or when a child activity returns RESULT_OK.
     */
    public static void active(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, RechargeWebActivity.class), requestCode);
    }

    private static final String ALIPAY = "1";
    /**
     * Both paths are appended to Constants.WAP_HOST; the result path ends in "order_no=" so the
     * order number can be concatenated directly.
     */
    private static final String RECHARGE_URL = "/mobile/yb_recharge";
    private static final String RECHARGE_RESULT = "/mobile/recharge_result?order_no=";

    /**
     * Message codes for mHandler; SDK_PAY_FLAG is posted by the Alipay worker thread in pay.
     */
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Compared with the pay_type query parameter of a recharge link.
     */
    private static final String ALI_WEB_PAY = "alipay";
    private static final String WX_WEB_PAY = "weixinpay";

    /**
     * Appended to mRechargeSucUrl, which already has a query string, hence the leading "&".
     */
    protected static final String RECHARGE_SUC = "&status=1";
    protected static final String RECHARGE_FAIL = "&status=0";
    private static final int TURN_TO_PAY = 1;
    public IWXAPI api;

    protected WebView webView;
    private String mUrl;
    private TextView mRightTextView;
    private static final String WX_PAY = "3";
    /**
     * Overwritten by every recharge link in callActivity.
     */
    private String mPayId = ALI_WEB_PAY;

    /**
     * Set by a successful createOrder and read afterwards by checkPayment, pay and getWXPayInfo.
     */
    public PayOrder mOrder;
    private ProgressBar mBar;
    private WebChromeClient chromeClient = null;

    /**
     * Result page URL for the current order; stays empty until an order is created.
     */
    protected String mRechargeSucUrl = "";
    /**
     * Set when onReceivedError swaps in the local error page and cleared by the next
     * webviewGoBack.
     */
    private boolean mHaveError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_web);

        // Created and registered here so createOrder can later ask whether WeChat is installed and
        // which API level it supports.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        intView();
        initWebView(savedInstanceState);
    }

    private void intView() {
        setBarTitle(getString(R.string.pay_str));
        mRightTextView = (TextView) findViewById(R.id.tv_header_right);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText("充值记录");
        mRightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15.0F), 0);
        mRightTextView.setOnClickListener(this);

        setLeftBackBtn();
        setLeftTitleOnClick();
    }

    private void initWebView(Bundle savedInstanceState) {
        // The start page is the recharge path on the web host.
        mUrl = Constants.WAP_HOST + RECHARGE_URL;
        mBar = (ProgressBar) findViewById(R.id.progressBar_load);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        chromeClient = new MyChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new MyWebViewClient());
        // Every page is fetched from the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The start page loads first; when the activity is being restored, restoreState then
        // replaces it with the saved history.
        loadUrl(mUrl);
        if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);
    }

    /**
     * Does nothing once onDestroy has cleared webView. A logged-in user gets the encrypted
     * Authorization header from getHead on this load; without a user the URL loads with no extra
     * headers.
     */
    protected void loadUrl(String url) {
        if (webView == null)
            return;
        User user = Controller.getInstance(getApplicationContext()).getUser();
        if (user != null) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Authorization", getHead(user));
            webView.loadUrl(url, extraHeaders);
        } else
            webView.loadUrl(url);

    }

    public void callActivity(String url) {
        if (url.contains("dashen://yb_recharge")) {
            Uri uri = Uri.parse(url);
            String yb_item_id = uri.getQueryParameter("yb_item_id");
            mPayId = uri.getQueryParameter("pay_type");
            createOrder(yb_item_id);
        }
    }

    public static boolean isCallActivity(String url) {
        return url.contains("dashen://");
    }

    /**
     * Reads a file from the app assets as one string, returning "" when opening or reading throws
     * IOException.
     */
    public String getNativePager(String path) {
        String text = "";
        InputStream in = null;
        try {
            in = getResources().getAssets().open(path);
            text = convertStreamToString(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return text;
    }

    /**
     * Lines are joined with no separator, so the line breaks of the source vanish; the stream is
     * also closed here.
     */
    public String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Builds the Authorization value: a map of user id, request time, derived secret, token and
     * app version code is turned into JSON and AES-encrypted.
     */
    private String getHead(User user) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        String time = String.valueOf(System.currentTimeMillis());

        map.put("oid", String.valueOf(user.getUid()));
        map.put("request_time", time);
        // The secret is MD5 of (MD5 of uid followed by time) followed by a fixed salt; for uid 42
        // at time 1000 the inner hash input is "421000".
        map.put("secret", MD5Utils.getMD5String(MD5Utils.getMD5String(user.getUid() + time) + "YOUR_SECRET_SALT"));
        map.put("token", user.getToken());
        map.put("ysx_build", String.valueOf(com.ixsatro.common.utils.AndroidUtils.getAppVersionCode(mContext)));
        // Pretty printing puts newlines into the JSON before encryption, and HTML escaping is off
        // so characters such as "<" stay as they are.
        Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
        String json = gson.toJson(map);
        String encrypt = AES.encrypt("YOUR_AES_KEY_16B", json);
        // Every newline is stripped from the encrypted text so the header value is a single line.
        Pattern p = Pattern.compile("\\n");
        Matcher m = p.matcher(encrypt);
        return m.replaceAll("");
    }

    @Override
    public void onBackPressed() {
        // A fullscreen custom view is closed first, then web history is used, and only then does
        // the activity finish.
        if (myView != null) {
            chromeClient.onHideCustomView();
        } else if (webView != null && webView.canGoBack())
            webviewGoBack();
        else
            finish();
    }

    /**
     * Jumps back to the second history entry instead of stepping one page at a time, and finishes
     * when already at the first.
     */
    private void webviewGoBack() {
        WebBackForwardList list = webView.copyBackForwardList();
        int current = list.getCurrentIndex();
        // The error page loaded by onReceivedError is discounted as one extra entry before the
        // index is checked.
        if (mHaveError) {
            mHaveError = false;
            current--;
        }
        // Index 0 is the first page, so there is nothing to go back to in the WebView.
        if (current == 0) {
            finish();
        } else {
            AndroidUtils.hideKeyboard(webView);
            LogUtils.i(TAG," webviewGoBack current = " + current);
            // For current 4, goBackOrForward(-3) lands on index 1; for current 2 or 1 a single
            // goBack gives index 1 or 0.
            if (current > 2) {
                webView.goBackOrForward(-(current - 1));
            } else {
                webView.goBack();
            }
        }
    }

    @Override
    protected void onResume() {
        // The WebView is paused and resumed with the activity so its pages stop and restart work
        // alongside it.
        if (webView != null)
            webView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null)
            webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Nulling the field makes loadUrl, onBackPressed and the other lifecycle callbacks
            // skip the destroyed view.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView history into the same bundle that initWebView later passes to
        // restoreState.
        if (webView != null)
            webView.saveState(outState);
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // App links are handled natively; http and https links load in the WebView (false);
            // every other link is consumed without loading (true).
            if (isCallActivity(url)) {
                callActivity(url);
            } else {
                Uri uri = Uri.parse(url);
                if (url != null && uri.getScheme().startsWith("http")) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.getTitle();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failed page is replaced by the bundled error page, and the flag tells
            // webviewGoBack to skip the extra entry.
            webView.loadDataWithBaseURL("", getNativePager("error_page.html"), "text/html", "UTF-8", "");
            mHaveError = true;
        }
    }

    /**
     * myView is non-null exactly while a fullscreen custom view is attached to the decor view;
     * myCallBack belongs to that view.
     */
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallBack = null;

    public class MyChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Above 98 the bar is hidden; any lower value shows it again if hidden and updates its
            // progress.
            if (newProgress > 98) {
                mBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == mBar.getVisibility()) {
                    mBar.setVisibility(View.VISIBLE);
                }
                mBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        // 播放网络视频时全屏会被调用的方法
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view may be shown, so a second request is turned down at once
            // through its own callback.
            if (myView != null) {
                callback.onCustomViewHidden();
                return;
            }
            view.setBackgroundColor(Color.BLACK);
            myView = view;
            ((ViewGroup) getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            myCallBack = callback;
            AndroidUtils.hideKeyboard(webView);
        }

        // 视频播放退出全屏会被调用的
        @Override
        public void onHideCustomView() {
            if (myView == null)
                return;
            ((ViewGroup) getWindow().getDecorView()).removeView(myView);
            myView = null;
            // The WebView is told the view is gone only after it has been removed and myView
            // cleared.
            myCallBack.onCustomViewHidden();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onCloseWindow(WebView window) {
            // A page closing its window is treated like Back, going through the same history
            // logic.
            webviewGoBack();
            super.onCloseWindow(window);
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The header's right text opens the recharge records screen.
        if (v == mRightTextView) {
            RechargeRecordActivity.actives(mContext);
        }
    }

    private void createOrder(String itemId) {
        // Nothing happens when checkUserLogin yields no user.
        User user = checkUserLogin();
        if (user != null) {
            // WeChat support is checked before any order is created, so no order is made when the
            // app is missing or its reported API level is below a fixed minimum.
            if (WX_WEB_PAY.endsWith(mPayId)) {
                boolean isPaySupported = api.isWXAppInstalled()
                        && api.getWXAppSupportAPI() > 0;
                if (!isPaySupported) {
                    ToastUtil
                            .showToast(getApplicationContext(), R.string.wx_app_not_install, Toast.LENGTH_SHORT);
                    return;
                }

                isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                if (!isPaySupported) {
                    ToastUtil
                            .showToast(getApplicationContext(), R.string.wx_app_without_paying, Toast.LENGTH_SHORT);
                    return;
                }
            }
            // The wait dialog is hidden in each failure branch below or in the callbacks of
            // getWXPayInfo and pay.
            showWaitDialog();
            // Maps the pay type to the order type sent to the server: weixinpay gives 3, alipay
            // gives 1, anything else 0.
            int type = 0;
            if (WX_WEB_PAY.equals(mPayId)) {
                type = 3;
            } else if (ALI_WEB_PAY.equals(mPayId)) {
                type = 1;
            }
            mRequest.createOrder(itemId, user.getUid(), type, new ResultCallback<OrderResult>() {

                @Override
                public void onCallback(OrderResult result) {
                    if (result.isSuccess()) {
                        mOrder = result.getResult_data();
                        if (mOrder == null) {
                            hideWaitDialog();
                            ToastUtil.showToast(getApplicationContext(), "生成订单失败", Toast.LENGTH_LONG);
                        } else {
                            // For order number "A1" this becomes WAP_HOST +
                            // "/mobile/recharge_result?order_no=A1", to which mHandler later
                            // appends a status.
                            mRechargeSucUrl = Constants.WAP_HOST + RECHARGE_RESULT + mOrder.getOrder_no();
                            checkPayment();
                        }
                    } else {

                        hideWaitDialog();
                        ToastUtil.showToast(getApplicationContext(), "生成订单失败", Toast.LENGTH_LONG);
                    }

                }

            });
        }
    }

    private void checkPayment() {
        // Chooses the payment path from the same mPayId used to create the order.
        if (ALI_WEB_PAY.equals(mPayId)) {
            pay();
        } else if (WX_WEB_PAY.endsWith(mPayId)) {
            getWXPayInfo(mOrder.getOrder_no(), mOrder.getOrder_amount());
        }
    }

    private void getWXPayInfo(String order_no, String amount) {
        mRequest.returnWxInfo(order_no, amount, new ResultCallback<WxPayInfoResult>() {

            @Override
            public void onCallback(WxPayInfoResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    // The static flag is cleared before the request is sent to WeChat.
                    WXPayEntryActivity.IS_COURSE_PAY = false;
                    WXPayInfo info = result.getResult_data();
                    PayReq req = new PayReq();
                    // The request is filled from the server's prepay data, with only packageValue
                    // fixed here, and then sent to the WeChat app.
                    req.appId = info.getAppid();
                    req.partnerId = info.getPartnerid();
                    req.prepayId = info.getPrepayid();
                    req.sign = info.getSign();
                    req.nonceStr = info.getNoncestr();
                    req.timeStamp = info.getTimestamp();
                    req.packageValue = "Sign=WXPay";
                    api.sendReq(req);
                } else {
                    // Network errors get a fixed message; other failures show the server's
                    // message.
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(getApplicationContext(), R.string.not_active_network,
                                Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }

            }
        });
    }

    /**
     * Asks the server for the signed Alipay order string for mOrder, then runs the Alipay SDK with
     * it.
     */
    public void pay() {

        mRequest.getAliPayInfo(mOrder.getOrder_no(), "学币", "学币充值", mOrder.getOrder_amount(), new
                ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            hideWaitDialog();
                            final String payInfo = result.getResult_data();
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // PayTask.pay blocks until the user finishes in Alipay, so it
                                    // runs on its own thread and hands the raw result to mHandler.
                                    PayTask alipay = new PayTask(RechargeWebActivity.this);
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
                                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network,
                                        Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext),
                                        Toast.LENGTH_SHORT);
                            }
                        }

                    }
                });


    }

    /**
     * Created as a field of the activity on the main thread, so handleMessage runs there and may
     * touch views and load URLs.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw SDK string is parsed and only its result status is used to pick a
                    // branch.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String str = payResult.getResult();// 同步返回结果
                    String resultStatus = payResult.getResultStatus();
                    // On "9000" the user sees a success toast, user info is refreshed, the caller
                    // gets RESULT_OK and the result page loads with status=1.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        str = "支付成功";
                        ToastUtil.showToast(getApplicationContext(), str, Toast.LENGTH_SHORT);
                        GameShowService.refreshUserInfo(mContext);
                        setResult(Activity.RESULT_OK);
                        loadUrl(mRechargeSucUrl + RECHARGE_SUC);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        loadUrl(mRechargeSucUrl + RECHARGE_FAIL);
                    } else {
                        str = "支付失败";
                        ToastUtil.showToast(getApplicationContext(), str, Toast.LENGTH_SHORT);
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
    };

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A RESULT_OK from a child activity is passed on to this activity's caller.
        if (resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            // 245 is the login request code; the page stays open after logging in
            if (requestCode != 245) {
                finish();
            }
        }
    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        if (isSuccess) {
            recreate();
        } else {
            finish();
        }

    }

}
