/*
 * Bottom-anchored dialog that lists text choices and reports which one was tapped. The constructor
 * inflates the content, then sizes the window to 98% of the screen's shorter side, makes it
 * slightly translucent and offsets it from the bottom edge. setData rebuilds the rows from a
 * string array. A row tap passes the row's index to the listener registered through setOnItemClick
 * and then closes the dialog; the cancel view only closes it.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmeria.ksl.R;

public class BottomListDialog extends Dialog {
    private LayoutInflater mInflater;
    private TextView mCancle;
    private Context mContext;
    private LinearLayout mContentLayout;

    private OnContentClickListener mListener;

    public BottomListDialog(Context c) {
        super(c, R.style.GiftDialogStyleBottom);
        mContext = c;
        mInflater = LayoutInflater.from(c);
        // Touching outside the dialog dismisses it, the same as the cancel view.
        setCanceledOnTouchOutside(true);
        init();

        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.alpha = 0.8f;
        // Because gravity is BOTTOM, this y offset lifts the dialog 15 pixels above the bottom
        // edge.
        p.y = 15;
        int screenWidth = m.getDefaultDisplay().getWidth();
        int screenHeight = m.getDefaultDisplay().getHeight();
        // The shorter screen side is used so the same width fits in either orientation. On a
        // 1080x1920 display that side is 1080, which gives a dialog width of 1058 pixels.
        int heightWidth = screenWidth > screenHeight ? screenHeight : screenWidth;
        p.width = (int) (heightWidth * 0.98);
        dialogWindow.setAttributes(p);
        dialogWindow.setWindowAnimations(R.style.BottomListDialogAnimation); //设置窗口弹出动画
    }

    public void setOnItemClick(OnContentClickListener listener) {
        mListener = listener;
    }

    private void init() {
        setContentView(R.layout.bottom_list_dialog_layout);

        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);

        mCancle = (TextView) findViewById(R.id.cancle);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }

        });
    }

    /**
     * A null array keeps the current rows. Otherwise the old rows are removed first, so repeated
     * calls replace the list instead of stacking onto it, and each row is inflated together with
     * its divider.
     */
    public void setData(String[] datas) {
        if (datas == null)
            return;
        mContentLayout.removeAllViews();
        for (int i = 0; i < datas.length; i++) {
            View view = mInflater.inflate(R.layout.bottom_list_dialog_item, null);
            final TextView content = (TextView) view.findViewById(com.ds.luyoutools.R.id.content);
            View line = view.findViewById(R.id.line);
            // The last row hides its divider so the list doesn't end with a line above the cancel
            // view.
            if (i == datas.length - 1) {
                line.setVisibility(View.GONE);
            }
            content.setText(datas[i]);
            // The index is copied into a final local so each click handler reports its own row,
            // counted from 0 in array order.
            final int position = i;
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mListener.onContentItemClick(position);
                    dismiss();
                }
            });
            mContentLayout.addView(view, i);
        }
    }

    /**
     * Receives the 0-based index of the tapped entry within the array last passed to setData.
     */
    public static interface OnContentClickListener {
        public void onContentItemClick(int position);
    }
}
