/*
 * Two-tab indicator built from an inflated layout, where each tab has a label and an underline. A
 * click on a tab only reports its position, 0 or 1, to the registered listener. The highlight
 * changes only when a caller passes a position to setSelected, so moving the underline needs a
 * separate setSelected call, for example from within the listener.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmeria.ksl.R;

public class ActiveUserIndicator extends LinearLayout {
    public static final int SELECTED_POS1 = 0;
    public static final int SELECTED_POS2 = 1;
    private TextView mTvName1;
    private TextView mTvName2;
    private ImageView mLine1;
    private ImageView mLine2;
    private View mIndictorLayout1;
    private View mIndictorLayout2;
    /**
     * Null until setOnIndictorListener is called; clicks before then are ignored.
     */
    private OnIndictorChangedListener mIndictorListener;


    public ActiveUserIndicator(Context context) {
        super(context);
        init();
    }

    public ActiveUserIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        inflate(getContext(), R.layout.active_user_indicator_layout,this);
        mTvName1 = (TextView)findViewById(R.id.tvName1);
        mTvName2 = (TextView)findViewById(R.id.tvName2);
        mLine1 = (ImageView)findViewById(R.id.belowline1);
        mLine2 = (ImageView)findViewById(R.id.belowline2);
        mIndictorLayout1 = findViewById(R.id.indicator_layout1);
        mIndictorLayout2 = findViewById(R.id.indicator_layout2);
        mIndictorLayout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                   if (mIndictorListener != null){
                       mIndictorListener.onIndictorChanged(SELECTED_POS1);
                   }
            }
        });
        mIndictorLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIndictorListener != null){
                    mIndictorListener.onIndictorChanged(SELECTED_POS2);
                }
            }
        });
    }


    public interface OnIndictorChangedListener{
        void onIndictorChanged(int pos);
    }

    public void setOnIndictorListener(OnIndictorChangedListener listener){
        this.mIndictorListener = listener;
    }

    /**
     * Shows the underline under the chosen tab, hides the other, and marks the chosen label
     * selected so its selected-state styling applies. Any position other than 0 or 1 changes
     * nothing. This overloads View.setSelected(boolean) rather than overriding it.
     */
    public void setSelected(int pos){
        switch (pos){
            case SELECTED_POS1:
                mLine1.setVisibility(VISIBLE);
                mLine2.setVisibility(GONE);
                mTvName1.setSelected(true);
                mTvName2.setSelected(false);
                break;
            case SELECTED_POS2:
                mLine1.setVisibility(GONE);
                mLine2.setVisibility(VISIBLE);
                mTvName1.setSelected(false);
                mTvName2.setSelected(true);
                break;
        }
    }
}
