/*
 * Combines a pull-to-refresh frame with an inflated RecyclerView that supports header rows,
 * pull-down refresh, pull-up load-more and a one-row tip state. The caller's adapter is wrapped so
 * header views come first, and every swap of the shown adapter goes through setSubAdapter, which
 * moves the shared data observer and builds a new wrapper. noData and networkErr replace the
 * caller's adapter and layout manager with a tip adapter and a linear layout, and set a flag that
 * blocks load-more. A pull-down refresh or removeNoMore puts the caller's adapter and layout
 * manager back. Refresh and load-more gestures reach the caller through the OnRefreshListener, and
 * loadFinished or loadMoreComplete ends them.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.listener.AppBarOffsetChangedListener;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

public class YRecyclerView extends PtrHTFrameLayout {
    private Context mContext;

    private RecyclerView mRecyclerView;

    /**
     * Adapter currently inside the wrapper, either the caller's data adapter or the tip adapter;
     * the data observer is registered on it and moved off it on each swap.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Wrapper set on the RecyclerView; a new one is built on every adapter swap.
     */
    private WrapAdapter mWrapAdapter;
    private boolean mLoadingMoreEnabled = true;
    /**
     * Header views in display order; the same list object is handed to each WrapAdapter, so
     * additions show up in the current wrapper as well.
     */
    private ArrayList<View> mHeaderViews = new ArrayList<>();
    private OnRefreshListener onRefreshListener;
    /**
     * True while the tip row is shown; checkCanDoLoadMore returns false while it is set.
     */
    private boolean isShowTip = false;
    /**
     * Layout manager given by the caller, restored whenever the tip row is dropped, since the tip
     * state installs its own LinearLayoutManager.
     */
    private RecyclerView.LayoutManager mDataLayoutManager;
    /**
     * Adapter given by the caller through setAdapter, kept so it can be restored after a tip.
     */
    private RecyclerView.Adapter mDataAdapter;
    private AppBarOffsetChangedListener mOffsetListener;
    /**
     * Single tip adapter reused by noData and networkErr; only its text changes between uses.
     */
    private EmptyAdapter mNoDataAdapter = new EmptyAdapter();

    public YRecyclerView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public YRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public YRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private static final int HEADER_INIT_INDEX = 10000;

    /**
     * Header view types, one per header, at the same index as the header in mHeaderViews.
     */
    private List<Integer> mHeaderTypes = new ArrayList<>();

    @Deprecated
    public void refreshTotalItemCount() {
    }

    @Deprecated
    public void refreshTab() {

    }

    /**
     * Shows the tip row with a fixed default text and blocks load-more.
     */
    public void noMoreLoading() {
        noData("呼~在这个星球没找到");
    }

    /**
     * 设置下拉刷新参数与刷新回调，并加载RecyclerView布局
     */
    private void initView() {

        // Pull resistance, and the pull distance, 1.2 times the header height, past which a
        // refresh can start.
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        // Close animation durations in milliseconds: 200 for returning the content and 1000 for
        // closing the header.
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        // With pull-to-refresh off, a refresh starts on release rather than as soon as the
        // threshold is passed; the header stays visible while refreshing.
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);

        // The handler is set before the layout is inflated, so each check falls back to the
        // frame's content view while mRecyclerView is still null.
        setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // With an app bar listener, pull-down also needs the listener to report an offset
                // of zero, so the refresh gesture waits until the app bar offset is back at its
                // start.
                if (mOffsetListener != null) {
                    return mOffsetListener.getTopAndBottomOffset() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, (mRecyclerView != null ? mRecyclerView : content), header);
                } else {
                    return PtrDefaultHandler2.checkContentCanBePulledDown(frame, (mRecyclerView != null ? mRecyclerView : content), header);
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more needs no tip row showing, loading enabled, and the list at its end so
                // it can be pulled up.
                return (!isShowTip && mLoadingMoreEnabled && PtrDefaultHandler2.checkContentCanBePulledUp(frame, (mRecyclerView != null ? mRecyclerView : content), footer));
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down refresh restores the caller's adapter and layout manager first, so a
                // tip from noData or networkErr is cleared; setAdapter must have run before, since
                // a null adapter throws at the observer registration in setSubAdapter.
                setSubAdapter(mDataAdapter);
                mRecyclerView.setLayoutManager(mDataLayoutManager);
                isShowTip = false;
                if (onRefreshListener != null) {
                    onRefreshListener.onPullDownToRefresh();
                }
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (onRefreshListener != null) {
                    onRefreshListener.onPullUpToRefresh();
                }
            }

        });
        // Inflates the layout as a child of this frame; the layout must contain the RecyclerView
        // with id y_recyclerview.
        LayoutInflater.from(mContext).inflate(R.layout.yrecyclerview_layout, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.y_recyclerview);
        isShowTip = false;
    }

    public void removeNoMore() {
        setSubAdapter(mDataAdapter);
        mRecyclerView.setLayoutManager(mDataLayoutManager);
        isShowTip = false;
    }

    /**
     * Stores the manager so it can be restored after a tip state replaces it.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.mDataLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * Shows one tip row with the given text in a new LinearLayoutManager, and sets isShowTip so
     * load-more stays blocked until removeNoMore or a refresh.
     */
    public void noData(String tip) {
        mNoDataAdapter.setTipText(tip);
        setSubAdapter(mNoDataAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        isShowTip = true;
    }

    public void networkErr() {
        mNoDataAdapter.setTipText("网络异常");
        setSubAdapter(mNoDataAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        isShowTip = true;
        // Also shows a short toast, using the application context.
        ToastUtil.showToast(getContext().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
    }


    /**
     * Registered on the shown adapter and turning its change events into notifications on the
     * current wrapper.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (null != mWrapAdapter) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    };


    /**
     * isShowTip is not changed here, so after a tip load-more stays blocked until removeNoMore or
     * a refresh.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mDataAdapter = adapter;
        setSubAdapter(mDataAdapter);
    }

    /**
     * Order matters: the observer leaves the old adapter before mAdapter is overwritten, and the
     * new wrapper is on the RecyclerView before the observer is registered and onChanged refreshes
     * it; a null adapter throws at registerAdapterDataObserver.
     */
    private void setSubAdapter(RecyclerView.Adapter adapter) {
        if (this.mAdapter != null) {
            this.mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = new WrapAdapter(mHeaderViews, adapter);
        // RecyclerView registers its own observer on the wrapper, and WrapAdapter passes that
        // registration on to the inner adapter.
        mRecyclerView.setAdapter(mWrapAdapter);
        this.mAdapter = adapter;
        this.mAdapter.registerAdapterDataObserver(mDataObserver);
        this.mDataObserver.onChanged();
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // Header view types are 10000 plus the list size after adding, so the first header gets
        // 10001 and the second 10002. The data adapter's types must stay clear of these values.
        // The list belongs to this instance, and getItemViewType reads it by header position.
        mHeaderTypes.add(HEADER_INIT_INDEX + mHeaderViews.size());
    }

    public void removeHeaderView(View view) {
        if (mHeaderViews.remove(view)) {
            // Types follow header positions, so the last one is dropped and the wrapper is rebuilt
            // so the remaining headers get new holders.
            mHeaderTypes.remove(mHeaderTypes.size() - 1);
            if (mAdapter != null) {
                setSubAdapter(mAdapter);
            }
        }
    }

    public boolean isContainsHeaderView(View view) {
        return mHeaderViews.contains(view);
    }


    /**
     * Shows header views first, then the inner adapter's items shifted by the header count; with
     * two headers and five items, positions 0 and 1 are headers and position 4 binds inner item 2.
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<View> mHeaderViews;
        private RecyclerView.Adapter newAdapter;
        private int mCurrentPosition;

        public WrapAdapter(ArrayList<View> headerViews, RecyclerView.Adapter adapter) {
            this.newAdapter = adapter;
            this.mHeaderViews = headerViews;
        }

        /**
         * Swaps the inner adapter without notifying any observer.
         */
        public void setAdapter(RecyclerView.Adapter adapter) {
            this.newAdapter = adapter;
        }

        /**
         * Makes header rows span the full width: for a GridLayoutManager a span lookup is
         * installed on each attach, and in staggered layouts the header's layout params are set to
         * full span.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Headers take every span and data items one; with 3 spans and one header,
                        // position 0 gets 3.
                        return isHeader(position) ? gridManager.getSpanCount() : 1;
                    }
                });

            }

            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && isHeader(holder.getPosition())) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }

        /**
         * True for positions 0 up to the header count minus one; negative positions, such as -1
         * from indexOf, give false.
         */
        public boolean isHeader(int position) {
            return mHeaderViews.size() > 0 && position >= 0 && position < mHeaderViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return mHeaderTypes.get(position);
            }

            // Positions past the inner adapter's items, or a null inner adapter, fall back to type
            // 0.
            int adjPosition = position - getHeadersCount();
            if (newAdapter != null) {
                int adapterCount = newAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    return newAdapter.getItemViewType(adjPosition);
                }
            }
            return 0;
        }

        public int getHeadersCount() {
            return mHeaderViews == null ? 0 : mHeaderViews.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header holders are found by view type: each header type maps to the header view at
            // the same index.
            int headerIndex = mHeaderTypes.indexOf(viewType);
            // A data type is absent from mHeaderTypes, so indexOf gives -1 and isHeader fails;
            // with one header, type 10001 gives index 0.
            if (isHeader(headerIndex)) {
                View headerView = mHeaderViews.get(headerIndex);
                return new SimpleViewHolder(headerView);
            }
            return newAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header holders need no binding; data positions are shifted by the header count
            // before reaching the inner adapter.
            if (!isHeader(position)) {
                int adjPosition = position - getHeadersCount();
                if (newAdapter != null) {
                    int adapterCount = newAdapter.getItemCount();
                    if (adjPosition < adapterCount) {
                        newAdapter.onBindViewHolder(holder, adjPosition);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Header count plus inner items, or only the headers when there is no inner adapter.
            return newAdapter != null ? getHeadersCount()
                    + newAdapter.getItemCount() : getHeadersCount();
        }

        @Override
        public long getItemId(int position) {

            // Headers and positions past the inner items report -1.
            if (newAdapter != null && position >= getHeadersCount()) {
                int adjPosition = position - getHeadersCount();
                int adapterCount = newAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    return newAdapter.getItemId(adjPosition);
                }
            }
            return -1;
        }


        private class SimpleViewHolder extends RecyclerView.ViewHolder {
            public SimpleViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Observers registered on the wrapper, the RecyclerView's own included, are forwarded to
         * the inner adapter, so its notifications reach the RecyclerView directly; nothing is
         * registered while the inner adapter is null.
         */
        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            if (newAdapter != null)
                newAdapter.unregisterAdapterDataObserver(observer);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            if (newAdapter != null)
                newAdapter.registerAdapterDataObserver(observer);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    /**
     * A banner pager among the headers keeps its horizontal swipes: the frame ignores horizontal moves.
     */
    public void setViewPager(ViewPager viewPager) {
        // A null pager turns the horizontal-move handling back off.
        disableWhenHorizontalMove(viewPager != null);
    }

    public void setOffsetListener(AppBarOffsetChangedListener mOffsetListener) {
        this.mOffsetListener = mOffsetListener;
    }


    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
    }

    public boolean isEmpty() {
        // Counts the wrapper's items with headers included, so one header and no data gives 1 and
        // false; while a tip is shown the count is 1 as well. An adapter must already be set.
        return mRecyclerView.getAdapter().getItemCount() == 0;
    }

    public void openHeader() {
        // Starts the automatic refresh after 300 milliseconds instead of at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh();
            }
        }, 300);
    }


    public void setRefreshing(boolean b) {
        // Starts an automatic refresh for either value of the flag.
        autoRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Ends the frame's current refresh or load-more through refreshComplete; loadMoreComplete
     * takes the same path.
     */
    public void loadFinished() {
        refreshComplete();
    }

    public void loadMoreComplete() {
        loadFinished();
    }

    public int getHeaderViewSize() {
        return mHeaderViews.size();
    }

    public void addItemDecoration(SpaceItemDecoration spaceItemDecoration) {
        mRecyclerView.addItemDecoration(spaceItemDecoration);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration spaceItemDecoration) {
        mRecyclerView.addItemDecoration(spaceItemDecoration);
    }

    /**
     * Adapter for the tip state: it always has exactly one row, showing mTips.
     */
    private class EmptyAdapter extends RecyclerView.Adapter<EmptyAdapter.ViewHolder> {

        String mTips;

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTipTv;

            public ViewHolder(View itemView) {
                super(itemView);
                mTipTv = (TextView) itemView.findViewById(R.id.yrecycler_empty_tv);
            }
        }

        public void setTipText(String tip) {
            mTips = tip;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row gets the RecyclerView's
            // layout params while the RecyclerView adds it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yrecycler_empty_view, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A null or empty tip falls back to a built-in default text.
            holder.mTipTv.setText(TextUtils.isEmpty(mTips) ? "呼~在这个星球没找到~" : mTips);
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }
}
