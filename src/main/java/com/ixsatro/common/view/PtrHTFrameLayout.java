/*
 * Adds a load-more footer to the ultra-ptr refresh frame. The constructor installs the classic
 * header, registers both the header and this view as UI handlers, and appends a hidden TextView
 * footer as a child. onViewAdded picks the content child, and the measure and layout overrides pin
 * the footer to the bottom edge. Touch dispatch watches for an upward drag that the handler
 * allows, then starts the load-more. The refresh-complete UI callback ends it again.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talmeria.ksl.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrHandler2;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Ultra-ptr frame with the classic pull-down header and pull-up load-more: when the content is
 * dragged up and a PtrHandler2 allows it, onLoadMoreBegin runs once and a footer shows until
 * refreshComplete(). The content is the child added after the header, from XML or in code.
 */
public class PtrHTFrameLayout extends PtrFrameLayout implements PtrUIHandler {
    private final TextView mFooter;
    private PtrHandler mHandler;
    /**
     * Set from the start of a load-more until the next refresh-complete callback, so
     * onLoadMoreBegin runs only once per load.
     */
    private boolean mLoadingMore;
    /**
     * Y of the last ACTION_DOWN; a MOVE above it counts as an upward drag.
     */
    private float mDownY;

    public PtrHTFrameLayout(Context context) {
        this(context, null);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
        // This registration is what lets onUIRefreshComplete hide the footer once
        // refreshComplete() is called.
        addPtrUIHandler(this);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setText(R.string.loading);
        mFooter.setVisibility(GONE);
        // The footer is 48 dp tall, for example 144 px at density 3.0.
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // mFooter is assigned before its own addView, so this identity check also excludes it
        // during that call; only the first remaining child becomes the content.
        if (mContent == null && child != getHeaderView() && child != mFooter) {
            mContent = child;
        }
    }

    /**
     * Header and content are already known (constructor and onViewAdded); PtrFrameLayout's own
     * lookup allows two children only, and the footer is a third.
     */
    @Override
    protected void onFinishInflate() {
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        super.setPtrHandler(ptrHandler);
        // A copy is kept because the load-more check needs the PtrHandler2 methods.
        mHandler = ptrHandler;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The footer is measured explicitly so that its measured height is ready for onLayout.
        measureChildWithMargins(mFooter, widthMeasureSpec, 0, heightMeasureSpec, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Coordinates are relative to this view: a 1000 px tall frame with a 144 px footer places
        // it from 856 to 1000.
        mFooter.layout(0, b - t - mFooter.getMeasuredHeight(), r - l, b - t);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && e.getY() < mDownY && !mLoadingMore && !isRefreshing()
                && mHandler instanceof PtrHandler2 && ((PtrHandler2) mHandler).checkCanDoLoadMore(this, mContent, mFooter)) {
            // The flag is set before onLoadMoreBegin, so later MOVE events skip this branch until
            // the refresh completes.
            mLoadingMore = true;
            mFooter.setVisibility(VISIBLE);
            // Moving the footer to the end of the child order draws it above the content.
            mFooter.bringToFront();
            ((PtrHandler2) mHandler).onLoadMoreBegin(this);
        }
        // Every event still reaches PtrFrameLayout, so pull-down handling goes on as before.
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Completion of a pull-down refresh also arrives here; the footer changes only when a
        // load-more is pending.
        if (mLoadingMore) {
            mLoadingMore = false;
            mFooter.setVisibility(GONE);
        }
    }

    /**
     * The remaining PtrUIHandler callbacks need no footer work.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
