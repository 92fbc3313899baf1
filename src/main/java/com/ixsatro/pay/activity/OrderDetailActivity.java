/*
 * Shows the details of one recharge order. The static launcher puts the order id into the Intent,
 * and onCreate reads it back and binds every TextView. It then asks the server for the order
 * behind a wait dialog. On success the callback turns the status code into a label and fills each
 * row as HTML, with a grey caption and a dark value; on failure a long toast shows the server
 * message. initView must run before initData, because the callback writes straight into the views
 * it binds.
 */
package com.ixsatro.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.OrderDetailResult;
import com.ixsatro.common.model.OrderRecord;
import com.ixsatro.common.utils.DateUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

public class OrderDetailActivity extends BaseActivity {
    private static final String EXTRA_ORDER_ID = "order_id";
    private int orderId;
    private TextView mStatuTv, mYbCountTv, mOrderNumberTv, mOrderMoneyTv,
            mGoodInfoTv, mPlayWayTv, mPlayResultTv, mPlayTimeTv;

    public static void actives(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // A missing extra gives 0, and that 0 is still sent to getOrderDetail.
        orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
        initView();
        initData();
    }

    private void initView() {
        setBarTitle("详情");
        setLeftBackBtn();
        setLeftTitleOnClick();
        mStatuTv = (TextView) findViewById(R.id.tv_statu);
        mYbCountTv = (TextView) findViewById(R.id.tv_yb_count);
        mOrderNumberTv = (TextView) findViewById(R.id.tv_order_number);
        mOrderMoneyTv = (TextView) findViewById(R.id.tv_order_money);
        mGoodInfoTv = (TextView) findViewById(R.id.tv_good_info);
        mPlayWayTv = (TextView) findViewById(R.id.tv_play_way);
        mPlayResultTv = (TextView) findViewById(R.id.tv_play_result);
        mPlayTimeTv = (TextView) findViewById(R.id.tv_play_time);
    }

    private void initData() {
        showWaitDialog();
        mRequest.getOrderDetail(orderId, new ResultCallback<OrderDetailResult>() {
            @Override
            public void onCallback(OrderDetailResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    OrderRecord orderRecord = result.getResult_data();
                    // Status 1 maps to 充值成功 and 2 to 待确认; any other value, including 0, keeps the
                    // 未支付 default.
                    int status = orderRecord.getStatus();
                    String statusStr = "未支付";
                    if (status == 1) {
                        statusStr = "充值成功";
                    } else if (status == 2) {
                        statusStr = "待确认";
                    }
                    mStatuTv.setText(statusStr);
                    String get_yb_number = orderRecord.getGet_yb_number();
                    // An empty or null coin count is passed to the yb_count format string as "0",
                    // so the row never shows a blank.
                    mYbCountTv.setText(getString(R.string.yb_count, TextUtils.isEmpty(get_yb_number) ? "0" : get_yb_number));
                    // Html.fromHtml renders the two font spans, and the &nbsp; entities keep the
                    // four-space gap that plain spaces would collapse to one.
                    mOrderNumberTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单编号</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + orderRecord.getOrder_no() + "</font>"));
                    mOrderMoneyTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单金额</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + orderRecord.getOrder_amount() + "元</font>"));
                    // Empty strings become 0 instead of reaching Double.parseDouble, which throws
                    // NumberFormatException on an empty string; for example get_yb_number "120"
                    // and additional "20" give amountYb 120.0, additionalYb 20.0 and difference
                    // 100.0.
                    double additionalYb, amountYb;
                    if (TextUtils.isEmpty(orderRecord.getAdditional_yb())) {
                        additionalYb = 0;
                    } else {
                        additionalYb = Double.parseDouble(orderRecord.getAdditional_yb());
                    }
                    if (TextUtils.isEmpty(get_yb_number)) {
                        amountYb = 0;
                    } else {
                        amountYb = Double.parseDouble(get_yb_number);
                    }
                    double difference = amountYb - additionalYb;
                    // This row uses the raw get_yb_number, so an empty count prints nothing
                    // between 元购买 and 学币, unlike the "0" fallback in the coin-count row.
                    mGoodInfoTv.setText(Html.fromHtml("<font color='#B4B4B4'>商品信息</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + orderRecord.getOrder_amount() + "元购买" + get_yb_number + "学币" + "</font>"));
                    // A null or empty payment type is replaced by "" so the row does not print
                    // "null".
                    mPlayWayTv.setText(Html.fromHtml("<font color='#B4B4B4'>支付方式</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + (TextUtils.isEmpty(orderRecord.getPayment_type()) ? "" : orderRecord.getPayment_type()) + "</font>"));
                    mPlayResultTv.setText(Html.fromHtml("<font color='#B4B4B4'>支付结果</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + palyResult(orderRecord.getStatus()) + "</font>"));
                    // The payment time goes through DateUtil with a full date and seconds pattern.
                    mPlayTimeTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单时间</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + DateUtil.formatDate(orderRecord.getPayment_time(), "yyyy-MM-dd HH:mm:ss") + "</font>"));
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Same codes as the status row, but status 1 reads 支付完成 here instead of 充值成功.
     */
    private String palyResult(int status) {
        return (status == 1) ? "支付完成" : (status == 2) ? "待确认" : "未支付";
    }
}
