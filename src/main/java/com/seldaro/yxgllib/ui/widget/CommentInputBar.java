/*
 * Comment bar for a post that switches between two states. One is an option row with support,
 * comment and share counts and a prompt; the other is a real text input with a send button.
 * Tapping the prompt opens the input and the soft keyboard only when the login manager reports
 * status 2; otherwise the listener's onClickNeedLogin is called. Every click forwards to the
 * OnCommentListener set through setOnCommntInputBarListenter and does nothing while none is set.
 * The shown counts are kept in mSupportCount and mCommentCount, seeded by setNum and raised by one
 * by the update methods.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmeria.ksl.R;

public class CommentInputBar extends LinearLayout {
    private TextView mSendBtn;
    private EditText mCommentContent;

    /* 标签栏 */
    private View mRealInputlayout, mOptionLayout, mSupportLayout, mCommmentLayout, mSharelayout;
    private TextView mCommentTips;
    //支持数量和评论数量
    private TextView mSupportNum, mCommentNum;
    private ImageView mIvSupport;

    private ImageView mSelectPic, mSendSelectionPic;

    /**
     * These are the numbers behind the "/n" labels. The update methods pre-increment them, so they
     * start from the values given to setNum, or from zero if setNum was never called.
     */
    private int mSupportCount, mCommentCount;

    private OnCommentListener mListener;

    public CommentInputBar(Context context) {
        super(context);
        init();
    }

    public CommentInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Used to force the soft keyboard open on the text field when the input is shown.
     */
    private InputMethodManager mImManager;
    private LayoutInflater mInflater;

    /**
     * The bar layout is inflated into this view before initView looks up its children; both
     * constructors run this.
     */
    private void init() {
        mImManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.inputbar_comment, this);
        initView();
    }

    /**
     * True shows the disabled support icon and false shows the enabled one. Only the image
     * changes; whether the row takes taps is controlled by setSupported.
     */
    public void setSupportBtnEable(boolean saceSupport) {
        if (saceSupport) {
            mIvSupport.setImageResource(R.drawable.article_header_support_disable);
        } else {
            mIvSupport.setImageResource(R.drawable.article_header_support_enable);
        }
    }

    public void hideShareImage(boolean isHide) {
        if (isHide) {
            mSharelayout.setVisibility(View.GONE);
        } else {
            mSharelayout.setVisibility(View.VISIBLE);
        }
    }

    public void avoidDuplicateSubmit() {
        Utils.avoidDuplicateSubmit(mSendBtn);
    }

    public void setSelectImageEable(boolean isEnable) {
        if (isEnable) {
            mSelectPic.setVisibility(View.GONE);
            mSendSelectionPic.setVisibility(View.VISIBLE);
        } else {
            mSelectPic.setVisibility(View.GONE);
            mSendSelectionPic.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mRealInputlayout = findViewById(R.id.realinputlayout);
        mSendBtn = (TextView) findViewById(R.id.send);
        mCommentContent = (EditText) findViewById(R.id.inputcomment);

        mOptionLayout = findViewById(R.id.option_layout);
        mCommentTips = (TextView) findViewById(R.id.etComment);

        mSupportLayout = findViewById(R.id.lin_support);
        mSupportNum = (TextView) findViewById(R.id.ivSupportNum);
        mIvSupport = (ImageView) findViewById(R.id.ivSupport);
        mCommmentLayout = findViewById(R.id.lin_comment);
        mCommentNum = (TextView) findViewById(R.id.ivCommentNum);
        mSharelayout = findViewById(R.id.lin_share);

        mSendSelectionPic = (ImageView) findViewById(R.id.ivPictureUp);
        mSelectPic = (ImageView) findViewById(R.id.ivPicture);

        // The keyboard is hidden before the raw text is handed over. The field is not cleared
        // here; callers use clearCommentText for that.
        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    Utils.hideSoftKeyBoard(mCommentContent);
                    mListener.onSendBtnClick(mCommentContent.getText().toString());
                }
            }
        });

        mSupportLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSupportBtnClick();
                }
            }
        });

        mCommmentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCommentBtnClick();
                }
            }
        });

        mSharelayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShareBtnClick();
                }
            }
        });

        // Opening the input requires login. When the user isn't logged in, the caller is asked to
        // handle login and the bar stays in the option state.
        mCommentTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 means logged in
                if (AppEngine.getInstance().getLoginInfoManager().getLoginStatus() != 2) {
                    if (mListener != null) {
                        mListener.onClickNeedLogin();
                    }
                    return;
                }
                showOrHideRealLayout(true);
                mImManager.showSoftInput(mCommentContent, InputMethodManager.SHOW_FORCED);
            }
        });

        // Both picture views report the same callback, so the caller doesn't need to know which of
        // the two is visible.
        mSelectPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectImageClick();
                }
            }
        });

        mSendSelectionPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectImageClick();
                }
            }
        });
    }

    /**
     * Restores a saved draft by opening the input without forcing the keyboard. An empty or null
     * draft leaves the bar and the field untouched.
     */
    public void setCommentDraft(String content) {
        if (!TextUtils.isEmpty(content)) {
            showOrHideRealLayout(true, false);
            mCommentContent.setText(content);
        }
    }

    public String getCommentContent() {
        return mCommentContent.getText().toString();
    }

    /**
     * The chosen picture is loaded into both picture views, so it shows whichever one is visible;
     * resetSelectImageState puts the placeholder back in both.
     */
    public void setSelectionImage(String path) {
        ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(path), mSelectPic,
                ImageLoaderUtils.sNormalOption);
        ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(path), mSendSelectionPic,
                ImageLoaderUtils.sNormalOption);
    }

    public void resetSelectImageState() {
        mSelectPic.setImageResource(R.drawable.publish_select_picture);
        mSendSelectionPic.setImageResource(R.drawable.publish_select_picture);
    }

    public static interface OnCommentListener {
        public void onSelectImageClick();

        public void onSendBtnClick(String content);

        public void onShareBtnClick();

        public void onSupportBtnClick();

        public void onCommentBtnClick();

        public void onClickNeedLogin();
    }

    /**
     * Labels are written as "/" followed by the number: setNum(12, 3) shows "/12" and "/3".
     */
    public void setNum(int supportNum, int commentNum) {
        mSupportCount = supportNum;
        mCommentCount = commentNum;

        mSupportNum.setText("/" + String.valueOf(supportNum));
        mCommentNum.setText("/" + String.valueOf(commentNum));
    }

    public void setOnCommntInputBarListenter(OnCommentListener listener) {
        mListener = listener;
    }

    public void setInputHint(String content) {
        mCommentContent.setHint(content);
    }

    public void clearCommentText() {
        mCommentContent.setText("");
    }

    public void hideSoftKeyBoard(boolean isHide) {
        if (isHide)
            Utils.hideSoftKeyBoard(mCommentContent);
    }

    /**
     * Opening through this overload also forces the soft keyboard.
     */
    public void showOrHideRealLayout(boolean isShow) {
        showOrHideRealLayout(isShow, true);
    }

    /**
     * Opening shows the input, hides the option row and moves focus to the text field, and the
     * keyboard is forced only when isImmShow is true. Closing swaps the two views back but leaves
     * the keyboard alone; hideSoftKeyBoard(true) handles that.
     */
    public void showOrHideRealLayout(boolean isShow, boolean isImmShow) {
        if (isShow) {
            mRealInputlayout.setVisibility(View.VISIBLE);
            mOptionLayout.setVisibility(View.GONE);
            mCommentContent.requestFocus();
            if (isImmShow)
                mImManager.showSoftInput(mCommentContent, InputMethodManager.SHOW_FORCED);
        } else {
            mRealInputlayout.setVisibility(View.GONE);
            mOptionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After setNum(12, 3), one call shows "/13" and the next shows "/14", because the stored count
     * keeps rising.
     */
    public void updateSupportNum() {
        mSupportNum.setText("/" + String.valueOf(++mSupportCount));
    }

    public void updateCommentNum() {
        mCommentNum.setText("/" + String.valueOf(++mCommentCount));
    }

    /**
     * A supported post disables the support row, so its click listener stops firing; the icon is
     * changed separately through setSupportBtnEable.
     */
    public void setSupported(boolean isSupported) {
        mSupportLayout.setEnabled(!isSupported);
    }
}
