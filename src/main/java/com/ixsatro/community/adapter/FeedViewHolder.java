/*
 * Plain RecyclerView holder for one feed row view; it keeps no extra state.
 */
package com.ixsatro.community.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * feed List view holder
 */
class FeedViewHolder extends RecyclerView.ViewHolder {
	public FeedViewHolder(View itemView) {
		super(itemView);
	}
}
