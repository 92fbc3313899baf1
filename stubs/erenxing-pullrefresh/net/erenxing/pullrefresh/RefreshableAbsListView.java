// Stand-in for erenxing pull-to-refresh: the part shared by RefreshableListView and
// RefreshableGridView. The list is the frame's content; when the user scrolls to its end while
// there is more data, onPullUpToRefresh is called once until loadFinished().
package net.erenxing.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Wraps an AbsListView as the frame's content and asks the listener for the next page once per
 * idle stop at the last row while more data exists; mLoadingMore blocks repeats until loadFinished
 * clears it.
 */
public abstract class RefreshableAbsListView<T extends AbsListView> extends RefreshableView {
    protected final T mList;
    protected ListAdapter mAdapter;
    protected boolean mHasMoreData;
    protected boolean mLoadingMore;

    public RefreshableAbsListView(Context context, AttributeSet attrs, T list) {
        super(context, attrs);
        mList = list;
        addView(list);
        mContent = list;
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == SCROLL_STATE_IDLE && mHasMoreData && !mLoadingMore && mListener != null
                        && view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    mLoadingMore = true;
                    onLoadMoreStateChanged();
                    mListener.onPullUpToRefresh();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public T getRefreshableView() {
        return mList;
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        mList.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        onLoadMoreStateChanged();
    }

    @Override
    public void loadFinished() {
        super.loadFinished();
        mLoadingMore = false;
        onLoadMoreStateChanged();
    }

    protected void onLoadMoreStateChanged() {
    }
}
