/*
 * A TextView that starts hidden; each show displays the text and hides the view again 1500 ms
 * later.
 */
package com.seldaro.yxgllib.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 列表顶上的提示条：显示一会儿后自己隐藏。
 */
public class PullRefreshToast extends TextView {
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public PullRefreshToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void show(String text) {
        setText(text);
        setVisibility(VISIBLE);
        // The pending hide is cancelled first, so repeated shows restart the 1500 ms wait from the
        // latest call.
        removeCallbacks(mHide);
        postDelayed(mHide, 1500);
    }
}
