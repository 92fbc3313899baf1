package com.ixsatro.pay.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatro.common.widget.GridViewHeight;

/**
 * Full-height grid inside the recharge page's scroll view.
 */
public class GridViewInScrollView extends GridViewHeight {

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
