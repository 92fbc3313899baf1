/*
 * Detects the soft keyboard by watching this layout's bottom coordinate across layout passes. The
 * first pass after creation or a configuration change records that bottom as the baseline and
 * reports INIT. Later passes keep the largest bottom seen. A bottom more than 60dp above that
 * baseline reports SHOW, and a return to within 60dp after SHOW reports HIDE.
 */
package com.ixsatro.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.KuPlays.common.utils.AndroidUtils;

public class KeyboardListenRelativeLayout extends RelativeLayout {
	private static final String TAG = KeyboardListenRelativeLayout.class.getSimpleName();
	/**
	 * The states are negative byte constants, delivered to the listener as int.
	 */
	public static final byte KEYBOARD_STATE_INIT = -1;
	public static final byte KEYBOARD_STATE_HIDE = -2;
	public static final byte KEYBOARD_STATE_SHOW = -3;
	private boolean mHasInit = false;
	private boolean mHasKeyboard = false;
	private int mHeight;
	/**
	 * A 60dp threshold, converted once to pixels in the constructor.
	 */
	private int mVirtualKeyboard = 60;
	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public KeyboardListenRelativeLayout(Context context) {
		this(context, null);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mVirtualKeyboard = AndroidUtils.dip2px(getContext(), mVirtualKeyboard);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
		this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Clearing the flag makes the next layout pass take a new baseline, since a change such as
		// rotation alters the full height.
		mHasInit = false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!mHasInit) {
			mHasInit = true;
			mHeight = b;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
			}
		} else {
			// Keeping the maximum means a shrunken layout never lowers the baseline.
			mHeight = mHeight < b ? b : mHeight;
		}
		
		// Example: baseline 1920 and a threshold of 180px give 1740; a bottom of 1000 reports
		// SHOW. No check of mHasKeyboard is made here, so SHOW repeats on every pass while the
		// keyboard stays up. On the first pass mHeight equals b, so neither check fires.
		if (mHasInit && mHeight - mVirtualKeyboard > b) {
            mHasKeyboard = true;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }

        // mHasKeyboard lets HIDE fire once per shown keyboard. With the numbers above, a bottom of
        // 1800 (at least 1740) reports HIDE.
        if (mHasInit && mHasKeyboard && mHeight - mVirtualKeyboard <= b) {
        	mHasKeyboard = false;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
	}

	/**
	 * The listener receives INIT, SHOW or HIDE from onLayout, on the UI thread that runs layout.
	 */
	public static interface IOnKeyboardStateChangedListener {
		/***
		 * @see #KEYBOARD_STATE_INIT
		 * @see #KEYBOARD_STATE_HIDE
		 * @see #KEYBOARD_STATE_SHOW
		 */
		public void onKeyboardStateChanged(int state);
	}
}
