/*
 * Shows the signed-in anchor's income for today and for the current month. onCreate binds the
 * views, sizes four tiles to a 9:16 height relative to half the screen width, then calls getData.
 * getData requests this month's live report by anchor id. On success the callback fills today's
 * figures from the first report entry and the month figures from the total result, picks the
 * labels by checkout type, and calls setAnchor(true). Until that call isAnchor stays false, so the
 * living-log and exchange entries open an apply-to-become-anchor dialog instead. Both dialogs are
 * built on first use and then reused.
 */
package com.ixsatro.tools.streaming.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.KuPlays.common.Constants;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveRecordResult;
import com.ixsatro.common.model.LiveRecord;
import com.ixsatro.common.model.LiveReport;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DateUtil;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.ixsatro.live.activity.LiveReportActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;

/**
 * 我的收入界面
 */
public class MyInComeActivity extends BaseActivity {

    private LinearLayout mLlMyLivingLog;
    private LinearLayout mLlNoticeOfReturn;
    private LinearLayout mLlHowGetReward;
    private LinearLayout mLlAnchorRules;
    private RelativeLayout mRlRevenueToday;
    private RelativeLayout mRlTodayMoney;
    private RelativeLayout mRlRevenueMonth;
    private RelativeLayout mRlMonthMoney;
    private TextView mTvRevenueToday;
    private TextView mTvTodayMoney;
    private TextView mTvRevenueMonth;
    private TextView mTvMonthMoney;
    private TextView mTvTodayYoubi;
    private TextView mTvMonthYoubi;
    private ArrayList<LiveReport> mLiveReportList;
    private Controller mController;
    /**
     * Holds half of the display width in pixels, not the full width; setHeightByWidth derives
     * every tile height from it.
     */
    private int screenWidth;
    private Dialog mAnchorDialog;
    private Dialog mConfirmDialog;
    private ImageView mIvProfitTip;
    /**
     * Only setAnchor changes this, and only a successful report response calls it; onClick reads
     * it to gate the log and exchange entries.
     */
    private boolean isAnchor = false;

    public static void active(Context context) {
        Intent mIntent = new Intent(context, MyInComeActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        mController = Controller.getInstance(getApplicationContext());
        initView();
    }

    /**
     * 初始化控件.
     */
    private void initView() {
        setLeftTitleOnClick();
        // Must be set before the setHeightByWidth calls below, which read it. A 1080 px wide
        // display gives 540.
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        mTvRevenueToday = (TextView) findViewById(R.id.tv_revenue_today);
        mTvTodayMoney = (TextView) findViewById(R.id.tv_today_money);
        mTvRevenueMonth = (TextView) findViewById(R.id.tv_revenue_month);
        mTvMonthMoney = (TextView) findViewById(R.id.tv_month_money);
        mTvTodayYoubi = (TextView) findViewById(R.id.tv_today_youbi);
        mTvMonthYoubi = (TextView) findViewById(R.id.tv_month_youbi);
        mIvProfitTip = (ImageView) findViewById(R.id.iv_profit_tip);
        mRlRevenueToday = (RelativeLayout) findViewById(R.id.rl_revenue_today);
        mRlTodayMoney = (RelativeLayout) findViewById(R.id.rl_today_youbi);
        mRlRevenueMonth = (RelativeLayout) findViewById(R.id.rl_revenue_month);
        mRlMonthMoney = (RelativeLayout) findViewById(R.id.rl_month_youbi);

        mLlMyLivingLog = (LinearLayout) findViewById(R.id.ll_my_living_log);
        mLlNoticeOfReturn = (LinearLayout) findViewById(R.id.ll_notice_of_return);
        mLlHowGetReward = (LinearLayout) findViewById(R.id.ll_how_get_reward);
        mLlAnchorRules = (LinearLayout) findViewById(R.id.ll_anchor_rules);

        mLlMyLivingLog.setOnClickListener(this);
        mLlNoticeOfReturn.setOnClickListener(this);
        mLlHowGetReward.setOnClickListener(this);
        mLlAnchorRules.setOnClickListener(this);
        mIvProfitTip.setOnClickListener(this);

        // Each call also registers this activity as the tile's click listener.
        setHeightByWidth(mRlRevenueToday);
        setHeightByWidth(mRlTodayMoney);
        setHeightByWidth(mRlRevenueMonth);
        setHeightByWidth(mRlMonthMoney);

        // These placeholders stay visible if there is no user or the request fails, since only a
        // successful callback overwrites them.
        mTvTodayMoney.setText("0");
        mTvMonthMoney.setText("0");
        getData();
    }

    /**
     * 按比例设置控件高度.
     */
    private void setHeightByWidth(RelativeLayout layout) {
        // The cast requires each tile's parent to be a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // Integer arithmetic truncates: 540 * 9 / 16 = 4860 / 16 = 303 px.
        layoutParams.height = screenWidth * 9 / 16;
        layout.setLayoutParams(layoutParams);
        layout.setOnClickListener(this);
    }

    /**
     * 获取相关数据.
     */
    private void getData() {
        User user = mController.getUser();
        // With no user, no request is made, isAnchor stays false and the tiles keep their "0"
        // placeholders.
        if (user != null) {
            showWaitDialog();
            mRequest.getLiveReportByAnchorId(user.getAnchor_id(), getMonthString(), new ResultCallback<LiveRecordResult>() {

                @Override
                public void onCallback(LiveRecordResult result) {
                    // The wait dialog is hidden before any branch runs, so it closes on success
                    // and on failure alike.
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        LiveRecord mLiveRecord = result.getResult_data();
                        mLiveReportList = mLiveRecord.getResult();
                        // A null or empty list leaves today's money at "0" and today's youbi text
                        // unchanged; the month totals below are still filled.
                        if (mLiveReportList != null && mLiveReportList.size() > 0) {
                            LiveReport liveReport = mLiveReportList.get(0);
                            mTvTodayMoney.setText(liveReport.getHourly_rate_income());
                            mTvTodayYoubi.setText(String.valueOf(liveReport.getAdd_yb()));
                        }
                        LiveReport liveReport = mLiveRecord.getTotal_result();
                        mTvMonthMoney.setText(liveReport.getHourly_rate_income());
                        mTvMonthYoubi.setText(String.valueOf(liveReport.getAdd_yb()));
                        // Checkout type 2 selects the contract-anchor label strings; every other
                        // value uses the regular revenue labels.
                        if (mLiveRecord.getAnchor().getCheckout_type() == 2) {
                            mTvRevenueToday.setText(R.string.contract_anchor_today);
                            mTvRevenueMonth.setText(R.string.contract_anchor_month);
                        } else {
                            mTvRevenueToday.setText(R.string.revenue_today);
                            mTvRevenueMonth.setText(R.string.revenue_month);
                        }
                        setAnchor(true);
                    } else {
                        int result_code = result.getResult_code();
                        // Result code 1190 shows nothing. Any other failure shows a toast, either
                        // a fixed network message or the server's message from getMsg.
                        if (result_code == 1190) {//此结果码不提示
                        } else {
                            if (result.isNetworkErr()) {
                                ToastUtil.showToast(getApplicationContext(), "网络异常", 0);
                            } else {
                                ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the "year-month" string with a two-digit month for the request: a month value of 3
     * gives "<year>-03" and 11 gives "<year>-11".
     */
    private String getMonthString() {
        long curTime = System.currentTimeMillis();
        int year = DateUtil.getYearByTimeStamp(curTime);
        int month = DateUtil.getMonthByTimeStamp(curTime);
        String monthString = year + "-";
        if (month < 10) {
            monthString += "0" + month;
        } else {
            monthString += month;
        }
        return monthString;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. The first two entries need isAnchor; the rules entries
        // open web pages under Constants.WAP_HOST for everyone.
        if (mLlMyLivingLog == v) {
            if(isAnchor){
                Util.mobclickAgent(mContext,"click_living_log");
                // Passes the report list that getData stored, so this entry opens only after a
                // successful load.
                LiveReportActivity.active(mContext, mLiveReportList);
            }else{
                anchorTips(v);
            }
        } else if (mLlNoticeOfReturn == v) {
            if(isAnchor){
                ForumActivity.active(mContext, Constants.WAP_HOST + "/mobile/sq_exchange", "申请兑换");
            }else{
                anchorTips(v);
            }
        } else if (mLlHowGetReward == v) {
            ForumActivity.active(mContext, Constants.WAP_HOST + "/mobile/jl_rules", "奖励守则");
        } else if (mLlAnchorRules == v) {
            ForumActivity.active(mContext, Constants.WAP_HOST + "/anchor/anchor_rule", "考上了平台良师守则");
        } else if (mIvProfitTip == v) {
            showTips(v);
        }
    }

    /**
     * The dialog is created once and cached in mConfirmDialog. The confirm listener dismisses
     * through that field, which is assigned before the dialog can be shown.
     */
    private void showTips(View v) {
        if (mConfirmDialog == null) {
            YSXDialogFragment dialog = new YSXDialogFragment.Builder(mContext).setCancelable(true).setContentCenter(true).setTitle("提示").setCancelVisible(false).setConfirmStr("知道了")
                    .setContent("收入数据统计略有延迟不要着急哦～").setConfirmListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            mConfirmDialog.dismiss();
                        }
                    }).create();
            mConfirmDialog = dialog.createDialog(mContext, v, false);
        }
        mConfirmDialog.show();
    }

    /**
     * Follows the same build-once pattern as showTips. Confirming opens LiveNoticeActivity2 and
     * then dismisses the cached dialog.
     */
    private void anchorTips(View v){
        if(mAnchorDialog==null){
            YSXDialogFragment dialog = new YSXDialogFragment.Builder(mContext)
                    .setCancelable(true)
                    .setContentCenter(true)
                    .setTitle("提示")
                    .setCancelVisible(true)
                    .setConfirmStr("申请良师").setContent("你还不是良师哦\n成为良师，收获您的财富吧～")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            LiveNoticeActivity2.active(mContext);
                            mAnchorDialog.dismiss();
                        }
                    })
                    .create();
            mAnchorDialog = dialog.createDialog(mContext, v, false);
        }
        mAnchorDialog.show();
    }
    /**
     * Shows the delay tip at most once: on the first anchor confirmation while the preference flag
     * is unset, it shows the tip and sets the flag so later visits skip it. The tip icon is made
     * visible when anchor is true and is never hidden here.
     */
    public void setAnchor(boolean anchor){
        isAnchor = anchor;
        if (!GPreferencesUtils.isIsFirstIncome(mContext)&&isAnchor) {
            showTips(mIvProfitTip);
            GPreferencesUtils.setIsFirstIncome(mContext, true);
        }
        if(isAnchor){
            mIvProfitTip.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Only delegates to the superclass. Data is loaded once from onCreate, so coming back to this
     * screen does not refresh it.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
