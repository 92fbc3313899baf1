/*
 * Shows a prompt asking the user to bind a phone number, with a bold title, a description whose
 * middle part is colored, and a banner sized to the button's width. The constructor inflates the
 * vertical layout and initView wires the views. showByDirect switches to the horizontal layout
 * when needed and then shows the dialog. Tapping the button closes the dialog and opens the
 * phone-binding screen; the close button or any unconsumed touch only dismisses it.
 */
package com.ixsatro.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.auth.activity.BindPhoneNewActivity;
import com.talmeria.ksl.R;

public class BoundPhoneDialog extends Dialog implements View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = BoundPhoneDialog.class.getSimpleName();

    private Activity mContext;

    private ImageButton mIbChestClose;

    private TextView mTvBoundPhone;

    private ImageView mIvBoundBanner;

    private TextView mTvBoundDesc;

    /**
     * Starts true because the constructor inflates the vertical layout; showByDirect compares
     * against it to decide whether to reinflate.
     */
    private boolean mIsVertical = true;

    public BoundPhoneDialog(Activity context) {
        super(context, R.style.dialog);
        mContext = context;
        setContentView(R.layout.bound_phone_view);
        initView();
    }

    /**
     * Called again after each setContentView in showByDirect, because the old view references
     * point into the replaced layout.
     */
    private void initView() {
        mIbChestClose = (ImageButton) findViewById(R.id.ib_chest_close);
        mTvBoundPhone = (TextView) findViewById(R.id.tv_bound_phone);
        mIvBoundBanner = (ImageView) findViewById(R.id.iv_bound_banner);
        mTvBoundDesc = (TextView) findViewById(R.id.tv_bound_desc);
        TextView title = (TextView) findViewById(R.id.tv_bound_title);
        TextPaint tp = title.getPaint();
        tp.setFakeBoldText(true);
        setDesc();
        setWidthHeight(mIvBoundBanner);
        mTvBoundPhone.setText(R.string.task_to_bound);
        setCancelable(true);
        mIbChestClose.setOnClickListener(this);
        mTvBoundPhone.setOnClickListener(this);
    }

    private void setWidthHeight(final ImageView banner) {
        // Posted so it runs after layout; before that the button's width is still 0 and the banner
        // would get zero size.
        mTvBoundPhone.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                layoutParams.width = mTvBoundPhone.getWidth();
                // Keeps the banner's aspect ratio for each layout, using integer division: a width
                // of 1000 gives 1000*275/576 = 477 when vertical, or 1000*206/432 = 476 when
                // horizontal.
                if (mIsVertical) {
                    layoutParams.height = layoutParams.width * 275 / 576;
                } else {
                    layoutParams.height = layoutParams.width * 206 / 432;
                }
                banner.setLayoutParams(layoutParams);
            }
        });
    }

    private void setDesc() {
        // The string must split on single spaces into at least three parts. Only the first three
        // are joined, without their spaces, and any further parts are dropped.
        String[] desc = mContext.getString(R.string.task_to_bound_desc)
                .split(" ");
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append(desc[0]).append(desc[1]).append(desc[2]);
        ForegroundColorSpan span = new ForegroundColorSpan(mContext
                .getResources().getColor(R.color.color_dashen));
        // Colors everything between the first and last part: parts "a", "bb", "c" join to "abbc",
        // and the span covers indices 1 to 3, i.e. "bb".
        spanString.setSpan(span, desc[0].length(), spanString.length()
                - desc[2].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvBoundDesc.setText(spanString);
    }

    public void showByDirect(boolean isVertical) {
        // Reinflates only when the orientation differs from the current layout, so repeated calls
        // with the same value just show the existing views.
        if (mIsVertical != isVertical) {
            mIsVertical = isVertical;
            if (mIsVertical) {
                setContentView(R.layout.bound_phone_view);
                initView();
            } else {
                setContentView(R.layout.bound_phone_hor_view);
                initView();
            }
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (mIbChestClose == v) {
            dismiss();
        } else if (mTvBoundPhone == v) {
            dismiss();
            BindPhoneNewActivity.active(mContext, 4);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();

        return super.onTouchEvent(event);
    }

}
