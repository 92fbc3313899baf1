// Stand-in for erenxing pull-to-refresh (net.erenxing.pullrefresh.RefreshableListView): a ListView
// that refreshes on pull-down and loads more at its end. setup() adds a footer row telling the
// load-more state; noData()/networkErr() show one tip row in place of the data until the next
// pull-down refresh.
package net.erenxing.pullrefresh;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Adds a load-more footer and a one-row tip adapter to the shared list; showTip replaces the
 * list's adapter but keeps mAdapter, so onRefreshBegin puts the data back before the refresh runs.
 * The footer text checks mLoadingMore first, then mHasMoreData, and checkOnePage hides the footer
 * on a lone first page.
 */
public class RefreshableListView extends RefreshableAbsListView<ListView> {
    private TextView mFooter;
    private String mNoDataText = "暂无数据";
    private boolean mOnePage;
    private boolean mShowingTip;

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
    }

    public void setup() {
        if (mFooter == null) {
            mFooter = new TextView(getContext());
            mFooter.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mFooter.setPadding(0, padding, 0, padding);
            mList.addFooterView(mFooter, null, false);
            onLoadMoreStateChanged();
        }
    }

    @Override
    protected void onLoadMoreStateChanged() {
        if (mFooter != null) {
            mFooter.setText(mLoadingMore ? "正在加载..." : mHasMoreData ? "上拉加载更多" : "没有更多了");
            mFooter.setVisibility(mOnePage ? View.GONE : View.VISIBLE);
        }
    }

    /** On the first page with nothing more to load, the footer is hidden. */
    public void checkOnePage(int pageIndex) {
        mOnePage = pageIndex == 0 && !mHasMoreData;
        onLoadMoreStateChanged();
    }

    public void addHeaderView(View view) {
        mList.addHeaderView(view);
    }

    public void setListViewDivider() {
        setDividerDrawable(new ColorDrawable(0xFFE5E5E5));
        mList.setDividerHeight(1);
    }

    public void setListViewDivider(int colorRes, int height) {
        setDividerDrawable(new ColorDrawable(getResources().getColor(colorRes)));
        mList.setDividerHeight(height);
    }

    public void setDividerDrawable(Drawable divider) {
        mList.setDivider(divider);
    }

    public boolean isEmpty() {
        return mAdapter == null || mAdapter.isEmpty();
    }

    private void showTip(String tip) {
        mShowingTip = true;
        mList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new String[]{tip}));
    }

    public void noData() {
        showTip(mNoDataText);
    }

    public void setNoData(String text) {
        mNoDataText = text;
        noData();
    }

    public void networkErr() {
        showTip("网络异常，下拉刷新重试");
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (mShowingTip) {
            mShowingTip = false;
            mList.setAdapter(mAdapter);
        }
        super.onRefreshBegin(frame);
    }

    /** Starts a pull-down refresh after delayMillis. */
    public void doPullRefreshing(boolean refreshing, long delayMillis) {
        postDelayed(this::openHeader, delayMillis);
    }
}
