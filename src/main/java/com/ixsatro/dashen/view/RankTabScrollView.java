/*
 * Shows a horizontal strip of image items that snaps on release so one item sits centred on the
 * screen. setItem builds a single row of ImageViews and pads the first and last items so either
 * can be centred. It also records the item width that the position maths uses. On release,
 * onTouchEvent picks the previous, same or next item from the swipe distance and hands it to
 * moveToItem, which notifies the listener and scrolls there. Every item is assumed to be as wide
 * as the first image decoded.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.KuPlays.common.utils.LogUtils;

public class RankTabScrollView extends HorizontalScrollView {

	private static final String TAG = RankTabScrollView.class.getSimpleName();

	/**
	 * Gap in pixels on each side of every item, so two neighbours are 2 * 10 = 20 px apart.
	 */
	private static final int mItemMargin = 10;

	/**
	 * 每个Item的宽度
	 */
	private int mItemWidth = 0;

	/**
	 * 孩子总的宽度
	 */
	private int mChildTotalWidth = 0;

	/**
	 * 第一个Item距离左边的距离
	 */
	private int mMarginParentLeft = 0;

	/**
	 * 屏幕宽度
	 */
	private int mScreenWidth;

	/**
	 * 当前选中的Item位置
	 */
	private int mCurItemPosition = 0;

	private int mDownX = 0;

	private Context mContext;

	private int mItemCount;

	/**
	 * The width comes from the default display, not from this view, so the centring maths assumes
	 * the strip spans the whole screen.
	 */
	public RankTabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;
		LogUtils.d(TAG, "mScreenWidth = " + mScreenWidth);

	}

	/**
	 * Call only once: HorizontalScrollView accepts a single child, and every call adds a new row.
	 * Each id becomes a WRAP_CONTENT ImageView with 10 px margins, except the first item's left
	 * margin and the last item's right margin.
	 */
	public void setItem(int[] imgIdArray) {
		LinearLayout mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mItemCount = imgIdArray.length;
		for (int i = 0; i < mItemCount; i++) {
			ImageView mImageView = new ImageView(mContext);
			mImageView.setImageResource(imgIdArray[i]);
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams mLinearLayoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			mLinearLayoutParams.leftMargin = mItemMargin;
			mLinearLayoutParams.rightMargin = mItemMargin;
			// Only the first image is decoded, and its bitmap width stands for every item from
			// then on.
			if (mItemWidth <= 0) {
				int imageviewWidth = mImageView.getWidth();
				int imageviewHeight = mImageView.getHeight();

				Bitmap image = BitmapFactory.decodeResource(
						mContext.getResources(), imgIdArray[i]);
				mItemWidth = image.getWidth();
				int height = image.getHeight();
				LogUtils.d(TAG, "setItem mItemWidth = " + mItemWidth
						+ " height = " + height);
				LogUtils.d(TAG, "setItem imageviewWidth = " + imageviewWidth
						+ " imageviewHeight = " + imageviewHeight);

			}
			if (i == 0) {// 第一个Item居中显示
				// Example: a 1080 px screen and 200 px items give (1080 - 200) / 2 = 440 px, so
				// item 0 starts centred at scroll 0.
				mMarginParentLeft = ((mScreenWidth - mItemWidth) / 2);
				LogUtils.d(TAG, "setItem mMarginParentLeft = "
						+ mMarginParentLeft);
				mLinearLayoutParams.leftMargin = mMarginParentLeft;
				mLinearLayoutParams.rightMargin = mItemMargin;

			}
			if (i == imgIdArray.length - 1) {
				mMarginParentLeft = ((mScreenWidth - mItemWidth) / 2);
				LogUtils.d(TAG, "setItem mMarginParentLeft = "
						+ mMarginParentLeft);
				mLinearLayoutParams.leftMargin = mItemMargin;
				mLinearLayoutParams.rightMargin = mMarginParentLeft;

			}
			mLinearLayout.addView(mImageView, mLinearLayoutParams);
		}
		addView(mLinearLayout);
		// With the numbers above and 3 items this is 1080 + 2 * 220 = 1520, the row's laid-out
		// width of 650 + 220 + 650.
		mChildTotalWidth = mScreenWidth + (mItemCount - 1)
				* (mItemWidth + mItemMargin * 2);// 第一个Item 特殊处理一下
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			getScrollX();
			LogUtils.i(TAG, "onTouchEvent MotionEvent.ACTION_MOVE  getScrollX(); = "
					+ getScrollX());
			break;
		// Returning true without calling super skips the scroll view's own fling, so the snap in
		// moveToItem sets the final position.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			LogUtils.e(TAG, "onTouchEvent MotionEvent.ACTION_UP" + "  getScrollX(); = "
					+ getScrollX() + " ev.getX() = " + ev.getX() );

			LogUtils.e(TAG, "onTouchEvent MotionEvent.ACTION_UP" + "  mDownX = "
					+ mDownX + " ev.getX() = " + ev.getX() + " mCurItemPosition = " + mCurItemPosition);
			int position = 0;
			// A swipe counts only beyond a fifth of the view width, such as 216 px on 1080 px.
			// Moving right selects the previous item and moving left the next; shorter moves snap
			// back.
			if (Math.abs(ev.getX() - mDownX) > (getWidth() / 5)) {
				if (ev.getX() - mDownX > 0) {
					position = mCurItemPosition - 1;
				} else {
					position = mCurItemPosition + 1;
				}
			} else {
				position = mCurItemPosition;
			}
			moveToItem(position);
			return true;
		}
		// DOWN and MOVE still reach the superclass, so the strip follows the finger while
		// dragging.
		return super.onTouchEvent(ev);
	}

	/**
	 * 
	 * 滑动到指定的Item
	 * 
	 */
	public void moveToItem(final int position) {
		LogUtils.i(TAG, "moveToItem " + " position= " + position);
		// The listener hears of a new position before the range check, so it may receive -1 or
		// mItemCount, although no scroll follows.
		if (position != mCurItemPosition && mListener != null) {
			mListener.OnItemChange(position);
		}
		if (position < 0 || position >= mItemCount)
			return;
		// mCurItemPosition changes only when the posted task runs, so a swipe handled before then
		// still counts from the old position.
		post(new Runnable() {
			@Override
			public void run() {
				int x = getItemViewLeftX(position) - mMarginParentLeft;
				LogUtils.i(TAG, "moveToItem " + " x = " + x);
				mCurItemPosition = position;
				smoothScrollTo(x, 0);

			}
		});

	}

	private int getItemPosition() {
		int position = 0;
		int curX = getScrollX();
		if (curX < 0) {
			curX = 0;
		} else if (curX > (mChildTotalWidth - mScreenWidth)) {
			curX = mChildTotalWidth - mScreenWidth;
		}
		int standardX = curX + mScreenWidth / 2;
		for (int i = 0; i < mItemCount; i++) {
			position = i;
			int itemLeftX = getItemViewLeftX(i);
			if ((standardX >= (itemLeftX - mItemMargin))
					&& standardX <= (mItemWidth + itemLeftX + mItemMargin)) {
				LogUtils.d(TAG, "getItemPosition i = " + i);
				break;
			}
		}
		return position;
	}

	/**
	 * Item 2 with the numbers above: 440 + 2 * 2 * 10 + 200 * 2 = 880, and moveToItem scrolls to
	 * 880 - 440 = 440.
	 */
	private int getItemViewLeftX(int position) {
		int childViewLeftX = mMarginParentLeft + position * 2 * mItemMargin
				+ mItemWidth * position;
		LogUtils.d(TAG, "getItemViewLeftX position = " + position
				+ " childViewLeftX = " + childViewLeftX);
		return childViewLeftX;
	}

	public interface OnItemChangeListener {
		public void OnItemChange(int position);
	}

	private OnItemChangeListener mListener;

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mListener = listener;
	}

}
