package com.ixsatro.common.view.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are inflated from a layout; getItemText(index) goes into the text view
 * with the item text id (or into the item itself when that id is 0).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    private final DataSetObservable mObservable = new DataSetObservable();
    private final LayoutInflater mInflater;
    private final int mItemResource;
    private int mItemTextResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        mInflater = LayoutInflater.from(context);
        mItemResource = itemResource;
        mItemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        mItemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResource, parent, false);
        }
        TextView text = (TextView) (mItemTextResource == 0 ? convertView : convertView.findViewById(mItemTextResource));
        text.setText(getItemText(index));
        return convertView;
    }

    /**
     * An item layout with no text, for the rows before the first and after the last item.
     */
    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView != null ? convertView : mInflater.inflate(mItemResource, parent, false);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
