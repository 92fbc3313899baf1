/*
 * Builds an alert dialog showing a phone number, with a button that hands the number to the
 * phone's dialer and a cancel button.
 */
package com.ixsatro.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talmeria.ksl.R;

/**
 * Shows the customer-service phone number and offers to dial it.
 */
public class CustomerServiceDialog extends AlertDialog {

    public CustomerServiceDialog(final Context context, final String phoneNumber) {
        super(context);
        setTitle("客服电话");
        setMessage(phoneNumber);
        setButton(BUTTON_POSITIVE, "拨打", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call itself.
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
            }
        });
        // A null listener leaves the button to dismiss the dialog and do nothing else.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }
}
