/*
 * Shows a configurable message dialog with confirm and cancel buttons, an optional checkbox and an
 * optional edit box. Callers fill a Builder and call create, which goes through newInstance to
 * give empty texts resource defaults and null listeners logging stubs before wrapping the Builder.
 * As a shown fragment, onCreateDialog calls createDialog with no click view, so buttons dismiss
 * the fragment; createDialog can also be called directly for a bare Dialog that dismisses itself.
 * Each button runs its Builder listener, then dismisses unless setDismissOnClick(false) was
 * called. Both show overloads log and swallow exceptions.
 */
package com.ixsatro.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.talmeria.ksl.R;

/**
 * The lint suppression covers the private constructor. Instances come from newInstance, which
 * fills in defaults; the public constructor is for the system, which re-creates a showing dialog
 * without its Builder, and onCreate then closes it.
 */
@SuppressLint("ValidFragment")
public class YSXDialogFragment extends DialogFragment {

    /**
     * Holds every setting and listener; createDialog reads it on each call.
     */
    private Builder builder;

    /**
     * Read when a button is tapped, so it can still change after the dialog is built.
     */
    private boolean mDismissOnClick = true;

    public YSXDialogFragment() {
    }

    private YSXDialogFragment(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system: the Builder and the callers' listeners are gone.
        if (builder == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    /**
     * Uses the context stored in the Builder rather than the fragment's own.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Context context = builder.mContext;
        return createDialog(context, null, true);
    }

    public void setDismissOnClick(boolean mDismiss) {
        this.mDismissOnClick = mDismiss;
    }

    /**
     * When clickView is non-null, the listeners receive it instead of the tapped button;
     * isDialogFragment picks whether buttons dismiss this fragment or only the returned Dialog.
     */
    public Dialog createDialog(final Context context, final View clickView, final boolean isDialogFragment) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        // Back-press cancelation comes from the Builder; newInstance applies the same value to the
        // fragment.
        dialog.setCancelable(builder.cancelable);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.luyou_dialog, null, false);

        TextView titletTextView = (TextView) view.findViewById(com.ds.luyoutools.R.id.title);
        TextView contentTextView = (TextView) view.findViewById(com.ds.luyoutools.R.id.content);
        final EditText editTextView = (EditText) view.findViewById(R.id.edit_text);
        final ImageButton clearEditBtn = (ImageButton) view.findViewById(R.id.edit_clear_input);
        View editView = view.findViewById(R.id.edit_text_layout);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel);
        Button confirmBtn = (Button) view.findViewById(R.id.confirm);

        // Edit mode replaces the message with the input row; a default text is filled in with the
        // cursor at its end, e.g. "abc" puts the cursor at 3.
        if (builder.isShowEditText) {
            contentTextView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(builder.editText)) {
                editTextView.setText(builder.editText);
                editTextView.setSelection(editTextView.getText().length());
            }
            clearEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editTextView.setText("");
                }
            });
        }

        // After newInstance the title already has a default, so it is hidden only if that default
        // string is itself empty.
        if (!TextUtils.isEmpty(builder.title)) {
            titletTextView.setText(builder.title);
        } else {
            titletTextView.setVisibility(View.GONE);
        }
        contentTextView.setText(builder.content);
        checkBox.setText(builder.checkBoxStr);
        confirmBtn.setText(builder.confirmStr);

        // Without cancel, the confirm button drops its weight and takes a fixed, centered 120 dp
        // width instead of stretching over the row; the cast assumes its parent is a LinearLayout.
        if (!builder.isShowCancel) {
            cancelBtn.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
            lp.weight = 0;
            lp.gravity = Gravity.CENTER;
            lp.width = AndroidUtils.dip2px(context, 120);
            confirmBtn.setLayoutParams(lp);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        cancelBtn.setText(builder.cancelStr);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss and must be non-null, which newInstance
                // ensures.
                builder.cancelListener.onClick(v);
                if (mDismissOnClick) {
                    if (isDialogFragment) {
                        dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the edit listener gets the typed text first, then the confirm
                // listener still runs, so both fire.
                if (builder.isShowEditText && builder.editListener != null) {
                    builder.editListener.onClick(clickView == null ? v : clickView, editTextView.getText().toString());
                }
                builder.confirmListener.onClick(clickView != null ? clickView : v);
                if (mDismissOnClick) {
                    if (isDialogFragment) {
                        dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
        // Attached even when the checkbox is hidden.
        checkBox.setOnCheckedChangeListener(builder.checkboxListener);

        if (builder.isShowCheckbox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        if (builder.isContentCenter) {
            contentTextView.setGravity(Gravity.CENTER);
        }

        // The window width is fixed at 280 dp converted to pixels, and its height wraps the
        // content.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        window.setLayout(AndroidUtils.dip2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A failing show is logged and swallowed, so the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns the id from super.show, or 0 when it threw.
        int id = 0;
        try {
            id = super.show(transaction, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return id;
    }

    /**
     * Collects dialog settings through chained setters, each returning this. By default the cancel
     * button is shown and the dialog is cancelable, while the checkbox and edit box are hidden.
     */
    public static class Builder {

        protected Context mContext;

        protected String title;
        protected String content;
        protected String confirmStr;
        protected String cancelStr;
        protected String checkBoxStr;

        protected View.OnClickListener confirmListener;
        protected View.OnClickListener cancelListener;

        protected CompoundButton.OnCheckedChangeListener checkboxListener;

        protected boolean isShowCheckbox;// 是否显示checkbox
        protected boolean isShowCancel = true;

        protected boolean cancelable = true;

        protected boolean isContentCenter;// 内容是否居中

        //编辑框内容
        protected boolean isShowEditText = false;
        protected String editText;

        /**
         * The only listener newInstance leaves null; confirm taps check for it before calling.
         */
        protected OnClickEditListener editListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCheckboxListener(CompoundButton.OnCheckedChangeListener listener) {
            this.checkboxListener = listener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancel) {
            this.cancelable = cancel;
            return this;
        }

        /**
         * Goes through newInstance, so the defaults are filled in before the fragment exists.
         */
        public YSXDialogFragment create() {
            YSXDialogFragment dialogFragment = YSXDialogFragment.newInstance(this);
            return dialogFragment;
        }

        public Builder setConfirmStr(String confirmStr) {
            this.confirmStr = confirmStr;
            return this;
        }

        public Builder setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        public Builder setCheckBoxStr(String checkBoxStr) {
            this.checkBoxStr = checkBoxStr;
            return this;
        }

        public Builder setCheckboxVisible(boolean isShow) {
            this.isShowCheckbox = isShow;
            return this;
        }

        public Builder setCancelVisible(boolean isShow) {
            this.isShowCancel = isShow;
            return this;
        }

        public Builder setEditTextVisible(boolean isShow) {
            this.isShowEditText = isShow;
            return this;
        }

        public Builder setEditDefault(String text) {
            this.editText = text;
            return this;
        }

        public Builder setConfirmEditListener(OnClickEditListener onClickListener) {
            this.editListener = onClickListener;
            return this;
        }

        public Builder setContentCenter(boolean isCenter) {
            this.isContentCenter = isCenter;
            return this;
        }

    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either gets the resource default; e.g. an
     * unset content becomes the dialog_content string. The passed Builder is modified in place.
     */
    public static YSXDialogFragment newInstance(Builder builder) {

        if (TextUtils.isEmpty(builder.title)) {
            builder.title = builder.mContext.getResources().getString(R.string.dialog_title);
        }
        if (TextUtils.isEmpty(builder.content)) {
            builder.content = builder.mContext.getResources().getString(R.string.dialog_content);
        }
        if (TextUtils.isEmpty(builder.confirmStr)) {
            builder.confirmStr = builder.mContext.getResources().getString(R.string.dialog_confirm);
        }
        if (TextUtils.isEmpty(builder.cancelStr)) {
            builder.cancelStr = builder.mContext.getResources().getString(R.string.dialog_cancel);
        }
        if (builder.confirmListener == null) {
            builder.confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("confirmListener is empty");
                }
            };
        }
        if (builder.cancelListener == null) {
            builder.cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("cancelListener is empty");
                }
            };
        }
        if (TextUtils.isEmpty(builder.checkBoxStr)) {
            builder.checkBoxStr = builder.mContext.getResources().getString(R.string.dialog_checkbox_str);
        }
        if (builder.checkboxListener == null) {
            builder.checkboxListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                    LogUtils.e("checkboxListener is empty");
                }
            };
        }

        YSXDialogFragment dialogFragment = new YSXDialogFragment(builder);
        // Mirrors the Builder's cancelable on the fragment, which governs cancelation when it is
        // shown as a fragment.
        dialogFragment.setCancelable(builder.cancelable);
        return dialogFragment;
    }

    /**
     * Gets the click view, or the confirm button when none was passed, together with the edit box
     * text at tap time.
     */
    public interface OnClickEditListener {
        void onClick(View clickView, String edit);
    }
}
