/*
 * Four-tab header row inflated from a layout. Callers set up to four titles, choose one focused
 * tab, and receive tab taps as zero-based positions through OnIndictorItemClick. Focus is shown by
 * enabling only the focused title, giving it the larger font size and, when the line flag is on,
 * showing only its underline. Font sizes and the line flag are plain fields that setFocus reads,
 * so changes to them take effect only on the next setFocus call. Badge dots and number badges on
 * the first three tabs are toggled separately from focus, except that focusing the second tab
 * hides the third tab's dot.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmeria.ksl.R;

public class HomePageIndicator extends LinearLayout {

    /**
     * Tab indexes accepted by setFocus; they match the positions reported to the click listener, 0
     * to 3.
     */
    public static final int FOCUS_ONE = 0;
    public static final int FOCUS_TWO = 1;
    public static final int FOCUS_THREE = 2;
    public static final int FOCUS_FOUR = 3;
    /**
     * Upper bound on the array passed to setTitle; a longer array is ignored outright.
     */
    public static final int MAX_TITLE_LEN = 4;

    private View mMainView;
    private TextView mTvOne, mTvTwo, mTvThree, mTvFour;

    private View mBelowLine1, mBelowLine2, mBelowLine3, mBelowLine4;

    private ImageView mAddZq;
    private RelativeLayout mLineOne, mLineTwo, mLineThree, mLineFour;

    private TextView mOneBadeNum, mTwoBadeNum, mTwoBadeNumSmall, mThreeBadeNum;

    private ImageView mOneBagePoint, mTwoBagePoint, mThreeBagePoint;

    /**
     * Passed to TextView.setTextSize, which reads them as scaled pixels (sp). By default the
     * focused title is one unit larger than the others: 18 against 17.
     */
    private final float DEFALAUT_SELECT_FONTSIZE = 18f;
    private final float DEFALAUT_UNSELECT_FONTSIZE = 17F;
    private float mSelectFontSize = DEFALAUT_SELECT_FONTSIZE;

    private float mUnSelectFontSize = DEFALAUT_UNSELECT_FONTSIZE;

    /**
     * Last value passed to setFocus, stored even when it matches no tab.
     */
    private int mFousItem;
    private LayoutInflater mInflater;
    private OnIndictorItemClick mListener;
    /**
     * Read only inside setFocus. It is true by default, so the focused tab's underline shows
     * unless this is turned off first.
     */
    private boolean mIsShowLine = true;

    public HomePageIndicator(Context context) {
        super(context);
        init();
    }

    public HomePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shows or removes the whole second tab row, including its title and badges; GONE also frees
     * the row's space in the layout.
     */
    public void setlineTwoVisible(boolean isVisible){
        if (isVisible){
            mLineTwo.setVisibility(View.VISIBLE);
        }else{
            mLineTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Fills titles in order and hides each tab row that gets no title; for example {"A","B"} sets
     * the first two titles and hides rows three and four. Rows are only ever hidden here and never
     * made visible again, so a later call with more titles leaves earlier-hidden rows gone. An
     * array longer than MAX_TITLE_LEN changes nothing, and a null array throws on length.
     */
    public void setTitle(String[] title) {
        int len = title.length;
        if (len > MAX_TITLE_LEN) {
            return;
        }

        if (len > 0){
            mTvOne.setText(title[0]);
        } else {
            mLineOne.setVisibility(View.GONE);
        }

        if (len > 1){
            mTvTwo.setText(title[1]);
        } else {
            mLineTwo.setVisibility(View.GONE);
        }

        if (len > 2){
            mTvThree.setText(title[2]);
        } else {
            mLineThree.setVisibility(View.GONE);
        }

        if (len > 3){
            mTvFour.setText(title[3]);
        } else {
            mLineFour.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from both constructors before any setter, so every view field is bound by the time
     * callers use the widget. The layout is inflated with this as root, so its views become
     * children of this LinearLayout.
     */
    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.homepage_indictor, this);
        mMainView = findViewById(R.id.homepageindicator);
        mTvOne = (TextView) findViewById(R.id.tv_one);
        mTvTwo = (TextView) findViewById(R.id.tv_two);
        mTvThree = (TextView) findViewById(R.id.tv_three);
        mTvFour = (TextView) findViewById(R.id.tv_four);
        mBelowLine1 = findViewById(R.id.belowline1);
        mBelowLine2 = findViewById(R.id.belowline2);
        mBelowLine3 = findViewById(R.id.belowline3);
        mBelowLine4 = findViewById(R.id.belowline4);

        mLineOne = (RelativeLayout) findViewById(R.id.lineone);
        mLineTwo = (RelativeLayout) findViewById(R.id.linetwo);
        mLineThree = (RelativeLayout) findViewById(R.id.linethree);
        mLineFour = (RelativeLayout) findViewById(R.id.linefour);

        mOneBagePoint = (ImageView) findViewById(R.id.oneBadge);
        mTwoBagePoint = (ImageView) findViewById(R.id.twoBadge);
        mThreeBagePoint = (ImageView) findViewById(R.id.threeBadge);
        mOneBadeNum = (TextView) findViewById(R.id.oneBadeNum);
        mTwoBadeNum = (TextView) findViewById(R.id.twoBadeNum);
        mTwoBadeNumSmall = (TextView) findViewById(R.id.twoBadeNumSmall);
        mThreeBadeNum = (TextView) findViewById(R.id.threeBadeNum);
        // Each row forwards a fixed index, 0 for the first row up to 3 for the fourth, and taps
        // before a listener is set are dropped. A click does not call setFocus, so the caller must
        // move focus itself.
        mLineOne.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(0);
                }
            }
        });

        mLineTwo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(1);
                }
            }
        });

        mLineThree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(2);
                }
            }
        });
        mLineFour.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(3);
                }
            }
        });

    }

    public void setOnItemClicklinstener(OnIndictorItemClick listener) {
        mListener = listener;
    }

    /**
     * Only stored; call setFocus afterwards to apply it to the underlines.
     */
    public void setShowLine(boolean showLine) {
        mIsShowLine = showLine;
    }

    /**
     * Each case sets all four underlines, enabled states and text sizes, so the result does not
     * depend on the previous focus. For example, setFocus(FOCUS_THREE) with lines on shows only
     * belowline3, enables only the third title and gives it mSelectFontSize. An unknown id is
     * still returned by getCurrentFousItem but changes nothing on screen.
     */
    public void setFocus(int itemId) {
        mFousItem = itemId;
        switch (itemId) {
            case FOCUS_ONE:
                if (mIsShowLine) {
                    mBelowLine1.setVisibility(View.VISIBLE);
                    mBelowLine2.setVisibility(View.GONE);
                    mBelowLine3.setVisibility(View.GONE);
                    mBelowLine4.setVisibility(View.GONE);
                } else {
                    mBelowLine1.setVisibility(View.GONE);
                    mBelowLine2.setVisibility(View.GONE);
                    mBelowLine3.setVisibility(View.GONE);
                    mBelowLine4.setVisibility(View.GONE);
                }
                mTvOne.setEnabled(true);
                mTvTwo.setEnabled(false);
                mTvThree.setEnabled(false);
                mTvFour.setEnabled(false);

                mTvOne.setTextSize(mSelectFontSize);
                mTvTwo.setTextSize(mUnSelectFontSize);
                mTvThree.setTextSize(mUnSelectFontSize);
                mTvFour.setTextSize(mUnSelectFontSize);
                break;
            case FOCUS_TWO:
                if (mIsShowLine) {
                    mBelowLine1.setVisibility(View.GONE);
                    mBelowLine2.setVisibility(View.VISIBLE);
                    mBelowLine3.setVisibility(View.GONE);
                    mBelowLine4.setVisibility(View.GONE);
                } else {
                    mBelowLine1.setVisibility(View.GONE);
                    mBelowLine2.setVisibility(View.GONE);
                    mBelowLine3.setVisibility(View.GONE);
                    mBelowLine4.setVisibility(View.GONE);
                }
                mTvOne.setEnabled(false);
                mTvTwo.setEnabled(true);
                mTvThree.setEnabled(false);
                mTvFour.setEnabled(false);

                mTvOne.setTextSize(mUnSelectFontSize);
                mTvTwo.setTextSize(mSelectFontSize);
                mTvThree.setTextSize(mUnSelectFontSize);
                mTvFour.setTextSize(mUnSelectFontSize);

                // Only the second-tab case touches a badge; the other cases leave every badge dot
                // as it is.
                mThreeBagePoint.setVisibility(View.GONE);

                break;
            case FOCUS_THREE:
                if (mIsShowLine) {
                    mBelowLine1.setVisibility(View.GONE);
                    mBelowLine2.setVisibility(View.GONE);
                    mBelowLine3.setVisibility(View.VISIBLE);
                    mBelowLine4.setVisibility(View.GONE);
                } else {
                    mBelowLine1.setVisibility(View.GONE);
                    mBelowLine2.setVisibility(View.GONE);
                    mBelowLine3.setVisibility(View.GONE);
                    mBelowLine4.setVisibility(View.GONE);
                }
                mTvOne.setEnabled(false);
                mTvTwo.setEnabled(false);
                mTvThree.setEnabled(true);
                mTvFour.setEnabled(false);
                mTvOne.setTextSize(mUnSelectFontSize);
                mTvTwo.setTextSize(mUnSelectFontSize);
                mTvThree.setTextSize(mSelectFontSize);
                mTvFour.setTextSize(mUnSelectFontSize);
                break;
            case FOCUS_FOUR:
                if (mIsShowLine) {
                    mBelowLine1.setVisibility(View.GONE);
                    mBelowLine2.setVisibility(View.GONE);
                    mBelowLine3.setVisibility(View.GONE);
                    mBelowLine4.setVisibility(View.VISIBLE);
                } else {
                    mBelowLine1.setVisibility(View.GONE);
                    mBelowLine2.setVisibility(View.GONE);
                    mBelowLine3.setVisibility(View.GONE);
                    mBelowLine4.setVisibility(View.GONE);
                }
                mTvOne.setEnabled(false);
                mTvTwo.setEnabled(false);
                mTvThree.setEnabled(false);
                mTvFour.setEnabled(true);
                mTvOne.setTextSize(mUnSelectFontSize);
                mTvTwo.setTextSize(mUnSelectFontSize);
                mTvThree.setTextSize(mUnSelectFontSize);
                mTvFour.setTextSize(mSelectFontSize);
                break;
            default:
                break;
        }
    }

    /**
     * Stored only; the new sizes reach the titles on the next setFocus call.
     */
    public void setFontSize(float selectFontSize, float unselectFontSize) {
        mSelectFontSize = selectFontSize;
        mUnSelectFontSize = unselectFontSize;
    }

    /**
     * The null checks make the call do nothing if the layout has no such badge view.
     */
    public void setOneBageShow(boolean isShow) {
        if (mOneBagePoint != null) {
            if (isShow) {
                mOneBagePoint.setVisibility(VISIBLE);
            } else {
                mOneBagePoint.setVisibility(GONE);
            }
        }
    }

    public void setTwoBageShow(boolean isShow) {
        if (mTwoBagePoint != null) {
            if (isShow) {
                mTwoBagePoint.setVisibility(VISIBLE);
            } else {
                mTwoBagePoint.setVisibility(GONE);
            }
        }
    }

    public void setThreeBageShow(boolean isShow) {
        if (mThreeBagePoint != null) {
            if (isShow) {
                mThreeBagePoint.setVisibility(VISIBLE);
            } else {
                mThreeBagePoint.setVisibility(GONE);
            }
        }
    }

    /**
     * A count of zero or less hides the badge. A positive count shows it as plain decimal text
     * with no cap, so 12 becomes "12".
     */
    public void setOneBadgeNum(int num){
        if (mOneBadeNum != null){
            if (num > 0){
                mOneBadeNum.setVisibility(VISIBLE);
                mOneBadeNum.setText(String.valueOf(num));
            } else {
                mOneBadeNum.setVisibility(GONE);
            }
        }
    }

    public void setTwoBadgeNum(int num){
        if (mTwoBadeNum != null){
            if (num > 0){
                mTwoBadeNum.setVisibility(VISIBLE);
                mTwoBadeNum.setText(String.valueOf(num));
            } else {
                mTwoBadeNum.setVisibility(GONE);
            }
        }
    }

    /**
     * Unlike the other number setters, this one only toggles visibility and never writes num into
     * the view's text.
     */
    public void setTwoBadgeSmallNum(int num){
        if (mTwoBadeNumSmall != null){
            if (num > 0){
                mTwoBadeNumSmall.setVisibility(VISIBLE);
            } else {
                mTwoBadeNumSmall.setVisibility(GONE);
            }
        }
    }

    /**
     * Acts on the same view with the same logic as setTwoBadgeNum.
     */
    public void setTwoBadge(int num){
        if (mTwoBadeNum != null){
            if (num > 0){
                mTwoBadeNum.setVisibility(VISIBLE);
                mTwoBadeNum.setText(String.valueOf(num));
            } else {
                mTwoBadeNum.setVisibility(GONE);
            }
        }
    }

    public void setThreeBadgeNum(int num){
        if (mThreeBadeNum != null){
            if (num > 0){
                mThreeBadeNum.setVisibility(VISIBLE);
                mThreeBadeNum.setText(String.valueOf(num));
            } else {
                mThreeBadeNum.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns the last id passed to setFocus, or 0 (FOCUS_ONE) if setFocus was never called, since
     * the int field defaults to 0.
     */
    public int getCurrentFousItem() {
        return mFousItem;
    }

    /**
     * Receives the zero-based index of the tapped tab row.
     */
    public interface OnIndictorItemClick {
        public void onItemClick(int position);
    }

    public void setMainViewBackgroudColor(int backgroundColor) {
        if (mMainView != null) {
            mMainView.setBackgroundColor(backgroundColor);
        }
    }
    /**
     * Because setTextColor with an int replaces any color state list, focused and unfocused titles
     * then share this one color and differ only in size. Every underline gets the same fixed white
     * drawable whatever color is passed; only backgrounds change, so visibility set by setFocus is
     * kept.
     */
    public void setTextItemColor(int color) {
        mTvOne.setTextColor(color);
        mTvTwo.setTextColor(color);
        mTvThree.setTextColor(color);
        mTvFour.setTextColor(color);

        mBelowLine1.setBackgroundResource(R.drawable.home_indicator_line_white);
        mBelowLine2.setBackgroundResource(R.drawable.home_indicator_line_white);
        mBelowLine3.setBackgroundResource(R.drawable.home_indicator_line_white);
        mBelowLine4.setBackgroundResource(R.drawable.home_indicator_line_white);
    }

}
