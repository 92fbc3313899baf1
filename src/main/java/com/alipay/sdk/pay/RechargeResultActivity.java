/*
 * Shows a "result pending" page for one order. active() packs the order number and amount into the
 * intent and starts this screen for a result, and onCreate reads them back into three text views.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.PayOrder;
import com.talmeria.ksl.R;

/**
 * 支付结果界面: 支付宝返回"8000"(结果确认中)时显示该订单的编号、金额和状态,
 * 最终是否成功以服务端异步通知为准
 */
public class RechargeResultActivity extends BaseActivity {
    private static final String EXTRA_ORDER_NO = "order_no";
    private static final String EXTRA_ORDER_AMOUNT = "order_amount";

    public static void active(Activity context, int requestCode, PayOrder order) {
        Intent intent = new Intent(context, RechargeResultActivity.class);
        intent.putExtra(EXTRA_ORDER_NO, order.getOrder_no());
        intent.putExtra(EXTRA_ORDER_AMOUNT, order.getOrder_amount());
        // Started for a result, so the caller gets onActivityResult with its own requestCode when
        // this screen closes.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain tv_statu, tv_order_number and tv_order_money. The status text is
        // fixed, and the order's real state is not queried here.
        setContentView(R.layout.activity_recharge_result);
        setBarTitle("支付结果");
        setLeftBackBtn();
        setLeftTitleOnClick();
        ((TextView) findViewById(R.id.tv_statu)).setText("支付结果确认中");
        ((TextView) findViewById(R.id.tv_order_number)).setText("订单编号  " + getIntent().getStringExtra(EXTRA_ORDER_NO));
        ((TextView) findViewById(R.id.tv_order_money)).setText("订单金额  " + getIntent().getStringExtra(EXTRA_ORDER_AMOUNT) + "元");
    }
}
