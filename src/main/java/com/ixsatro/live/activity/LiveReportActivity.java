/*
 * Shows a monthly live-streaming log for the logged-in anchor: a summary header with the month's
 * totals, followed by one list row per entry. Data comes either from a list passed in the launch
 * intent or from a request made by the pull-down refresh callback. That request is keyed by the
 * anchor id and a year-month string built from mYear and mMonth. updateView splits each result,
 * treating the last element as the totals row and the rest as list rows. The header's date button
 * opens ChooseDialog, whose choice sets mYear/mMonth to the current or previous month of the time
 * captured in onCreate, then reopens the refresh header.
 */
package com.ixsatro.live.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveRecordResult;
import com.ixsatro.common.model.LiveRecord;
import com.ixsatro.common.model.LiveReport;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DateUtil;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.tools.streaming.adapter.LiveReportListAdapter;
import com.talmeria.ksl.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableView;

/**
 * 直播日志界面
 *
 */
public class LiveReportActivity extends BaseActivity {

    private static final String TAG = LiveReportActivity.class.getSimpleName();

    private RefreshableView mRefreshableView;

    private TextView mHeaderRightView;

    private ListView mListView;

    /**
     * Sticky copy of the list's column header, kept outside the ListView; the scroll listener in
     * initView shows it only once the list has scrolled past its first header view.
     */
    private LinearLayout mListViewHeaderLayout;

    private TextView mTvVaildTimeAbout;

    private TextView mTvDateMonth;

    private TextView mTvTotalLiveDuration;

    private TextView mTvTotalGetYoubi;

    private TextView mTvTotalNewFans;

    private TextView mTvTotalReward;

    /**
     * The adapter is built on this exact instance, and updateView clears and refills it in place
     * rather than replacing it, so the adapter sees every change after notifyDataSetChanged.
     */
    List<LiveReport> mLiveReportList = new ArrayList<>();

    private LiveReportListAdapter mAdapter;

    private Controller mController;

    //主播id
    private int mAnchorId;

    //当前的时间,为了计算日期
    private long mCurTime;

    //年
    private int mYear;

    //月
    private int mMonth;

    //选择框dialog
    private ChooseDialog mChooseDialog;

    /**
     * The list is stored under the "liveReportList" key that initView reads back; with a null list
     * no extras are added, and the screen then opens its refresh header instead of showing data at
     * once.
     */
    public static void active(Context context,ArrayList<LiveReport> liveReportList){
        Intent intent = new Intent(context,LiveReportActivity.class);
        if(liveReportList!=null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("liveReportList",liveReportList);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.activity_live_report);
        // Without a logged-in user the activity finishes and returns before initView, so no views,
        // listeners or requests are set up.
        mController = Controller.getInstance(getApplicationContext());
        User user = mController.getUser();
        if(user == null){
            finish();
            return;
        }
        mAnchorId = user.getAnchor_id();
        // Captured once; both "this month" and "last month" are derived from this value for the
        // whole life of the activity, so a screen left open across a month boundary keeps the old
        // months.
        mCurTime = System.currentTimeMillis();
        setCurYearAndMonth();
        initView();
    }

    private void setCurYearAndMonth(){
        mYear =  DateUtil.getYearByTimeStamp(mCurTime);
        mMonth =  DateUtil.getMonthByTimeStamp(mCurTime);

    }

    private void setPreYearAndMonth(){
        // Uses DateUtil's previous-year and previous-month helpers on the same fixed timestamp, so
        // choosing last month repeatedly always lands on the same month.
        mYear =  DateUtil.getPreYearByTimeStamp(mCurTime);
        mMonth =  DateUtil.getPreMonthByTimeStamp(mCurTime);

    }

    /**
     * Zero-pads single-digit months; for example, year 2016 and month 9 give "2016-09", and month
     * 12 gives "2016-12".
     */
    private String getMonthString(){
        String monthString = mYear + "-";
        if(mMonth < 10){
            monthString = monthString + "0"+mMonth;
        }else{
            monthString = monthString + mMonth;
        }
        LogUtils.i(TAG,"getMonthString monthString = "+monthString);
        return monthString;
    }


    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }

    /**
     * This activity is the click listener for the right header text; onClick tells it apart from
     * the valid-time link by object identity.
     */
    private void initHeaderView(){
        setBarTitle("直播日志");
        setLeftTitleOnClick();
        mHeaderRightView = (TextView) findViewById(R.id.tv_header_right);
        mHeaderRightView.setVisibility(View.VISIBLE);
        mHeaderRightView.setText("日期");
        mHeaderRightView.setOnClickListener(this);
    }

    private void initView() {
        initHeaderView();
        mRefreshableView = (RefreshableView) findViewById(R.id.live_report_refreshableview);
        mListView = (ListView) findViewById(R.id.live_report_list_view);

        mListViewHeaderLayout = (LinearLayout) findViewById(R.id.live_report_listview_header_layout);

        // Summary header with the month line and the totals; its TextViews are filled by
        // initTotalUiData.
        View header = View.inflate(this, R.layout.live_report_headview, null);
        mTvVaildTimeAbout = (TextView) header.findViewById(R.id.live_report_valid_time_about);
        mTvDateMonth = (TextView) header.findViewById(R.id.live_report_month_date_time);
        mTvTotalLiveDuration = (TextView) header.findViewById(R.id.live_report_live_duration_tv);
        mTvTotalGetYoubi = (TextView) header.findViewById(R.id.live_report_get_youbi_tv);
        mTvTotalNewFans = (TextView) header.findViewById(R.id.live_report_new_fans_tv);
        mTvTotalReward = (TextView) header.findViewById(R.id.live_report_reward);

        mTvVaildTimeAbout.setOnClickListener(this);
        // The order of these two calls matters: the summary header becomes position 0 and the
        // column header position 1, which is what the scroll listener's firstVisibleItem check
        // relies on.
        mListView.addHeaderView(header);
        mListView.addHeaderView(View.inflate(this, R.layout.live_report_listview_header, null));


        mAdapter = new LiveReportListAdapter(this, mLiveReportList);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When firstVisibleItem is 1 or more, the summary header has left the screen, so
                // the outside copy of the column header is shown; at 0 it is hidden.
                if (firstVisibleItem >= 1) {
                    mListViewHeaderLayout.setVisibility(View.VISIBLE);
                } else {//判断滚动到顶部
                    mListViewHeaderLayout.setVisibility(View.GONE);
                }
            }
        });
        mRefreshableView.setPtrHandler(new PtrHandler() {
                                           @Override
                                           public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                               // The check is made against mListView rather than
                                               // the content view passed in, so a pull-down starts
                                               // a refresh only when the list itself is scrolled to
                                               // its top.
                                               boolean isCan = PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
                                               return isCan;
                                           }

                                           @Override
                                           public void onRefreshBegin(PtrFrameLayout frame) {
                                               mRefreshableView.onRefreshBegin(frame);
                                           }
                                       }
        );


        mRefreshableView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                LogUtils.d(TAG, "onPullDownToRefresh");
                // The only path in this file that requests data; it reloads whichever month mYear
                // and mMonth currently hold.
                getData();
            }

            @Override
            public void onPullUpToRefresh() {
                LogUtils.d(TAG, "onPullUpToRefresh");
                // There is no paging here, since a month loads in one request, so a pull-up just
                // ends the loading state at once.
                mRefreshableView.loadFinished();
            }

        });

        // A list supplied by active is shown directly without a request; otherwise the refresh
        // header is opened.
        ArrayList<LiveReport> liveReportList = (ArrayList<LiveReport>)getIntent().getSerializableExtra("liveReportList");
        if(liveReportList == null){
            mRefreshableView.openHeader();
        }else{
            updateView(liveReportList);
        }

    }

    private void getData() {
        LogUtils.d(TAG, "getData");
        // mRequest comes from BaseActivity; the month string comes from getMonthString at the
        // moment of the call.
        mRequest.getLiveReportByAnchorId(mAnchorId, getMonthString(), new ResultCallback<LiveRecordResult>() {

            @Override
            public void onCallback(LiveRecordResult result) {
                LogUtils.d(TAG, "onCallback  result = " + result);
                // Called before the result is checked, so the refresh indicator stops on success,
                // on network error and on a server error alike.
                mRefreshableView.loadFinished();
                if (result.isSuccess()) {
                    LiveRecord liveRecord = result.getResult_data();
                    ArrayList<LiveReport> lists = liveRecord.getResult();
                     updateView(lists);
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
                } else {
                   ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * The last element is the month's totals and the others are list rows; for example, a list of
     * 4 gives 3 rows plus totals, and a list of 1 gives only totals and an empty list. On null or
     * empty input the rows are cleared but the totals views keep their previous text.
     */
    private void updateView(ArrayList<LiveReport> lists){
        mLiveReportList.clear();
        if (lists != null && lists.size() > 0) {
            LiveReport liveTotalReport = lists.get(lists.size() -1);
            initTotalUiData(liveTotalReport);
            for (int i = 0; i < lists.size() - 1; i++) {
                LiveReport liveReport = lists.get(i);
                mLiveReportList.add(liveReport);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initTotalUiData(LiveReport liveReport){
        if(liveReport != null){
            // Times are in seconds and are turned into fractional hours; for example, 5400 seconds
            // gives 1.5 before formatting.
            String liveTime = StringUtils.getShortHourString(mContext,(double)liveReport.getLive_time()/3600);
            String validTime = StringUtils.getShortHourString(mContext,(double)liveReport.getValid_time()/3600);
            String strDateMonth = getResources().getString(R.string.live_report_month_date_time,mYear,mMonth,liveTime);
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_dashen));
            spanString.append(strDateMonth);
            // Colours only the live-time text inside the formatted month line, which must end with
            // exactly three characters after that text. For example, a 20-character line with
            // liveTime "1.5" gets the span over characters 14 to 17.
            spanString.setSpan(span,spanString.length() -3-liveTime.length(),spanString.length() - 3,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mTvDateMonth.setText(spanString);
            mTvTotalLiveDuration.setText(validTime);
            mTvTotalGetYoubi.setText(String.valueOf(liveReport.getAdd_yb()));
            mTvTotalNewFans.setText(String.valueOf(liveReport.getAdd_follower()));
            mTvTotalReward.setText(String.valueOf(liveReport.getHourly_rate_income()));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so the base class still handles its own header views, such as
        // the back button set by setLeftTitleOnClick.
        if(v == mHeaderRightView){
            showChooseDialog();
        }else if(v == mTvVaildTimeAbout){
            showVaildTimeAbout();
        }
    }

    private void showVaildTimeAbout(){
        // The cancel button is hidden and a tap outside the dialog closes it, so the single
        // confirm button and the outside tap are the ways out.
        Dialog mConfirmDialog = new YSXDialogFragment.Builder(this).setCancelVisible(false).setTitle("提示").
                setConfirmStr("知道了").setContent("有效时长指可获得奖励的直播时长，每日最多4小时，每月最多100小时").create().
                createDialog(this,null,false);
        mConfirmDialog.setCanceledOnTouchOutside(true);
        mConfirmDialog.show();
    }

    private void showChooseDialog(){
        // Created lazily and then reused, so its two month labels reflect mCurTime as it was when
        // the dialog was first shown.
        if(mChooseDialog == null){
            mChooseDialog = new ChooseDialog(this,mCurTime);
            mChooseDialog.setChooseResultListener(new ChooseDialog.ChooseResultListener() {
                @Override
                public void choose(int id) {
                    LogUtils.d(TAG,"choose id = "+id);
                    switch (id){
                        case 0:
                            //选择的本月
                            setCurYearAndMonth();
                            mRefreshableView.openHeader();
                            break;
                        case 1:
                            // The check uses the current month from mCurTime, not the month shown.
                            // If it is September 2016 or earlier, only a toast is shown and no
                            // request is made.
                            int curYear = DateUtil.getYearByTimeStamp(mCurTime);
                            int curMonth = DateUtil.getMonthByTimeStamp(mCurTime);
                            if(curYear<2016){
                                ToastUtil.showToast(getApplicationContext(),"2016年9月前未统计直播数据，之后不会受到影响啦~",Toast.LENGTH_LONG);
                            }else if(curYear == 2016 && curMonth <=9){
                                ToastUtil.showToast(getApplicationContext(),"2016年9月前未统计直播数据，之后不会受到影响啦~",Toast.LENGTH_LONG);
                            }else{
                                //选择的上月
                                setPreYearAndMonth();
                                mRefreshableView.openHeader();
                            }
                            break;
                    }
                }
            });
        }
        mChooseDialog.show();
    }


    /**
     * Bottom-anchored month picker that reports a choice through ChooseResultListener: 0 for the
     * current month and 1 for the previous month of the given timestamp.
     */
    public static class ChooseDialog extends Dialog implements View.OnClickListener{

        private Context mContext;

        private TextView mTvThisMonth;

        private TextView mTvNextMonth;

        private TextView mTvCancel;

        private ChooseResultListener mListener;

        private long mCurTime;

        public ChooseDialog(Context context,long curTime){
            // The window attributes are changed after the content view is set. They anchor the
            // dialog at the bottom, 15 pixels up, at 98% of the display width and 0.8 opacity; for
            // example, a 1080-pixel-wide display gives a width of 1058.
            super(context,R.style.MyDialogStyleBottom);
            mContext = context;
            setCanceledOnTouchOutside(true);
            mCurTime = curTime;
            initView();

            Window dialogWindow = getWindow();
            WindowManager wm = dialogWindow.getWindowManager();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.alpha = 0.8f;
            lp.y = 15;
            lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.98);
            dialogWindow.setAttributes(lp);

        }

        private void initView(){
            setContentView(R.layout.choose_live_date_dialog);
            mTvThisMonth = (TextView)findViewById(R.id.tv_this_month);
            mTvNextMonth = (TextView)findViewById(R.id.tv_next_month);
            // mTvNextMonth is labelled with the previous month, matching the id 1 choice that the
            // activity maps to setPreYearAndMonth.
            int curMonth =  DateUtil.getMonthByTimeStamp(mCurTime);
            int preMonth =  DateUtil.getPreMonthByTimeStamp(mCurTime);
            String thisMonth = mContext.getResources().getString(R.string.live_report_this_month,curMonth);
            String nextMonth = mContext.getResources().getString(R.string.live_report_next_month,preMonth);
            mTvThisMonth.setText(thisMonth);
            mTvNextMonth.setText(nextMonth);
            mTvCancel = (TextView)findViewById(R.id.tv_cancel);
            mTvThisMonth.setOnClickListener(this);
            mTvNextMonth.setOnClickListener(this);
            mTvCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is notified before dismiss, and the dialog closes even when no listener
            // is set; cancel only closes it.
            if(v == mTvThisMonth){
                if(mListener!= null){
                    mListener.choose(0);
                }
                this.dismiss();
            }else if(v == mTvNextMonth){
                if(mListener!= null){
                    mListener.choose(1);
                }
                this.dismiss();
            }else if(v == mTvCancel){
                this.dismiss();
            }
        }

        public void setChooseResultListener(ChooseResultListener listener){
            mListener = listener;
        }

        /**
         * Package-private, so only classes in this package can supply a listener.
         */
        interface ChooseResultListener{
            void choose(int id);
        }
    }
}
