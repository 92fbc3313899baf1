/*
 * Shows LiveInfo entries in a RecyclerView, each drawn by a FousUserLiveItemViewLayout created in
 * code. Tapping a row opens PlayerPageActivity with the anchor id and the uid converted by
 * StringUtils.toInt. changeData replaces the list and addData appends to it.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.view.FousUserLiveItemViewLayout;

import java.util.ArrayList;

public class LiveFousUserAdapter extends RecyclerView.Adapter<LiveFousUserAdapter.ViewHolder> {
    private ArrayList<LiveInfo> mlist;
    private Context mContext;

    public LiveFousUserAdapter(Context context) {
        mContext = context;
    }

    public void changeData(ArrayList<LiveInfo> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<LiveInfo> lives) {
        if (lives == null || lives.size() == 0) return;
        // Appends to the list set by changeData, so changeData must have run first.
        mlist.addAll(lives);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FousUserLiveItemViewLayout itemViewLayout = new FousUserLiveItemViewLayout(parent.getContext());
        return new ViewHolder(itemViewLayout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LiveInfo info = getItem(position);
        holder.itemViewLayout.setLiveInfo(info);
        holder.itemViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the player with the adapter's constructor context rather than the view's.
                PlayerPageActivity.active(mContext, info.getAnchor_id(), StringUtils.toInt(info.getUid()));
            }
        });
    }

    public LiveInfo getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mlist == null ? 0 : mlist.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        FousUserLiveItemViewLayout itemViewLayout;

        /**
         * Leaves itemViewLayout null; onCreateViewHolder uses only the layout constructor below.
         */
        public ViewHolder(TextView textView) {
            super(textView);
        }

        public ViewHolder(FousUserLiveItemViewLayout itemViewLayout) {
            super(itemViewLayout);
            this.itemViewLayout = itemViewLayout;
        }
    }
}
