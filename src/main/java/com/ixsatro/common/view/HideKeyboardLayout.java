/*
 * Hides the soft keyboard on every touch event it dispatches, before the event goes on to its
 * children as usual; subclasses can override reset.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.KuPlays.common.utils.AndroidUtils;

public class HideKeyboardLayout extends FrameLayout {
	public HideKeyboardLayout(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		reset();
		return super.dispatchTouchEvent(event);
	}

	protected void reset() {
		AndroidUtils.hideKeyboard(this);
	}
}
