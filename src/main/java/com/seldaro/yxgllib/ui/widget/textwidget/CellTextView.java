/*
 * A TextView whose LinkMovementMethod makes clickable spans in its text respond to taps;
 * setTextColorLink sets the colour used for that link text.
 */
package com.seldaro.yxgllib.ui.widget.textwidget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示 MsgCellBuilder 拼出的文字，其中的用户和网址可以点。
 */
public class CellTextView extends TextView {

    public CellTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setTextColorLink(int color) {
        setLinkTextColor(color);
    }
}
