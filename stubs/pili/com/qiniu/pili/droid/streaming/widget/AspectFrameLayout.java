// Stand-in for Pili streaming (com.qiniu.pili.droid.streaming.widget.AspectFrameLayout): a plain FrameLayout.
package com.qiniu.pili.droid.streaming.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {
    public AspectFrameLayout(Context context) {
        super(context);
    }
}
