/*
 * A comment input bar shown inline or inside a dialog, in one of three modes: comment, reply or
 * save. Typing enables the commit button only for non-blank text and shows the remaining allowance
 * once it drops to 10 or less. Commit checks for blank text and the size limit before calling the
 * listener given to setOnClickListener. Each show method stores the mode, clears the box and the
 * cached comment, and labels the button from the mode.
 */
package com.ixsatro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.model.Comment;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.common.widget.CommentDialog;
import com.talmeria.ksl.R;

public class CommentLayout extends FrameLayout implements TextWatcher,
		View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Mode values kept in mType; they pick the button label and the hint, and decide what
	 * resetToPreviousState does.
	 */
	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_REPLY = 2;
	public static final int TYPE_SAVE = 3;

	private EditText mCommentEdit;
	private TextView mTipsTxt;
	private Button mCommentBtn;

	private int mType;

	private View.OnClickListener mOnClickListener;
	private Dialog mCommentDialog;
	private Comment cacheComment;
	/**
	 * maxLength minus the calcTextSize of the current text; it goes negative once the text is over
	 * the limit.
	 */
	private int currentEnableSize;
	/**
	 * Limit in StringUtils.calcTextSize units.
	 */
	private int maxLength = 280;

	public CommentLayout(Context context) {
		super(context);
		init();
	}

	public CommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.comment_layout, this,
				true);
		mCommentEdit = (EditText) findViewById(R.id.comment_edit);
		mTipsTxt = (TextView) findViewById(R.id.comment_tips);
		mCommentBtn = (Button) findViewById(R.id.comment_commit);
		mCommentBtn.setOnClickListener(this);
		mCommentEdit.addTextChangedListener(this);

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Send from the keyboard goes through the same checks as the commit button; true is
		// returned for every action, so the event is always consumed.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			onClick(mCommentBtn);
		}
		return true;
	}

	public CharSequence getText() {
		return mCommentEdit.getText();
	}

	public void setHint(String hint) {
		mCommentEdit.setHint(hint);
	}

	public void select() {
		mCommentEdit.requestFocus();
		Util.showKeyboard(getContext(), mCommentEdit);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// A disabled button means the text is blank. Callers re-enable the button after clearing
		// the box, so the trimmed text is checked as well.
		if (!mCommentBtn.isEnabled()
				|| mCommentEdit.getText().toString().trim().length() == 0) {
			ToastUtil.showToast(getContext().getApplicationContext(),
					R.string.comment_can_not_be_empty, Toast.LENGTH_SHORT);
		} else if (StringUtils.calcTextSize(mCommentEdit.getText().toString()
				.trim()) > maxLength) {
			ToastUtil.showToast(getContext().getApplicationContext(),
					R.string.comment_more_then_280_char, Toast.LENGTH_SHORT);
		} else if (mOnClickListener != null) {
			mOnClickListener.onClick(this);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the trimmed length, so text of only spaces keeps the button disabled.
        if (s.toString().trim().length() == 0) {
            mCommentBtn.setEnabled(false);
        } else {
            mCommentBtn.setEnabled(true);
        }
		// Measures the untrimmed text, so surrounding spaces count here but not in the check in
		// onClick.
		int size = StringUtils.calcTextSize(s);
		currentEnableSize = maxLength - size;
		// A size of 275 shows "5", 285 shows "-5", and 200 shows nothing.
		if (currentEnableSize <= 10) {
			mTipsTxt.setText(String.valueOf(currentEnableSize));
		} else {
			mTipsTxt.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void showCommentLayout(int type) {
		mType = type;
		// clear runs after mType is set, so the hint follows the new mode.
		clear();
		mCommentBtn.setText(getText(type));
		setVisibility(VISIBLE);
	}

	public void hideCommentLayout() {
		setVisibility(GONE);
	}

	public void showCommentDialog(int type) {
		mType = type;
		clear();
		mCommentBtn.setText(getText(type));
		CommentDialog myDialog = new CommentDialog();
		// A new dialog is created on each call and receives this layout; the previous reference is
		// replaced.
		mCommentDialog = myDialog.createDialog(getContext(), this);
		mCommentDialog.show();
	}

	public void showCommentDialogInputVisible(int type) {
		// Here clear runs before mType changes, so the hint comes from the mode set by the
		// previous call.
		clear();
		mType = type;
		mCommentBtn.setText(getText(type));
		CommentDialog myDialog = new CommentDialog();
		mCommentDialog = myDialog.createDialog(getContext(), this,
				R.style.reply_comment_dialog_inputVisible);
		mCommentDialog.show();
	}

	/**
	 * An unknown type yields an empty label.
	 */
	private String getText(int type) {
		String commitText = "";
		Resources res = getResources();
		if (type == TYPE_COMMENT) {
			commitText = res.getString(R.string.comment_commit);
		} else if (type == TYPE_REPLY) {
			commitText = res.getString(R.string.reply_commit);
		} else if (type == TYPE_SAVE) {
			commitText = res.getString(R.string.save_commit);
		}
		return commitText;
	}

	public void hideCommentDialog() {
		// Does nothing when no dialog has been created or it is already closed.
		if (mCommentDialog != null && mCommentDialog.isShowing()) {
			mCommentDialog.dismiss();
		}
	}

	public void cacheComment(Comment comment) {
		this.cacheComment = comment;
	}

	public Comment getCacheComment() {
		return cacheComment;
	}

	public void clear() {
		// Also drops the cached comment, so cacheComment must be called after any show method for
		// the value to survive.
		cacheComment = null;
		mCommentEdit.setText("");
		// An unknown mode, such as 0 before any show call, leaves the current hint unchanged.
		if (mType == TYPE_SAVE) {
			mCommentEdit.setHint("修改良师公告");
		} else if (mType == TYPE_REPLY) {
			mCommentEdit.setHint("吐槽一下吧~");
		} else if (mType == TYPE_COMMENT) {
			mCommentEdit.setHint("吐槽一下吧~");
		}
	}

	public void resetToPreviousState() {
		// Reply falls back to comment mode with a cleared box and the comment label; save only
		// clears the box; comment mode is left as it is.
		if (mType == TYPE_REPLY) {
			clear();
			mCommentBtn.setText(R.string.comment_commit);
			mType = TYPE_COMMENT;
		} else if (mType == TYPE_COMMENT) {
		} else if (mType == TYPE_SAVE) {
			clear();
		}
	}

	public void setCommentBtnEnabled(boolean enabled) {
		// Callers re-enable the button this way after clearing the box; onClick still rejects
		// blank text.
		mCommentBtn.setEnabled(enabled);
	}

	public EditText getCommentEdit() {
		return mCommentEdit;
	}
}
