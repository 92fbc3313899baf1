/*
 * A clickable span that passes its stored text, as a String, to a callback when tapped, and draws
 * the spanned text in a fixed orange-red color.
 */
package com.ixsatro.common.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class AtClickSpan extends ClickableSpan {

    private CharSequence msg;
    private Callback callback;

    public AtClickSpan(CharSequence charSequence, Callback callback) {
        this.msg = charSequence;
        this.callback = callback;
    }

    public void onClick(View widget) {
        if (callback != null) {
            callback.onCallback(msg.toString());
        }
    }

    // @重写的方法，可以在这里更改某些属性
    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the color is set and super is not called, so the underline ClickableSpan normally
        // draws is not applied.
        ds.setColor(Color.rgb(255, 82, 21));
    }

    public static interface Callback {
        void onCallback(String msg);
    }
}
