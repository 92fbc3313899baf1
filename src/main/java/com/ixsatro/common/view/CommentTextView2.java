package com.ixsatro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * CommentTextView that remembers whether the last tap hit an "@nick" link, so the host's click
 * listener (which runs after the link) can leave that tap alone.
 */
public class CommentTextView2 extends CommentTextView {
    private boolean mClickNick;

    public CommentTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isClickNick() {
        return mClickNick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mClickNick = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onCallback(String atNick) {
        mClickNick = true;
        super.onCallback(atNick);
    }
}
