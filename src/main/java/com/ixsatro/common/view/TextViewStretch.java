/*
 * Shows text limited by a line count, with a separate frame holding two arrow images that toggles
 * the text between one line and unlimited lines. setText registers a one-shot global layout
 * listener. onGlobalLayout then either shows the expand arrow, when the last line is ellipsized,
 * or hides the toggle frame and sets the gravity chosen by setTextGravity, when the text fits and
 * no ellipsis has been seen before. Each toggle also notifies the listener passed to
 * setOnClickListener, with this view as the argument.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.utils.StringUtils;
import com.talmeria.ksl.R;

public class TextViewStretch extends FrameLayout implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private TextView signTv;
    /**
     * Collapse arrow, visible only while the text is spread.
     */
    private ImageView mImageShrinkUp;
    /**
     * Expand arrow, visible while the text is shrunk and cut off.
     */
    private ImageView mImageSpread;
    private OnClickListener mClickListener;
    /**
     * The only view wired to onClick. It is hidden when the text fits and needs no toggle.
     */
    private FrameLayout showLayout;
    private final static int VIDEO_CONTENT_DESC_MAX_LINE = 1;
    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    private int mState = SHRINK_UP_STATE;
    private boolean isFromAnchorPage = false;
    /**
     * Becomes 1 once any layout pass finds an ellipsis and is never reset afterwards.
     */
    private int SHOW_CONTENT_NONE_STATE = 0;

    public TextViewStretch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TextViewStretch(Context context) {
        this(context, null);
    }


    public TextViewStretch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener is stored rather than registered on this frame, and onClick calls it after
        // each toggle.
        mClickListener = onClickListener;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.textview_expand, this, true);
        signTv = (TextView) view.findViewById(R.id.signTv);
        showLayout = (FrameLayout) view.findViewById(R.id.show_more);
        mImageSpread = (ImageView) view.findViewById(R.id.pull_img);
        mImageShrinkUp = (ImageView) view.findViewById(R.id.pack_img);
        // Only taps on the toggle frame change the state; taps on the text itself do nothing here.
        showLayout.setOnClickListener(this);
    }

    public void setTextColor(int color) {
        signTv.setTextColor(color);
    }

    /**
     * desc:传入参数 true对应主播页，文本不省略时左对齐，否则居中
     */
    public void setTextGravity(boolean isAnchorPage) {
        isFromAnchorPage = isAnchorPage;
    }

    @Override
    public void onClick(View v) {
        // Starting shrunk, a tap lifts the line limit and swaps to the collapse arrow. The next
        // tap restores one line and the expand arrow.
        if (mState == SPREAD_STATE) {
            signTv.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
            signTv.requestLayout();
            mImageShrinkUp.setVisibility(View.GONE);
            mImageSpread.setVisibility(View.VISIBLE);
            mState = SHRINK_UP_STATE;
        } else if (mState == SHRINK_UP_STATE) {
            signTv.setMaxLines(Integer.MAX_VALUE);
            signTv.requestLayout();
            mImageShrinkUp.setVisibility(View.VISIBLE);
            mImageSpread.setVisibility(View.GONE);
            mState = SPREAD_STATE;
        }
        // The outer listener receives this view rather than the toggle frame, after the new state
        // is in place.
        if (mClickListener != null) {
            mClickListener.onClick(this);
        }
    }


    public void setText(String text) {
        signTv.setText(StringUtils.getUserSignature(getContext(), text));

        ViewTreeObserver viewTreeObserver = signTv.getViewTreeObserver();
        // The listener fires after the new text is laid out and removes itself, so each setText
        // call gets one check.
        viewTreeObserver.addOnGlobalLayoutListener(this);

    }

    @Override
    public void onGlobalLayout() {
        // Get the Layout object.获取Label对应的Layout对象
        Layout l = signTv.getLayout();
        if (l != null) {
            // Check for ellipsis.检查是否有省略
            int lines = l.getLineCount();
            if (lines > 0)
                if (l.getEllipsisCount(lines - 1) > 0) {
                    LogUtils.i("tag", "Text is ellipsized");
                    // Ellipsized text is in the shrunk state, so the expand arrow is shown and the
                    // collapse arrow hidden.
                    mImageShrinkUp.setVisibility(View.GONE);
                    mImageSpread.setVisibility(View.VISIBLE);
                    SHOW_CONTENT_NONE_STATE = 1;
                } else {
                    LogUtils.i("tag", "Text is not ellipsized");
                    // If an earlier pass saw an ellipsis, this branch changes nothing, so the
                    // gravity and the toggle frame stay as they are.
                    if (SHOW_CONTENT_NONE_STATE != 1) {
                        if (isFromAnchorPage) {
                            signTv.setGravity(Gravity.LEFT);
                        } else {
                            signTv.setGravity(Gravity.CENTER);
                        }
                        // Fitting text has nothing to expand. This class never makes the frame
                        // visible again.
                        showLayout.setVisibility(View.GONE);
                    }

                }
        }
        signTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
