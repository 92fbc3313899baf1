/*
 * Builds two kinds of dialog. One docks a reusable CommentLayout at the bottom, full width and
 * 45dp tall. The other is a 280x150dp centered alert with a title, content and a close button that
 * dismisses it.
 */
package com.ixsatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.ixsatro.common.view.CommentLayout;
import com.talmeria.ksl.R;

public class CommentDialog {

    public Dialog createDialog(Context context, CommentLayout commentLayout) {
        // Uses the reply-comment theme by default.
        return createDialog(context, commentLayout, R.style.reply_comment_dialog);
    }

    public Dialog createDialog(Context context, CommentLayout commentLayout, int theme) {
        Dialog dialog = new Dialog(context, theme);
        // A view can have only one parent, so the layout is detached first. This lets the same
        // CommentLayout move into a new dialog on each call instead of making setContentView throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) commentLayout.getParent();
        if (parent != null) {
            parent.removeView(commentLayout);
        }
        dialog.setContentView(commentLayout);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(context, 45));
        return dialog;
    }

    public Dialog createAlertDialog(Context context, String title, String content) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        w.setLayout(AndroidUtils.dip2px(context, 280), AndroidUtils.dip2px(context, 150));
        w.setGravity(Gravity.CENTER_VERTICAL);
        // These ids come from a separate R class and must exist in the alert_dialog layout, or
        // findViewById returns null and this call throws.
        dialog.findViewById(com.ds.luyoutools.R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(com.ds.luyoutools.R.id.title)).setText(title);
        ((TextView) dialog.findViewById(com.ds.luyoutools.R.id.content)).setText(content);
        return dialog;
    }

}
