/*
 * Shows a modal loading dialog: it inflates the loading layout into a dialog with the loading
 * style, clears the inflated root's background and stays open when the user touches outside it.
 */
package com.ixsatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.talmeria.ksl.R;

public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context, R.style.loading_dialog);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.loading_activity, null, false);
        view.setBackgroundColor(Color.TRANSPARENT);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }


}
