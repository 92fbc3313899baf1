// Stand-in for erenxing pull-to-refresh (net.erenxing.pullrefresh.RefreshableView): an ultra-ptr
// classic frame around one content view; pulling it down (or openHeader) starts onPullDownToRefresh,
// loadFinished() closes the header.
package net.erenxing.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class RefreshableView extends PtrClassicFrameLayout implements PtrHandler {
    protected OnRefreshListener mListener;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPtrHandler(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (mListener != null) {
            mListener.onPullDownToRefresh();
        }
    }

    /** Starts a pull-down refresh once the view is on screen (callers open it before their activity is created). */
    public void openHeader() {
        post(new Runnable() {
            @Override
            public void run() {
                autoRefresh(true);
            }
        });
    }

    public void loadFinished() {
        refreshComplete();
    }
}
