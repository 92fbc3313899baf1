/*
 * Backs a RecyclerView of SystemMessage rows that show title, date and content. Data is replaced
 * through changeData or appended through addData, in the same way as the other list adapters. A
 * row whose target URL is non-empty shows a details label and is clickable, opening
 * OpenJoyActivity for msg_type 2 and ForumActivity for other types.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.model.SystemMessage;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.OpenJoyActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class MySystemAdapter extends RecyclerView.Adapter<MySystemAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<SystemMessage> mData;


    public MySystemAdapter(Context context) {
        mContext = context;
    }

    public void changeData(ArrayList<SystemMessage> data) {
        mData = data;
        notifyDataSetChanged();

    }

    /**
     * Adopts the list when none is held, even if null; otherwise only non-empty batches are
     * appended and redrawn.
     */
    public void addData(ArrayList<SystemMessage> data) {
        if (mData == null) {
            changeData(data);
        } else {
            if (data != null && data.size() > 0) {
                mData.addAll(data);
                notifyDataSetChanged();
            }
        }
    }

    public SystemMessage getItem(int position) {
        return mData.get(position);
    }

    @Override
    public MySystemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_system, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MySystemAdapter.ViewHolder holder, int position) {
        setData(mContext, position, holder);
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 when there is no list, otherwise the message id.
        return mData == null ? -1 : mData.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returns the live list, not a copy; changes made by callers are not followed by a redraw.
     */
    public ArrayList<SystemMessage> getmData() {
        return mData;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView datetimeTv;
        TextView tvDetails;

        public ViewHolder(View convertView) {
            super(convertView);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            datetimeTv = (TextView) convertView.findViewById(R.id.datetimeTv);
            tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            tvDetails = (TextView) convertView.findViewById(R.id.tv_details);
        }
    }

    private void setData(final Context context, int position, ViewHolder viewHolder) {
        final SystemMessage info = getItem(position);

        String title = info.getTitle();
        viewHolder.tvTitle.setText(title);

        viewHolder.datetimeTv.setText(StringUtils.getDateString(info.getAdd_time()));
        viewHolder.tvContent.setText(info.getContent());

        // The listener is cleared as well as the label hidden, because a recycled holder would
        // otherwise keep a click from a row that had a URL.
        if (TextUtils.isEmpty(info.getTarget_url())) {
            viewHolder.tvDetails.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(null);
        } else {
            viewHolder.tvDetails.setVisibility(View.VISIBLE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 2 passes the URL and message id; other types pass the URL and title.
                    if (info.getMsg_type() == 2) {
                        OpenJoyActivity.active(mContext, info.getTarget_url(), info.getId());
                    } else {
                        ForumActivity.active(mContext, info.getTarget_url(), info.getTitle());
                    }
                }
            });
        }

    }

}
