/*
 * Shows a row of tappable group-name tabs built from a list of sub-group items, with one tab
 * marked selected. setData clears and rebuilds every tab from the list and remembers that list.
 * setCurrentItem and each tab's click handler both call setData again with the stored list, so any
 * change of selection is a full rebuild. A tap first notifies the registered listener, then
 * rebuilds with the tapped item selected.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义多页切换指示器
 */
public class PageViewIndicator extends LinearLayout {

    private OnGroupClickListener mListener;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mContentLayout;
    private List<CSProto.SubGroupItem> mDataLIst = new ArrayList<CSProto.SubGroupItem>();

    public PageViewIndicator(Context context) {
        super(context);
        init();
    }

    public PageViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnGroupItemClickListener(OnGroupClickListener listener) {
        mListener = listener;
    }

    /**
     * Inflates the indicator layout into this view; tabs are later added to its contentLayout
     * child, so that layout must contain that id.
     */
    private void init() {
        mLayoutInflater = LayoutInflater.from(getContext());
        inflate(getContext(), R.layout.subgroup_indicator_layout, this);
        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
    }

    public void setCurrentItem(CSProto.SubGroupItem item) {
        setData(mDataLIst, item);
    }

    /**
     * A null or empty list returns at once, leaving the old tabs and the stored list in place.
     * Selection is matched by reference (==), so subGroupItem must be the very object held in the
     * list; an equal copy leaves no tab selected.
     */
    public void setData(List<CSProto.SubGroupItem> list, final CSProto.SubGroupItem subGroupItem) {
        if (list == null || list.size() == 0)
            return;
        mDataLIst = list;
        mContentLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final CSProto.SubGroupItem item = list.get(i);
            View view = mLayoutInflater.inflate(R.layout.subgourp_item_layout, null);
            TextView groupName = (TextView) view.findViewById(R.id.groupName);
            ImageView belowLine = (ImageView) view.findViewById(R.id.belowline);
            if (list.get(i) == subGroupItem) {
                groupName.setSelected(true);
            } else {
                groupName.setSelected(false);
            }
            groupName.setText(item.getGroupName());
            groupName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnGroupClick(item);
                    setData(mDataLIst, item);
                }
            });
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Horizontal padding of 20 raw pixels, not dp, on each tab's text.
            groupName.setPadding(20, 0, 20, 0);
            view.setLayoutParams(param);
            mContentLayout.addView(view);
        }
    }

    public static interface OnGroupClickListener {
        void OnGroupClick(CSProto.SubGroupItem item);
    }


}
