/*
 * Adapts a list of daily LiveReport records to list rows. A null or empty list still counts as one
 * item, which getView renders as a no-data view stretched to fill the list's remaining height.
 * Otherwise each position gets a report row whose ViewHolder is kept in the view's tag. The tag
 * also tells the two kinds of view apart: the no-data view has no tag and a report row does. Each
 * branch therefore re-inflates when handed the other kind of recycled view. setViewData fills the
 * row, showing dashes when every figure is zero or below.
 */
package com.ixsatro.tools.streaming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.model.LiveReport;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.DateUtil;
import com.ixsatro.common.utils.StringUtils;
import com.talmeria.ksl.R;

import java.util.List;

public class LiveReportListAdapter extends BaseAdapter {
    private static final String TAG = LiveReportListAdapter.class.getSimpleName();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<LiveReport> mList;
    private int mPading;

    public LiveReportListAdapter(Context context, List<LiveReport> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
        mPading = AndroidUtils.dip2px(context, 20);
    }

    @Override
    public int getCount() {
        LogUtils.d(TAG, "getCount mList = " + mList);
        // Returns 1 for a null or empty list so that the single no-data row is drawn.
        return (mList != null && mList.size() > 0) ? mList.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        LogUtils.d(TAG, "getItem position = " + position);
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.d(TAG, "getView position = " + position + " mList = " + mList);
        LiveReport liveReport;
        ViewHolder mViewHolder;
        if (mList == null || mList.size() == 0) {
            // A recycled view with a tag is a report row and cannot serve as the placeholder, so a
            // fresh no-data view is inflated.
            if (convertView == null || convertView.getTag() != null) {
                convertView = mLayoutInflater.inflate(R.layout.live_report_no_data, null);
                // 空数据视图填满列表剩余高度
                int count = parent.getChildCount();
                int childHeight = 0;
                for (int i = 0; i < count; i++) {
                    childHeight+=parent.getChildAt(i).getHeight();
                }
                int layoutHeight = parent.getHeight() - childHeight;
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,layoutHeight));
            }
            return convertView;
        } else {
            liveReport = mList.get(position);
            // A recycled view without a tag is a no-data view, so a new report row and ViewHolder
            // are built instead of reusing it.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mLayoutInflater.inflate(R.layout.live_report_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mDateTime = (TextView) convertView.findViewById(R.id.live_report_date_time);
                mViewHolder.mLiveTime = (TextView) convertView.findViewById(R.id.live_report_live_time);
                mViewHolder.mValidTime = (TextView) convertView.findViewById(R.id.live_report_valid_time);
                mViewHolder.mLiveReward = (TextView) convertView.findViewById(R.id.live_get_reward);
                mViewHolder.mNewFans = (TextView) convertView.findViewById(R.id.live_report_new_fans);
                mViewHolder.mGetYouBi = (TextView) convertView.findViewById(R.id.live_report_get_youbi);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            setViewData(mViewHolder, liveReport);
            // The date is set after setViewData and is never replaced by the dash.
            String date = DateUtil.formatDate(liveReport.getDay_timestamp(), "MM-dd");
            mViewHolder.mDateTime.setText(date);
            // Tagging marks this view as a report row so the reuse checks above can recognise it
            // next time.
            convertView.setTag(mViewHolder);
            return convertView;
        }
    }

    private void setViewData(ViewHolder viewHolder, LiveReport liveReport) {
        // Integer division by 60 truncates, so a value of 125 gives 2 and anything under 60 gives
        // 0, which the all-empty test below treats as nothing.
        int liveTime = liveReport.getLive_time() / 60;
        int validTime = liveReport.getValid_time() / 60;
        double hourlyIncome = StringUtils.toDouble(liveReport.getHourly_rate_income());
        int addFollower = liveReport.getAdd_follower();
        int addYb = liveReport.getAdd_yb();

        // Dashes are shown only when all five figures are zero or below; if any one is positive,
        // each non-positive field shows "0" instead.
        if (liveTime <= 0 && hourlyIncome <= 0 && addFollower <= 0 && addYb <= 0 && validTime <= 0) {
            viewHolder.mLiveTime.setText("-");
            viewHolder.mValidTime.setText("-");
            viewHolder.mLiveReward.setText("-");
            viewHolder.mNewFans.setText("-");
            viewHolder.mGetYouBi.setText("-");
        } else {
            if (liveTime > 0) {
                viewHolder.mLiveTime.setText(String.valueOf(liveTime));
            } else {
                viewHolder.mLiveTime.setText("0");
            }

            if (validTime > 0) {
                viewHolder.mValidTime.setText(String.valueOf(validTime));
            } else {
                viewHolder.mValidTime.setText("0");
            }

            if (hourlyIncome > 0) {
                // Shows the original income string rather than the parsed double, so the server's
                // formatting is kept.
                viewHolder.mLiveReward.setText(liveReport.getHourly_rate_income());
            } else {
                viewHolder.mLiveReward.setText("0");
            }

            if (addFollower > 0) {
                viewHolder.mNewFans.setText(String.valueOf(addFollower));
            } else {
                viewHolder.mNewFans.setText("0");
            }

            if (addYb > 0) {
                viewHolder.mGetYouBi.setText(String.valueOf(addYb));
            } else {
                viewHolder.mGetYouBi.setText("0");
            }
        }
    }

    class ViewHolder {
        private TextView mDateTime;
        private TextView mLiveTime;
        private TextView mValidTime;
        private TextView mLiveReward;
        private TextView mNewFans;
        private TextView mGetYouBi;
    }
}
