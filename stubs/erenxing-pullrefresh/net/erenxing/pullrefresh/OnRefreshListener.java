// Stand-in for erenxing pull-to-refresh (net.erenxing.pullrefresh.OnRefreshListener).
package net.erenxing.pullrefresh;

public interface OnRefreshListener {
    void onPullDownToRefresh();

    void onPullUpToRefresh();
}
