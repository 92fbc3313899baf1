/*
 * Composite input field made of a plain EditText and a password EditText inflated together, where
 * one is meant to be visible at a time, plus a delete button and a show-password checkbox. Most
 * setters pick their target by checking whether mEtInput is visible at that moment, so
 * isShowPwEdit should run before setEditHint, setEditText or setEditInputType. A single
 * TextWatcher serves both fields and shows the delete button only after isShowDeleteBtn(true). The
 * two getters always read their own field, whatever its visibility.
 */
package com.ixsatro.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talmeria.ksl.R;

public class MultiEditText extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private EditText mEtInput;
    private EditText mEtPwInput;
    private ImageButton mIBtnDelete;
    private CheckBox mCbDisable;
    private LinearLayout mParentParent;

    private boolean isShowDelete;
    private boolean isShowDisable;

    public MultiEditText(Context context) {
        super(context);
        initView();
    }

    public MultiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(21)
    public MultiEditText(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent, then added below with MATCH_PARENT width and
        // WRAP_CONTENT height, so the layout root's own parameters are replaced.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_multi_edittext, null);
        mEtInput = (EditText) view.findViewById(R.id.et_input);
        mEtPwInput = (EditText) view.findViewById(R.id.et_pw_input);
        mIBtnDelete = (ImageButton) view.findViewById(R.id.ibtn_input_delete);
        mCbDisable = (CheckBox) view.findViewById(R.id.cb_input_disable);

        // During construction, the visibility set in the layout XML decides which field receives
        // TYPE_CLASS_TEXT.
        this.setEditInputType(InputType.TYPE_CLASS_TEXT);

        mIBtnDelete.setOnClickListener(this);
        mCbDisable.setOnCheckedChangeListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        TextWatcher textWatcher = new TextWatcher() {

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
                // isShowDelete is read on each text change, so toggling it takes effect only on
                // the next edit. Empty text always hides the button.
                if (isShowDelete) {
                    if (s.length() == 0)
                        mIBtnDelete.setVisibility(GONE);
                    else
                        mIBtnDelete.setVisibility(VISIBLE);
                } else {
                    mIBtnDelete.setVisibility(GONE);
                }
            }
        };
        mEtInput.addTextChangedListener(textWatcher);
        mEtPwInput.addTextChangedListener(textWatcher);
    }

    public void setLayoutBackground(int drawableId) {
    }

    public void setEditBackground(int drawableId) {
    }

    public void isShowPwEdit(boolean isShowPw) {
        if (isShowPw) {
            mEtPwInput.setVisibility(VISIBLE);
            mEtInput.setVisibility(GONE);
        } else {
            mEtPwInput.setVisibility(GONE);
            mEtInput.setVisibility(VISIBLE);
        }
    }

    public void setEditHint(String hint) {
        if (mEtInput.getVisibility() == VISIBLE) {
            mEtInput.setHint(hint);
        } else {
            mEtPwInput.setHint(hint);
        }
    }

    public void setEditText(String text) {
        if (mEtInput.getVisibility() == VISIBLE) {
            mEtInput.setText(text);
        } else {
            mEtPwInput.setText(text);
        }
    }

    public void setEditHint(int hintId) {
        if (mEtInput.getVisibility() == VISIBLE) {
            mEtInput.setHint(hintId);
        } else {
            mEtPwInput.setHint(hintId);
        }
    }


    public void setEditInputType(int type) {
        if (mEtInput.getVisibility() == VISIBLE) {
            mEtInput.setInputType(type);
        } else {
            mEtPwInput.setInputType(type);
        }
    }

    private void setEditDigits(String digits) {
        // This changes only the plain field's key listener; the password field is not touched.
        mEtInput.setKeyListener(DigitsKeyListener.getInstance(digits));
    }


    public void isShowDeleteBtn(boolean isShow) {
        isShowDelete = isShow;

    }

    public void isShowDisableCb(boolean isShow) {
        isShowDisable = isShow;
        if (isShow)
            mCbDisable.setVisibility(VISIBLE);
        else
            mCbDisable.setVisibility(GONE);
    }

    public String getEditText() {
        // The value is trimmed, so "  ab " returns "ab". It reads the plain field even while that
        // field is hidden.
        return mEtInput.getText().toString().trim();
    }

    public String getPwEditText() {
        return mEtPwInput.getText().toString().trim();
    }

    /**
     * This affects only the password field; HideReturnsTransformationMethod shows the text in
     * readable form.
     */
    public void isPasswordType(boolean isPassword) {
        if (isPassword) {
            mEtPwInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mEtPwInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        // Clears whichever field is visible. The clear fires the shared watcher, which then hides
        // the delete button.
        if (v == mIBtnDelete) {
            if (mEtInput.getVisibility() == VISIBLE) {
                mEtInput.setText("");
            } else {
                mEtPwInput.setText("");
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Setting the same state again does not re-enter this listener, because CompoundButton
        // notifies only when the state changes.
        mCbDisable.setChecked(isChecked);
        if (isChecked) {
            // Checked reveals the password; unchecked masks it again.
            mEtPwInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEtPwInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
