/*
 * Plain RecyclerView holder for one topic row view; it keeps no extra state.
 */
package com.ixsatro.community.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * topic's view holder
 */
class TopicViewHolder extends RecyclerView.ViewHolder {
	public TopicViewHolder(View itemView) {
		super(itemView);
	}
}
