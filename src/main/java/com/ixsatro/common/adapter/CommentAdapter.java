/*
 * Lets the RecyclerView adapter CommentAdapter2 serve a ListView through the ListAdapter contract.
 * Counts, view types and binding come from the RecyclerView methods. The whole-data change notice
 * onChanged is relayed to ListView observers through a private DataSetObservable. getView reuses
 * the ViewHolder stored in a recycled row's tag, binds it, then writes the type and item tags for
 * the list's click handling.
 */
package com.ixsatro.common.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.ixsatro.common.http.Request;
import com.ixsatro.common.utils.UiUtil;
import com.talmeria.ksl.R;

/**
 * CommentAdapter2's rows (hot comments first, then all comments) for a ListView. Each row is tagged
 * with type 4 (R.id.fixed_tag_type) and its Data (R.id.fixed_tag_data) for the list's item click.
 */
public class CommentAdapter extends CommentAdapter2 implements ListAdapter {
    private static final int TYPE_COMMENT_ROW = 4;
    private final DataSetObservable mObservable = new DataSetObservable();

    public CommentAdapter(Context context, Request request) {
        super(context, request);
        // notifyDataSetChanged on this adapter reaches onChanged here, which calls onChanged on
        // every DataSetObserver the ListView registered below.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mObservable.notifyChanged();
            }
        });
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id; no id is read from the item.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each getItemViewType result to be in the range 0 to this count minus
        // 1, so this count must cover every type CommentAdapter2 returns.
        return 4;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView creates a holder for the position's view type; otherwise the holder
        // is taken from the recycled view's tag, so every row this method returns must carry its
        // holder as tag.
        ViewHolder holder = convertView == null
                ? onCreateViewHolder(parent, getItemViewType(position)) : (ViewHolder) convertView.getTag();
        // Stores the holder on its own view so a later getView that receives this view as
        // convertView can recover it.
        holder.itemView.setTag(holder);
        onBindViewHolder(holder, position);
        // Both tags are rewritten on every call, after binding, so a recycled row never keeps the
        // previous position's item.
        UiUtil.setViewTagValue(holder.itemView, R.id.fixed_tag_type, TYPE_COMMENT_ROW);
        UiUtil.setViewTagValue(holder.itemView, R.id.fixed_tag_data, getItem(position));
        return holder.itemView;
    }
}
