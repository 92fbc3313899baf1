/*
 * Serializable base for one piece of message text; by default it has no link colour and no Intent,
 * and a click does nothing.
 */
package com.seldaro.yxgllib.ui.widget.textwidget;

import android.content.Intent;

import java.io.Serializable;

/**
 * 一段文字；低字节 type 为种类：0 普通文字，3 用户，4 网址。可点的子类给出颜色和点击动作。
 */
public class TextCell implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String text;

    public int getLinkColor() {
        return 0;
    }

    public Intent getIntent() {
        return null;
    }

    public void onClick() {
    }
}
