/*
 * Detects the soft keyboard appearing and disappearing by watching this layout's bottom edge
 * across onLayout passes. The first pass after construction or after a configuration change
 * records the bottom as the reference height and reports INIT; later passes keep the largest
 * bottom seen so far. A bottom more than mVirtualKeyboard below that reference reports SHOW. A
 * bottom that comes back within the margin after a SHOW reports HIDE. The listener receives the
 * byte constants widened to int.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.KuPlays.common.utils.AndroidUtils;

public class KeyboardListenRelativeLayout extends RelativeLayout {

    /**
     * Negative state codes handed to the listener; these three are the only values it receives.
     */
    public static final byte KEYBOARD_STATE_SHOW = -3;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_INIT = -1;

    private static final String TAG = KeyboardListenRelativeLayout.class.getSimpleName();

    /**
     * When mHasInit is false, the next onLayout takes a new baseline. mHeight holds the largest
     * bottom seen since that baseline.
     */
    private boolean mHasInit;
    private boolean mHasKeyboard;
    private int mHeight;
    /**
     * Shrink threshold. Only the three-argument constructor converts it with dip2px; the other two
     * constructors leave it at 60.
     */
    private int mVirtualKeyboard = 60;

    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mHasInit = false;
        mHasKeyboard = false;
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHasInit = false;
        mHasKeyboard = false;
        mVirtualKeyboard = AndroidUtils.dip2px(getContext(), mVirtualKeyboard);
    }

    public KeyboardListenRelativeLayout(Context context) {
        this(context, null);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation changes the full height, so the next layout pass
        // takes a new baseline and reports INIT again.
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
            // The code keeps the maximum so that a layout shrunk by the keyboard never lowers the
            // baseline.
            mHeight = mHeight < b ? b : mHeight;
        }
        // Example: with mHeight 1920 and a threshold of 60, any bottom below 1860 reports SHOW.
        // This check does not test mHasKeyboard, so SHOW fires again on every pass while the
        // layout stays shrunk.
        if (mHasInit && (mHeight - mVirtualKeyboard) > b) {
            mHasKeyboard = true;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }
        // HIDE fires only after a SHOW, and only once, because mHasKeyboard is cleared here. With
        // the numbers above, a bottom of 1860 or more triggers it.
        if (mHasInit && mHasKeyboard && (mHeight - mVirtualKeyboard) <= b) {
            mHasKeyboard = false;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }
}
