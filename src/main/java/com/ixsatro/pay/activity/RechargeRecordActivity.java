/*
 * Lists the user's recharge orders in a pull-to-refresh list, paged by mPageIndex. Pulling down
 * resets to page 0 and reloads; pulling up moves on to the next page. loadData requests that page,
 * and its callback either replaces the rows (page 0) or appends them, and records whether more
 * pages remain. On failure the callback steps the page back and shows the server's message.
 * Tapping a row opens that order's detail.
 */
package com.ixsatro.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.OrderRecordResultList;
import com.ixsatro.common.http.rs.ResultList;
import com.ixsatro.common.model.OrderRecord;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DateUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.config.Constants;
import com.talmeria.ksl.R;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

/**
 * 充值记录，点击一条进入订单详情
 */
public class RechargeRecordActivity extends BaseActivity {
    private RefreshableListView mListView;
    private ArrayAdapter<OrderRecord> mAdapter;
    /**
     * Zero-based number of the page last requested. It is shared by the refresh listener, which
     * changes it, and the load callback, which reads it.
     */
    private int mPageIndex;

    public static void actives(Context context) {
        context.startActivity(new Intent(context, RechargeRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        setBarTitle("充值记录");
        setLeftTitleOnClick();
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setup();
        // Uses the two-line system row. getView overwrites both lines, so the default toString
        // text that the superclass puts in text1 is always replaced.
        mAdapter = new ArrayAdapter<OrderRecord>(mContext, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                OrderRecord record = getItem(position);
                // The first line shows the amount in yuan and the coins received. The second shows
                // the payment time and a status label: 1 is success, 2 is awaiting confirmation,
                // and any other value is unpaid.
                int status = record.getStatus();
                ((TextView) view.findViewById(android.R.id.text1)).setText(record.getOrder_amount() + "元购买"
                        + record.getGet_yb_number() + "学币");
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        DateUtil.formatDate(record.getPayment_time(), "yyyy-MM-dd HH:mm:ss") + "  "
                                + (status == 1 ? "充值成功" : status == 2 ? "待确认" : "未支付"));
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order is looked up by list position, so it is the record currently in the
                // adapter at that row.
                OrderDetailActivity.actives(mContext, mAdapter.getItem(position).getOrder_id());
            }
        });
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                mPageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                mPageIndex++;
                loadData();
            }
        });
        mListView.openHeader();
    }

    private void loadData() {
        // With no logged-in user, the request goes out with uid 0.
        User user = Controller.getInstance(getApplicationContext()).getUser();
        // limit 为页码，offset 为每页条数
        mRequest.getOrderRecord(user == null ? 0 : user.getUid(), mPageIndex, Constants.PAGE_SIZE,
                new ResultCallback<OrderRecordResultList>() {
                    @Override
                    public void onCallback(OrderRecordResultList result) {
                        // The refresh indicator is finished first, so it stops on a failed reply
                        // as well as on a successful one.
                        mListView.loadFinished();
                        if (result.isSuccess()) {
                            ResultList<OrderRecord> data = result.getResult_data();
                            // More pages remain while the total count exceeds the rows loaded so
                            // far. For example, if PAGE_SIZE were 20 and count 45: on page 0, 45 >
                            // 20 keeps pull-up on; on page 2, 45 > 60 is false and turns it off.
                            mListView.setHasMoreData(data.getCount() > (mPageIndex + 1) * Constants.PAGE_SIZE);
                            // Page 0 replaces the rows; later pages append to them.
                            if (mPageIndex == 0) {
                                mAdapter.clear();
                            }
                            if (!result.isEmpty()) {
                                mAdapter.addAll(data.getResult());
                            }
                        } else {
                            // A failed later page steps the index back, so the next pull-up asks
                            // for the same page again instead of skipping it.
                            if (mPageIndex > 0) {
                                mPageIndex--;
                            }
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                        }
                    }
                });
    }
}
