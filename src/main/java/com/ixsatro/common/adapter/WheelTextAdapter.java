/*
 * Supplies a wheel picker with tag_select_item rows, each showing an AnchorTag's name in tv_name.
 * getItemsCount follows getCount, which is 0 while no list is set, and getItemText reads the name
 * at the given index of the list stored by setData.
 */
package com.ixsatro.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.model.AnchorTag;
import com.ixsatro.common.view.wheel.adapters.AbstractWheelTextAdapter;
import com.talmeria.ksl.R;

import java.util.List;

/**
 * Wheel adapter showing anchor tag names.
 */
public class WheelTextAdapter extends AbstractWheelTextAdapter {

    List<AnchorTag> mData = null;
    int mWidth	= ViewGroup.LayoutParams.MATCH_PARENT;

    int mHeight = 50;
    Context mContext = null;

    /**
     * Stores the list by reference and does not notify the wheel.
     */
    public void setData(List<AnchorTag> data){
        mData = data;
    }

    public WheelTextAdapter(Context context) {
        super(context, R.layout.tag_select_item, 0);
        this.setItemTextResource(R.id.tv_name);
        mContext = context;
    }
    public int getCount(){
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemsCount() {
        return getCount();
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // The base class builds or reuses the row; the tag name is then written into tv_name
        // explicitly.
        View view = super.getItem(index, cachedView, parent);
        TextView txDescription = (TextView)view.findViewById(R.id.tv_name);
        txDescription.setText(getItemText(index));
        return view;
    }


    @Override
    protected CharSequence getItemText(int index) {
        return mData.get(index).getName();
    }

}
