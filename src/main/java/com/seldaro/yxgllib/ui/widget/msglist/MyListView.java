/*
 * A ListView subclass with no behaviour of its own; it has only the constructor used when
 * inflating from a layout.
 */
package com.seldaro.yxgllib.ui.widget.msglist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * MessagePage 里的列表。
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
