/*
 * Feeds a list of hot words as single-line TextViews with 10 dp padding on every side. chageData
 * swaps the backing list and isFullScreen switches the text colour; both redraw every row.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.HotWords;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间热词列表；横屏时白字，竖屏时深色字
 */
public class HotWordAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts empty and is never null, so getCount returns 0 before any data arrives.
     */
    private List<HotWords> mList = new ArrayList<HotWords>();
    private boolean mFullScreen;

    public HotWordAdapter(Context context) {
        mContext = context;
    }

    public void isFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        notifyDataSetChanged();
    }

    public void chageData(List<HotWords> list) {
        // A null list becomes a fresh empty list, so the other methods need no null checks. A
        // non-null list is kept as given, not copied.
        mList = list == null ? new ArrayList<HotWords>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HotWords getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(mContext);
            // 10 dp is converted to pixels; at density 2.0 that gives 20 px on each side.
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            tv.setPadding(padding, padding, padding, padding);
            tv.setSingleLine(true);
        }
        // The colour is set on every bind, not only at creation, because a recycled view still
        // carries the colour of the mode it was last drawn in.
        tv.setTextColor(mFullScreen ? Color.WHITE : 0xff333333);
        tv.setText(getItem(position).getName());
        return tv;
    }
}
