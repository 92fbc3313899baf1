/*
 * Base adapter for a list whose rows all share one layout. getView inflates a row only when no
 * recycled view is offered; otherwise it reuses the ViewHolder stored in the recycled view's tag.
 * It then records the position and calls convert to fill the row. onDataChange replaces the whole
 * list and refreshes.
 */
package com.ixsania.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items, each shown with the same row layout; the subclass fills a row
 * through its ViewHolder in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	private List<T> mData;
	private final int mLayoutId;

	public CommonAdapter(Context context, List<T> data, int layoutId) {
		mContext = context;
		mData = data;
		mLayoutId = layoutId;
	}

	public abstract void convert(ViewHolder holder, T data);

	public void onDataChange(List<T> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		// Unlike getCount, this does not check for a null list.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the slot rather than the item when the
		// data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views must come from this adapter, because their tag is cast to ViewHolder; the
		// ViewHolder constructor sets that tag.
		ViewHolder holder = convertView == null
				? new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false))
				: (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		convert(holder, getItem(position));
		return holder.getConvertView();
	}
}
