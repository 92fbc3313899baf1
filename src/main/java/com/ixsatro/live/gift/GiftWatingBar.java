/*
 * A ProgressBar built with the horizontal system style as its default style, so it draws as a bar
 * rather than a spinner.
 */
package com.ixsatro.live.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 免费礼物的冷却进度条，最大值为礼物的发送间隔
 */
public class GiftWatingBar extends ProgressBar {

    public GiftWatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
    }
}
