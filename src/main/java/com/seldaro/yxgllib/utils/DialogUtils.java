/*
 * Helpers that build an AlertDialog, show it at once and return it so the caller can dismiss it
 * later. The two-button dialog gives both buttons the black text colour. The list dialog also
 * closes on a touch outside it.
 */
package com.seldaro.yxgllib.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.talmeria.ksl.R;

public class DialogUtils {
	public static Dialog show2BtnDialog(Context context,CharSequence msg, CharSequence title_btn1, CharSequence title_btn2,
			DialogInterface.OnClickListener onClickListener_btn1, DialogInterface.OnClickListener onClickListener_btn2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setPositiveButton(title_btn1, onClickListener_btn1)
				.setNegativeButton(title_btn2, onClickListener_btn2)
				.setCancelable(true);
		// With a null msg no message is set, so the dialog shows only its buttons.
		if (msg != null)
			builder.setMessage(msg);
		// getButton only finds buttons once the dialog has been shown, so the colouring must come
		// after show(); it returns null for a button the dialog lacks, hence the checks.
		AlertDialog dialog = builder.show();
		Button btn_ok = dialog.getButton(Dialog.BUTTON_POSITIVE);
        Button btn_cancel = dialog.getButton(Dialog.BUTTON_NEGATIVE);
        if (btn_cancel != null)
            btn_cancel.setTextColor(context.getResources().getColor(R.color.black_text_color));
        if (btn_ok != null)
            btn_ok.setTextColor(context.getResources().getColor(R.color.black_text_color));
		return dialog;
	}
	
	public static Dialog showListDialog(Context context, String[] items, DialogInterface.OnClickListener onClickListener) {
	    Dialog dialog = new AlertDialog.Builder(context)
	                .setItems(items, onClickListener)
	                .show();
	    // Set after show() on the returned dialog, so it applies to this dialog only and not to
	    // the builder.
	    dialog.setCanceledOnTouchOutside(true);
	    return dialog;
	}
}
