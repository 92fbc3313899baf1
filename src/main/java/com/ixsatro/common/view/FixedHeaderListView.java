package com.ixsatro.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.common.utils.UiUtil;
import com.talmeria.ksl.R;

import net.erenxing.pullrefresh.RefreshableListView;

/**
 * Pull-to-refresh list whose last header (a sort bar) has a fixed copy that shows on top while
 * the header itself is scrolled out at the top. A clicked row of a FixedHeaderListViewBaseAdapter
 * is tagged with the adapter's type (R.id.fixed_tag_type) and its item (R.id.fixed_tag_data)
 * before the item click listener runs.
 */
public class FixedHeaderListView extends RefreshableListView implements ViewTreeObserver.OnPreDrawListener {
    private View mLastHeader;
    private View mFixedHeader;

    public FixedHeaderListView(Context context) {
        super(context);
    }

    public void addHeaderView(View view) {
        getRefreshableView().addHeaderView(view);
        mLastHeader = view;
    }

    public void addFixedHeaderView(View view) {
        mFixedHeader = view;
        view.setVisibility(View.GONE);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // A header scrolled out of a ListView is detached from it.
        boolean scrolledOut = mLastHeader.getParent() == null || mLastHeader.getTop() < 0;
        mFixedHeader.setVisibility(scrolledOut ? View.VISIBLE : View.GONE);
        return true;
    }

    @Override
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter adapter = ((ListView) parent).getAdapter();
                if (adapter instanceof HeaderViewListAdapter) {
                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                Object item = parent.getItemAtPosition(position);
                if (adapter instanceof FixedHeaderListViewBaseAdapter && item != null) {
                    UiUtil.setViewTagValue(view, R.id.fixed_tag_type, ((FixedHeaderListViewBaseAdapter) adapter).getType());
                    UiUtil.setViewTagValue(view, R.id.fixed_tag_data, item);
                }
                listener.onItemClick(parent, view, position, id);
            }
        });
    }
}
