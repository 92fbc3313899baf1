/*
 * Adapts a list-style CommunityTopicListAdapter to RecyclerView. Data loading, view creation, item
 * lookup and view filling are all delegated to the wrapped adapter. This class only raises
 * RecyclerView change events and handles row clicks, which open the topic's jump URL or its
 * community detail page.
 */
package com.ixsatro.community.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.List;

/**
 * Community topic List adapter for RecyclerView
 */
public class CommunityTopicRecyclerAdpater extends RecyclerView.Adapter<TopicViewHolder> {
    private final CommunityTopicListAdapter mAdapter;
    private final Context mContext;

    public CommunityTopicRecyclerAdpater(Context context, CommunityTopicListAdapter adapter) {
        this.mContext = context;
        this.mAdapter = adapter;
        // The wrapped adapter's own change notifications are turned off. That is why addDataList
        // and clear each call notifyDataSetChanged here after changing the data.
        mAdapter.notifyDataSetChangedEnable(false);
    }

    public void addDataList(List<CSProto.TopicItem> t, boolean isNeedClear, List<CSProto.AdInfo> list) {
        mAdapter.addDataList(t, isNeedClear, list);
        notifyDataSetChanged();
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(mAdapter.onRecyclerCreateView(parent, viewType));
    }


    private CSProto.FeedItem getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public int getItemCount() {
        // With no wrapped adapter the list is reported as empty.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the numeric value of the item's type enum. The same number reaches
        // onRecyclerCreateView and fillView, so both must agree on its meaning.
        return getItem(position).getType().getNumber();
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, final int position) {
        CSProto.FeedItem item = getItem(position);
        if (item != null) {
            final int itemType = getItemViewType(position);
            mAdapter.fillView(holder.itemView, position, itemType);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again from the bound position when the click happens.
                    // A non-empty jump URL wins; otherwise the topic id and brief open the
                    // community detail page.
                    CSProto.FeedItem item = mAdapter.getItem(position);
                    if (!TextUtils.isEmpty(item.getTopic().getJumpUrl())) {
                        IntentForwardUtils.gotoWebActivity(mContext, item.getTopic().getJumpUrl());
                    } else {
                        IntentForwardUtils.gotoCommunityDetailActivity(mContext, item.getTopic().getTid(),
                                item.getTopic().getBrief(), false);
                    }
                }
            });
        }
    }

    public void clear() {
        mAdapter.clear();
        notifyDataSetChanged();
    }
}
