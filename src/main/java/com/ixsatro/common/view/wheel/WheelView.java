/*
 * Renders adapter rows inside an offscreen vertical LinearLayout that is never attached as a
 * child. rebuild fills it with the rows around the current item, layoutItems measures it at the
 * view's width, and onDraw translates the canvas so the current row sits in the middle, shifted by
 * mOffset. Drags reach doScroll through the GestureDetector, while flings and the final snap run a
 * Scroller whose frames computeScroll also hands to doScroll. doScroll turns whole rows of offset
 * into item changes, which rebuild the rows and notify the changing listeners; justify snaps the
 * remainder and ends the scroll.
 */
package com.ixsatro.common.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ixsatro.common.view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;

/**
 * Vertical picker: shows VISIBLE_ITEMS rows of a WheelViewAdapter with the current item in the
 * middle row between two lines. Dragging or flinging moves through the items, and on release it
 * settles on the nearest one. Changing listeners hear every change of the current item, scrolling
 * listeners the start and end of a scroll.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Three rows are built on each side, one more than the two visible, so a row can slide in
     * while the wheel moves.
     */
    private static final int ROWS_ABOVE = VISIBLE_ITEMS / 2 + 1;
    private final LinearLayout mItems;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private final Paint mPaint = new Paint();
    private final ArrayList<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final ArrayList<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };
    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    /** How far (px) the rows are dragged from their rest position; positive is downwards. */
    private int mOffset;
    /**
     * Scroller Y already applied; it is reset to 0 before each fling or snap because both start at
     * 0.
     */
    private int mLastScrollY;
    /**
     * Set between onScrollingStarted and onScrollingFinished, so the scrolling listeners hear each
     * scroll start and end only once.
     */
    private boolean mScrolling;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(context);
        mPaint.setColor(Color.LTGRAY);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling or snap where it is.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old position minus the new one, so it is negated: moving the
                // finger down gives a positive delta and moves the rows down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                mLastScrollY = 0;
                // The fling starts at 0 with very wide bounds, so only its speed limits it;
                // doScroll clamps it at the ends.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistering keeps the old adapter's data changes from rebuilding this wheel.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        rebuild();
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * An index outside the adapter's items is ignored.
     */
    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        // Any running fling or snap is dropped and the rows return to rest before the jump.
        mOffset = 0;
        if (mAdapter != null && index >= 0 && index < mAdapter.getItemsCount()) {
            changeItem(index);
        }
        invalidate();
    }

    private void changeItem(int index) {
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        // The rows are rebuilt before the listeners run, so a listener sees the new item already
        // in place.
        rebuild();
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * Builds the visible rows plus one above and below; rows outside the items are empty.
     */
    private void rebuild() {
        mItems.removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count > 0) {
            // This builds 7 rows; for current item 1 of 10 they are indices −2 to 4, and the first
            // two use the empty item.
            for (int i = mCurrentItem - ROWS_ABOVE; i <= mCurrentItem + ROWS_ABOVE; i++) {
                mItems.addView(i >= 0 && i < count ? mAdapter.getItem(i, null, mItems) : mAdapter.getEmptyItem(null, mItems));
            }
        }
        // Before the first measure the width is 0, and onMeasure lays the rows out instead.
        if (getWidth() > 0) {
            layoutItems(getWidth());
        }
        invalidate();
    }

    private void layoutItems(int width) {
        mItems.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItems.layout(0, 0, width, mItems.getMeasuredHeight());
    }

    private int getItemHeight() {
        // All rows are taken to share one height: 280 px over 7 rows gives 40 px.
        return mItems.getChildCount() == 0 ? 0 : mItems.getMeasuredHeight() / mItems.getChildCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        layoutItems(width);
        // Asks for five rows of height, 200 px for 40 px rows, within the parent's limit.
        setMeasuredDimension(width, resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        int top = (getHeight() - itemHeight) / 2;
        canvas.save();
        // Built row 3 is the current item, so shifting up by three rows puts it at top; with a
        // height of 200 and 40 px rows that is 80 − 120 + mOffset.
        canvas.translate(0, top - ROWS_ABOVE * itemHeight + mOffset);
        mItems.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, top, getWidth(), top, mPaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null) {
            return true;
        }
        int action = event.getAction();
        // After a plain drag the detector does not consume ACTION_UP, so justify snaps here; after
        // a fling, computeScroll snaps when the fling ends.
        if (!mGestureDetector.onTouchEvent(event) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    /**
     * Moves the rows by delta px; each whole row passed changes the current item, and the ends stop
     * the movement.
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = mAdapter.getItemsCount();
        if (itemHeight == 0 || count == 0) {
            return;
        }
        mOffset += delta;
        // Integer division counts only whole rows: with 40 px rows an offset of 95 moves back two
        // items and leaves an offset of 15, clamped to the first and last items.
        int item = Math.max(0, Math.min(count - 1, mCurrentItem - mOffset / itemHeight));
        mOffset -= (mCurrentItem - item) * itemHeight;
        // The rows cannot be pulled down past the first item or up past the last, so the extra
        // offset is dropped.
        if (item == 0 && mOffset > 0 || item == count - 1 && mOffset < 0) {
            mOffset = 0;
        }
        changeItem(item);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        int y = mScroller.getCurrY();
        // Passing only the change since the last frame keeps the incremental offset in step with
        // the Scroller's absolute position.
        doScroll(y - mLastScrollY);
        mLastScrollY = y;
        // A finished fling is followed by a snap; a finished snap leaves a delta of 0, so justify
        // then ends the scroll.
        if (mScroller.isFinished()) {
            justify();
        } else {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Scrolls to the nearest item; with nothing left to move the scroll is finished.
     */
    private void justify() {
        int itemHeight = getItemHeight();
        // Past half a row the wheel moves on to the next row, otherwise it returns to rest; with
        // 40 px rows an offset of 25 gives a delta of 15 and −10 gives 10.
        int delta = Math.abs(mOffset) > itemHeight / 2 ? (mOffset > 0 ? itemHeight - mOffset : -itemHeight - mOffset) : -mOffset;
        if (delta == 0) {
            if (mScrolling) {
                mScrolling = false;
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingFinished(this);
                }
            }
            return;
        }
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, delta, 300);
        invalidate();
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }
}
