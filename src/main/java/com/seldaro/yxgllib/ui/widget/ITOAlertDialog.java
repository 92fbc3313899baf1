/*
 * Alert dialog built from a fixed layout with a title, a message, an optional custom content
 * frame, and positive and negative buttons. Setters fill those views before display. The button
 * setters make a button visible once it is given text or a listener, and show() then picks side
 * margins by how many buttons are visible. Both buttons dismiss the dialog through onClick until a
 * caller supplies its own listener.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.talmeria.ksl.R;

public class ITOAlertDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    private ViewGroup vgContent;
    private Button btnPositive, btnNegative;
    private TextView tvTitle;
    private TextView tvContent;
    private FrameLayout flContent;

    /**
     * Uses R.style.ITODialogStyle as the default theme.
     */
    public ITOAlertDialog(Context context) {
        this(context, R.style.ITODialogStyle);
    }

    public ITOAlertDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called from the constructor, so all view fields are set before any setter runs. The custom
     * typeface goes to both buttons and the message; the title keeps the layout's font. The
     * content frame starts hidden and appears only through setDialogContentView.
     */
    private void initView() {
        vgContent = (ViewGroup) getLayoutInflater().inflate(R.layout.wanba_alert_dialog, null);
        setContentView(vgContent);

        tvTitle = (TextView) vgContent.findViewById(R.id.tvTitle);

        btnPositive = (Button) vgContent.findViewById(R.id.btnOK);
        btnPositive.setTypeface(AppEngine.getInstance().getCustomTypeface());
        btnPositive.setOnClickListener(this);

        btnNegative = (Button) vgContent.findViewById(R.id.btnCancel);
        btnNegative.setTypeface(AppEngine.getInstance().getCustomTypeface());
        btnNegative.setOnClickListener(this);

        tvContent = (TextView) vgContent.findViewById(R.id.tvContent);
        tvContent.setTypeface(AppEngine.getInstance().getCustomTypeface());

        flContent = (FrameLayout) vgContent.findViewById(R.id.flContent);
        flContent.setVisibility(View.GONE);
    }

    /**
     * A null message leaves the previous text in place rather than clearing it.
     */
    public void setMessage(Spanned spanned) {
        if (spanned != null) {
            tvContent.setText(spanned);
        }
    }

    public void setMessage(String s) {
        if (s != null) {
            tvContent.setText(s);
        }
    }

    /**
     * Goes through the String overload; an id that is not a string resource makes getString throw.
     */
    public void setMessage(int stringId) {
        setMessage(mContext.getString(stringId));
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(mContext.getString(titleId));
    }

    public void setTitle(String title) {
        if (title != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Replaces any earlier custom view, so at most one is shown; a null view leaves the frame as
     * it is.
     */
    public void setDialogContentView(View view) {
        if (view != null) {
            flContent.removeAllViews();
            flContent.addView(view);
            flContent.setVisibility(View.VISIBLE);
        }
    }

    public void setNegativeButton(int negativeButtonText, View.OnClickListener listener) {
        setNegativeButton(mContext.getString(negativeButtonText), listener);
    }

    /**
     * Text and listener are each optional; either one makes the button visible, and neither ever
     * hides it. A listener replaces this dialog's own handler, so the button no longer dismisses
     * the dialog unless the listener does so.
     */
    public void setNegativeButton(String negativeButtonText, View.OnClickListener listener) {
        boolean show = false;
        if (negativeButtonText != null) {
            btnNegative.setText(negativeButtonText);
            show = true;
        }
        if (listener != null) {
            btnNegative.setOnClickListener(listener);
            show = true;
        }
        if (show) {
            btnNegative.setVisibility(View.VISIBLE);
        }
    }

    public void setPositiveButton(int positiveButtonText, View.OnClickListener listener) {
        setPositiveButton(mContext.getString(positiveButtonText), listener);
    }

    /**
     * Follows the same rules as setNegativeButton, applied to the positive button.
     */
    public void setPositiveButton(String positiveButtonText, View.OnClickListener listener) {
        boolean show = false;
        if (positiveButtonText != null) {
            btnPositive.setText(positiveButtonText);
            show = true;
        }
        if (listener != null) {
            btnPositive.setOnClickListener(listener);
            show = true;
        }
        if (show) {
            btnPositive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Margins are edited in place on the existing layout params before super.show, so the first
     * layout already uses them.
     */
    @Override
    public void show() {
        int vPositive = btnPositive.getVisibility();
        int vNegative = btnNegative.getVisibility();
        // Differing visibility means one button is treated as the lone button: the positive one if
        // it is visible, otherwise the negative one, and it gets the one-button margin on both
        // sides. When both are visible, each gets the two-button margin; when both are hidden,
        // margins stay as they are.
        if (vPositive != vNegative) {
            LinearLayout.LayoutParams lp;
            if (vPositive == View.VISIBLE) {
                lp = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
            } else {
                lp = (LinearLayout.LayoutParams) btnNegative.getLayoutParams();
            }
            int marginSide = mContext.getResources().getDimensionPixelSize(
                    R.dimen.ddialog_only_one_btn_margin);
            lp.leftMargin = marginSide;
            lp.rightMargin = marginSide;
        } else if (vPositive == View.VISIBLE) {
            int marginSide = mContext.getResources().getDimensionPixelSize(
                    R.dimen.ddialog_two_btn_margin);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
            lp.leftMargin = marginSide;
            lp.rightMargin = marginSide;

            lp = (LinearLayout.LayoutParams) btnNegative.getLayoutParams();
            lp.leftMargin = marginSide;
            lp.rightMargin = marginSide;

        }
        super.show();
    }

    /**
     * Default handler for both buttons until a setter installs a caller's listener.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }

}
