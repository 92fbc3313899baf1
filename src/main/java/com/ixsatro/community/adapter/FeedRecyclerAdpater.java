/*
 * Adapts a list-style FeedListAdapter to RecyclerView. The wrapped adapter supplies items, creates
 * row views and fills them. This class raises change events after data changes and routes row
 * clicks by item type: topics open a web page, an article or a community detail page, and ads open
 * their click URL.
 */
package com.ixsatro.community.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.List;

/**
 * community feed List adapter for RecyclerView
 */
public class FeedRecyclerAdpater extends RecyclerView.Adapter<FeedViewHolder> {
    private final FeedListAdapter mAdapter;
    private final Context mContext;

    public FeedRecyclerAdpater(Context context, FeedListAdapter adapter) {
        this.mContext = context;
        this.mAdapter = adapter;
        // The wrapped adapter's own notifications are disabled. addDataList and clearList must
        // therefore notify RecyclerView themselves, or the list would not redraw.
        mAdapter.notifyDataSetChangedEnable(false);
    }

    public void addDataList(List<CSProto.FeedItem> t, boolean isNeedClear, List<CSProto.AdInfo> list) {
        mAdapter.addDataList(t, isNeedClear, list);
        notifyDataSetChanged();
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedViewHolder(mAdapter.onRecyclerCreateView(parent, viewType));
    }


    private CSProto.FeedItem getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type enum number doubles as the RecyclerView view type. onBindViewHolder
        // reuses it to pick the click behaviour.
        return getItem(position).getType().getNumber();
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        // The item captured here is the one the click listener uses, not a fresh lookup at click
        // time.
        final CSProto.FeedItem item = getItem(position);
        if (item != null) {
            final int itemType = getItemViewType(position);
            mAdapter.fillView(holder.itemView, position, itemType);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 is a topic: a jump URL opens a web page; otherwise game-dimension
                    // items open the article page and all others open the community detail page.
                    // Types 2 and 3 do nothing on click. Type 4 follows the ad's click URL.
                    if (itemType == 1) {
                        if (!TextUtils.isEmpty(item.getTopic().getJumpUrl())) {
                            IntentForwardUtils.gotoWebActivity(mContext, item.getTopic().getJumpUrl());
                        } else {
                            if (item.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
                                IntentForwardUtils.gotoArticleDetailActivity(mContext, item.getTopic().getTid(), false);
                            } else {
                                IntentForwardUtils.gotoCommunityDetailActivity(mContext, item.getTopic().getTid(),
                                        item.getTopic().getBrief(), false);
                            }
                        }
                    } else if (itemType == 2) {

                    } else if (itemType == 3) {

                    } else if (itemType == 4) {
                        IntentForwardUtils.gotoAdLink(mContext, item.getAdInfo().getClickUrl());
                    }
                }
            });
        }
    }

    public void clearList() {
        mAdapter.clearList();
        notifyDataSetChanged();
    }
}
