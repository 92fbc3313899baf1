/*
 * Builds styled chat text by appending into a single SpannableStringBuilder: plain or coloured
 * text, inline images drawn by MyImageSpan, and clickable text. Each append takes the current
 * length as the span start and covers exactly the new characters with SPAN_EXCLUSIVE_EXCLUSIVE, so
 * later appends do not inherit earlier styles. Clickable spans read mTextClick, mMsg and mPosition
 * when clicked, not when added, so setters called after adding still affect the click. build,
 * getBuilder and clear all operate on that same builder object.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.ChatItem;

public class MixTextBuilder {

    private SpannableStringBuilder mBuilder;

    /**
     * On a click, mMsg and mPosition go to the DsExtendMsg overload of showMunePop; the BaseChat
     * overload is never called from here.
     */
    private DsExtendMsg mMsg;
    private ChatItem mItem;
    private TextClickCallback mTextClick;
    private int mPosition;

    public MixTextBuilder() {
        mBuilder = new SpannableStringBuilder();
    }

    public MixTextBuilder clear() {
        mBuilder.clear();
        return this;
    }

    public void setTextClick(TextClickCallback textClick) {
        mTextClick = textClick;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setUsername(ChatItem item) {
        mItem = item;
    }

    public void setDsExtendMsg(DsExtendMsg item) {
        mMsg = item;
    }

    public MixTextBuilder addText(String text) {
        mBuilder.append(text);
        return this;
    }

    public MixTextBuilder addText(String text, int color) {
        int length = mBuilder.length();
        mBuilder.append(text);
        mBuilder.setSpan(new ForegroundColorSpan(color), length, mBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public MixTextBuilder addImg(Context context, int resourceId) {
        int len = mBuilder.length();
        // The object replacement character is the one-character placeholder that the image span
        // covers.
        mBuilder.append("\ufffc");
        mBuilder.setSpan(new MyImageSpan(context, resourceId), len, mBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public MixTextBuilder addImg(Drawable drawable) {
        // The intrinsic size becomes the drawable's bounds, which MyImageSpan reads both to draw
        // the image and to report its width.
        return addImg(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public MixTextBuilder addImg(Drawable drawable, int width, int height) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        int len = mBuilder.length();
        mBuilder.append("\ufffc");
        // ALIGN_BASELINE is passed, but MyImageSpan.draw computes its own vertical position and
        // ignores the alignment.
        mBuilder.setSpan(new MyImageSpan(drawable, MyImageSpan.ALIGN_BASELINE), len, mBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public MixTextBuilder addClickText(final String text) {
        final int start = mBuilder.length();
        mBuilder.append(text);
        mBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mTextClick != null) {
                    mTextClick.showMunePop(mMsg, widget,mPosition);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so the span neither applies the link colour nor underlines;
                // the text keeps any ForegroundColorSpan over it.
                ds.setUnderlineText(false);
            }
        }, start, mBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 由TextView 设置.setMovementMethod(LinkMovementMethod.getInstance());
     * 去掉底色:textView.setHighlightColor(Color.TRANSPARENT);
     */
    public MixTextBuilder addClickText(final String text, int color) {
        int length = mBuilder.length();
        mBuilder.append(text);
        mBuilder.setSpan(new ForegroundColorSpan(color), length, mBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // start equals length above, so the colour span and the click span cover the same
        // characters.
        final int start = mBuilder.length() - text.length();
        mBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mTextClick != null) {
                    mTextClick.showMunePop(mMsg, widget,mPosition);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, mBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Returns the live builder rather than a copy, so later appends or clear change what was
     * returned.
     */
    public Spanned build() {
        return mBuilder;
    }

    public String toString() {
        return mBuilder.toString();
    }

    public SpannableStringBuilder getBuilder() {
        return mBuilder;
    }

    public interface TextClickCallback {
        void showMunePop(DsExtendMsg item, View widget,int position);

        void showMunePop(BaseChat chat, View widget,int position);
    }
}
