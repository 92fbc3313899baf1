/*
 * One dialog that either renames or deletes the file at a list position, chosen by the constructor
 * flag. It reports the choice through Callback with the position it was given. A clear button
 * stays visible only while the rename field has text and, after any focus change, only while the
 * field has focus.
 */
package com.ixsatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

public class CommonDialog extends Dialog implements View.OnClickListener{

    private LinearLayout mDeleteDialogLayout;
    private LinearLayout mRenameDialogLayout;
    private Button mRenameConfirmBtn;
    private Button mRenameCancleBtn;
    private Button mDeleteConfirmBtn;
    private Button mDeleteCancleBtn;
    private ImageButton mRenameClearEditBtn;
    private EditText mRenameTipsEdit;
    private boolean showEdit;
    private Context mContext;
    /**
     * Passed back unchanged to the callback; the dialog never reads it otherwise.
     */
    private int filePositon;

    private String fileName;

    public CommonDialog(Context context, boolean isShowEdit, int position,
                        Callback callback,String fileName) {
        super(context, R.style.dialog);
        mContext = context;
        // Touching outside does not dismiss the dialog, but Back still does, because onBackPressed
        // calls the default.
        setCanceledOnTouchOutside(false);
        showEdit = isShowEdit;
        filePositon = position;
        // focusChangeListener is a field initializer, which runs before this constructor body, so
        // it is already set when initUI registers it.
        mCallback = callback;
        this.fileName = fileName;
        initUI(showEdit);
    }

    /**
     * The branch below reads the showEdit field, which the constructor sets from the same value it
     * passes here.
     */
    public void initUI(boolean isShowEdit) {
    	setContentView(R.layout.common_dialog);
        mDeleteDialogLayout = (LinearLayout) findViewById(R.id.delete_dialog_content);
        mRenameDialogLayout = (LinearLayout) findViewById(R.id.rename_dialog_content);
        mRenameConfirmBtn = (Button) findViewById(R.id.rename_dialog_confirm_btn);
        mRenameCancleBtn = (Button) findViewById(R.id.rename_dialog_cancle_btn);
        mDeleteConfirmBtn = (Button) findViewById(R.id.delete_dialog_confirm_btn);
        mDeleteCancleBtn = (Button) findViewById(R.id.delete_dialog_cancle_btn);
        mRenameClearEditBtn = (ImageButton) findViewById(R.id.rename_clear_dialog_input);
        mRenameTipsEdit = (EditText)findViewById(R.id.rename_dialog_input_edit);
        mRenameTipsEdit.setOnFocusChangeListener(focusChangeListener);
        if (showEdit) {
            mRenameDialogLayout.setVisibility(View.VISIBLE);
            mDeleteDialogLayout.setVisibility(View.GONE);
            String name = fileName;
            // Only an exact lowercase ".mp4" suffix is stripped for display: "clip.mp4" becomes
            // "clip", while "clip.MP4" and empty or null names are shown as they are.
            if(!TextUtils.isEmpty(fileName) && fileName.endsWith(".mp4")){
                name = fileName.substring(0,fileName.length()-4);
            }
            // The text is set before the watcher is added, so this first value does not change the
            // clear button's visibility.
            mRenameTipsEdit.setText(name);
        } else {
            mRenameDialogLayout.setVisibility(View.GONE);
            mDeleteDialogLayout.setVisibility(View.VISIBLE);
        }

        mRenameTipsEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button in step with the text: hidden when the field is emptied,
                // shown once it has any character.
                if (s.length() == 0) {
                    mRenameClearEditBtn.setVisibility(View.GONE);
                } else {
                    mRenameClearEditBtn.setVisibility(View.VISIBLE);
                }

            }
        });

        mRenameConfirmBtn.setOnClickListener(this);
        mRenameCancleBtn.setOnClickListener(this);
        mDeleteConfirmBtn.setOnClickListener(this);
        mDeleteCancleBtn.setOnClickListener(this);
        mRenameClearEditBtn.setOnClickListener(this);
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Losing focus always hides the clear button, and gaining focus shows it only if the
            // field already has text.
            if (!hasFocus) {
                if (v == mRenameTipsEdit) {
                    mRenameClearEditBtn.setVisibility(View.GONE);
                }
            } else {
                if (v == mRenameTipsEdit) {
                    if (mRenameTipsEdit.length() > 0) {
                        mRenameClearEditBtn.setVisibility(View.VISIBLE);
                    } else {
                        mRenameClearEditBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view == mRenameCancleBtn) {
            dismiss();
            AndroidUtils.hideKeyboard(mRenameCancleBtn);
        } else if (view == mRenameConfirmBtn) {
            // The name is trimmed, so "  " counts as empty: a toast is shown and the return keeps
            // the dialog open. This check runs only when a callback is set; without one, the
            // dialog just closes. The callback gets the name as typed, without the ".mp4" stripped
            // for display.
            String videoName = mRenameTipsEdit.getText().toString().trim();
            if(mCallback != null) {
                if(TextUtils.isEmpty(videoName)){
                    ToastUtil.showToast(getContext().getApplicationContext(),R.string.input_file_name_tips,Toast.LENGTH_SHORT);
                    return;
                }
                mCallback.toRename(filePositon,videoName);
                AndroidUtils.hideKeyboard(mRenameConfirmBtn);
            }
            dismiss();
        } else if (view == mDeleteCancleBtn) {
            // Cancelling a delete only closes the dialog.
            dismiss();
        } else if (view == mDeleteConfirmBtn) {
            if (mCallback != null){
                System.out.println("mCallback = "+mCallback+",delete");
                mCallback.toDelete(filePositon);
            }
            dismiss();
        } else if (view == mRenameClearEditBtn) {
            // Clearing applies only while the rename field is on screen, that is, in rename mode.
            if (mRenameTipsEdit.isShown()) {
                mRenameTipsEdit.setText("");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * May be null; each action checks it before calling.
     */
    private Callback mCallback;


    /**
     * Receives the position given to the constructor. toRename is called only with a non-empty
     * trimmed name.
     */
    public interface Callback{
        void toDelete(int position);

        void toRename(int position, String videoName);
    }
}
