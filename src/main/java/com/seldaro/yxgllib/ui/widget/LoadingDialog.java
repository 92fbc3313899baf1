/*
 * Loading dialog using the loading_activity layout, whose title view shows the text resource
 * passed in; the back key cancels it but outside touches do not.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talmeria.ksl.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context,int resId) {
        super(context, R.style.loadingDialog);
        init(resId);
    }
    /**
     * resId must be a string resource, because setText(int) looks it up.
     */
    private void init(int resId) {
        setContentView(R.layout.loading_activity);
        TextView tv = (TextView)findViewById(R.id.tvTitle);
        tv.setVisibility(View.VISIBLE);
        tv.setText(resId);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
    }
}
