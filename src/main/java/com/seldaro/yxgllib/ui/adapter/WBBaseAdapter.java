/*
 * Generic base for list adapters that keeps items in a protected list; addDataList appends items
 * or, with clear, replaces them and then notifies, and getItem returns null for out-of-range
 * positions.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class WBBaseAdapter<T> extends BaseAdapter {
    protected List<T> mDataList = new ArrayList<T>();

    public WBBaseAdapter(Context context) {

    }

    public void addDataList(List<T> data, boolean clear) {
        if (clear)
            mDataList.clear();

        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return (mDataList != null && position >= 0 && position < mDataList.size()) ? mDataList.get(position) : null;
    }
}
