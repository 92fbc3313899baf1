/*
 * Shows one user row inflated from getLayout, which subclasses can override. It binds the avatar,
 * nickname, sex icon, signature, date and level view through bindValue overloads that all end in
 * the seven-argument one. Level, name color, style and the playmate, dynamic and hidden-arrow
 * flags are read only while binding, so their setters must be called before bindValue. Clicks on
 * the row, the follow button and the pull arrow all meet in onClick. Depending on the view, it
 * opens a live or player page, checks login before calling the follow listener, or forwards to the
 * dialog listener.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;

public class UserItemView extends LinearLayout implements View.OnClickListener {
    private ImageView headImg;
    private TextView nickNameTv;
    private TextView userSignTv;
    private ImageView sex_img;
    private ImageView new_icon;
    protected WithFousButton with_fous_bt;
    private DisplayImageOptions hearImageOptions;
    private ImageView pull_img;
    private TextView fans_upvideo_count_Tv;
    /**
     * Read by the time variant of bindValue: when false, the user's own row hides the pull arrow.
     */
    private boolean mIsDynamic;
    private TextView datetimeTv;
    private ImageView iv_reply;
    /**
     * Set by bindValue and compared with the logged-in user's uid to detect the user's own row.
     */
    private int mUserId;
    /**
     * Taken from the application context and used to read the currently logged-in user.
     */
    private Controller mController;

    /**
     * When false, setFocusState always hides the follow button.
     */
    private boolean mFocusStateEnable = true;

    /**
     * Parsed as a number when the row is clicked. A positive value opens the live page.
     */
    private String mAnchorId;
    private OnClickListener mWithFousClickListener;
    private boolean isHide;
    private OnClickListener mDialogClickListener;
    private Context mContext;
    private TextView tv_live;
    private boolean mIsPlaymate;
    private IntegralLevelView mIntegralLevelView;
    private String mUserLevel;
    private String mNameColor;
    private String mStyle;
    private ImageView top;

    public UserItemView(Context context) {
        super(context);
        init();
    }

    public UserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserItemView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mContext = getContext();
        mController = Controller.getInstance(mContext.getApplicationContext());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View container = inflater.inflate(getLayout(), this, true);
        // Avatar display options are sized from the head_img_height_width dimension, truncated to
        // whole pixels.
        hearImageOptions = ImageUtils
                .getHeaderImgOptions((int) getResources().getDimension(
                        R.dimen.head_img_height_width));
        top = (ImageView) container.findViewById(R.id.top);
        headImg = (ImageView) container.findViewById(R.id.headImg);
        mIntegralLevelView=(IntegralLevelView)container.findViewById(R.id.view_level);
        nickNameTv = (TextView) container.findViewById(R.id.nickNameTv);
        sex_img = (ImageView) container.findViewById(R.id.sex_img);
        new_icon = (ImageView) container.findViewById(R.id.new_icon);
        userSignTv = (TextView) container.findViewById(R.id.user_sign_Tv);
        pull_img = (ImageView) container.findViewById(R.id.ib_pull);
        with_fous_bt = (WithFousButton) container
                .findViewById(R.id.with_fous_bt);
        with_fous_bt.setOnClickListener(this);
        pull_img.setOnClickListener(this);
        fans_upvideo_count_Tv = (TextView) container.findViewById(R.id.fans_upvideo_count_Tv);
        datetimeTv = (TextView) container.findViewById(R.id.datetimeTv);
        iv_reply = (ImageView) container.findViewById(R.id.iv_reply);
        tv_live = (TextView) container.findViewById(R.id.tv_live);
        // The row's own click also goes to onClick, where it is recognized by v == this.
        setOnClickListener(this);
    }

    public void setHeadImgOnClickListener(OnClickListener listener) {
        headImg.setOnClickListener(listener);
    }

    public void setNickNameOnClickListener(OnClickListener listener) {
        nickNameTv.setOnClickListener(listener);
    }


    /**
     * 设置顶部标注
     */
    public void setTopTip(int position) {
        // Positions 0, 1 and 2 get the first, second and third badge. Any other position, such as
        // 3 or -1, hides the badge.
        if (position == 0) {
            top.setImageResource(R.drawable.top1);
            top.setVisibility(VISIBLE);
        } else if (position == 1) {
            top.setImageResource(R.drawable.top2);
            top.setVisibility(VISIBLE);
        } else if (position == 2) {
            top.setImageResource(R.drawable.top3);
            top.setVisibility(VISIBLE);
        }else{
            top.setVisibility(GONE);
        }
    }

    /**
     * A subclass layout must still contain every id that init looks up.
     */
    protected int getLayout() {
        return R.layout.user_info_layout;
    }

    /**
     * Time variant: hides the follow button and signature, then decides the pull arrow. Example:
     * logged-in uid 42, userId 42, not playmate, not hidden, dynamic true. None of the own-row
     * branches match, so the arrow is shown.
     */
    public void bindValue(int userId, String anchor_id, String img_url,
                          String nick_name, int sex, long time) {
        mIntegralLevelView.setData(getUserLevel(),getNameColor());
        with_fous_bt.setVisibility(View.GONE);
        // The full bind runs first so that mUserId holds the new id before the comparisons below.
        bindValue(userId, anchor_id, img_url, nick_name, sex, "",time);
        userSignTv.setVisibility(View.GONE);
        User user = mController.getUser();
        if (user == null) {
            pull_img.setVisibility(View.VISIBLE);
        } else if (user.getUid() == mUserId && (mIsPlaymate || isHide)) {
            with_fous_bt.setVisibility(View.GONE);
            pull_img.setVisibility(View.GONE);
        }else if(user.getUid() == mUserId && !mIsDynamic){
            with_fous_bt.setVisibility(View.GONE);
            pull_img.setVisibility(View.GONE);
        } else {
            pull_img.setVisibility(View.VISIBLE);
        }
        with_fous_bt.setPullImageViewState(0);
    }

    /**
     * Count variant: gives the level view a 6dp left margin, binds with no time so the date stays
     * hidden, and shows the fan and upload counts.
     */
    public void bindValue(int userId, String anchor_id, String img_url,
                          String nick_name, int sex, String sign, long fansCount, long upVideoCount) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin=AndroidUtils.dip2px(mContext, 6);
        mIntegralLevelView.setLayoutParams(lp);
        mIntegralLevelView.setData(getUserLevel(),getNameColor(),getStyle(),true,"0");
        bindValue(userId, anchor_id, img_url, nick_name, sex, sign);
        datetimeTv.setVisibility(GONE);
        fans_upvideo_count_Tv.setVisibility(View.VISIBLE);
        // Both counts are shortened by StringUtils.getShortString and joined on one line after the
        // 粉丝 and 上传视频 labels.
        fans_upvideo_count_Tv.setText("粉丝 " + StringUtils.getShortString(mContext, fansCount) + "   上传视频 " + StringUtils.getShortString(mContext, upVideoCount));
    }

    public void bindValue(int userId, String anchor_id, String img_url,
                          String nick_name, int sex, String sign) {
        // A time of 0 makes the full bind hide the date.
        bindValue(userId, anchor_id, img_url, nick_name, sex, sign, 0);
    }

    public void bindValue(int userId, String anchor_id, String img_url,
                          String nick_name, int sex, String sign, long time) {
        mUserId = userId;
        mAnchorId = anchor_id;
        ImageUtils.getImageLoader().displayImage(img_url, headImg,
                hearImageOptions);
        // The nickname passes through Util.urlDecode before display.
        nickNameTv.setText(Util.urlDecode(nick_name));
        // The sex value is used as the drawable level, so the sex icon shows the level-list entry
        // matching it.
        sex_img.setImageLevel(sex);
        userSignTv.setText(StringUtils.getUserSignature(mContext, sign));
        // Only a positive time shows a date. The 0 passed by the shorter overloads hides it.
        if (time > 0) {
            datetimeTv.setVisibility(VISIBLE);
            datetimeTv.setText(StringUtils.getDateString(time));
        } else {
            datetimeTv.setVisibility(GONE);
        }
    }

    public void setFocusState(int state) {
        // Example: state 1 with the follow button enabled shows the button in state 1, unless the
        // bound user is the logged-in user. State 0 always hides it.
        if (state > 0 && mFocusStateEnable) {
            User user = mController.getUser();
            if (user != null && user.getUid() == mUserId) {
                with_fous_bt.setVisibility(GONE);
            } else {
                with_fous_bt.setVisibility(View.VISIBLE);
                with_fous_bt.changeState(state);
            }
        } else {
            with_fous_bt.setVisibility(GONE);
        }
    }

    public void setFocusStateEnable(boolean focusStateEnable) {
        mFocusStateEnable = focusStateEnable;
    }

    public void setFoucsBtn(int res_id) {
        with_fous_bt.setImageResource(res_id);
    }

    public void setFocusState(int ower, int state) {
        // When the owner is the bound user, the button is hidden without looking at state or
        // login.
        if (mUserId == ower) {
            with_fous_bt.setVisibility(GONE);
        } else {
            setFocusState(state);
        }
    }

    public void setNewUser(boolean isNew) {
        if (isNew) {
            new_icon.setVisibility(View.VISIBLE);
        } else {
            new_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            // Integer.valueOf throws on null or non-numeric text, and the empty catch leaves
            // anchorId at 0. Example: "123" opens the live page for 123, while "abc" or "0" falls
            // through to the player page.
            int anchorId = 0;
            try {
                anchorId = Integer.valueOf(mAnchorId);
            } catch (Exception e) {
            }
            if (anchorId > 0) {
                LiveVideoActivity.active(mContext, anchorId, 0);
            } else {
                // Passes StringUtils.toInt of the same anchor string together with the bound user
                // id.
                PlayerPageActivity.active(mContext, StringUtils.toInt(mAnchorId), mUserId);
            }
        } else if (v == with_fous_bt) {
            // The follow listener runs only when a user is logged in. Otherwise checkUserLogin has
            // already opened the login screen.
            User user = checkUserLogin();
            if (user != null) {
                if (mWithFousClickListener != null) mWithFousClickListener.onClick(v);
            }
        } else if (v == pull_img) {
            if (mDialogClickListener != null) mDialogClickListener.onClick(v);
        }
    }

    public void focusPerformClick() {
        // Goes through onClick, so the same login check applies as for a real tap.
        with_fous_bt.performClick();
    }

    /**
     * Returns null when no user is logged in, after starting LoginActivity and showing the
     * not-logged-in toast, so callers must check the result.
     */
    protected User checkUserLogin() {
        User user = mController.getUser();
        if (user == null) {
            LoginActivity.active(mContext);
            ToastUtil.showToast(mContext.getApplicationContext(), mContext.getText(
                    R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }

    public void setListDivierVisibility(int visibility) {
    }

    public void setWithFousClickListener(OnClickListener withFousClickListener) {
        mWithFousClickListener = withFousClickListener;
    }

    public void setDialogClickListener(OnClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    public void setHidePullImageView(boolean hide) {
        // Only stored here; the time variant of bindValue reads it.
        isHide = hide;

    }

    public void setUserSignTvHide(boolean b) {
        // True makes the signature visible and false hides it.
        if (b) {
            userSignTv.setVisibility(VISIBLE);
        } else {
            userSignTv.setVisibility(GONE);
        }
    }

    public void isPlaymate(boolean isPlaymate) {
        mIsPlaymate = isPlaymate;
    }

    public void isDynamic(boolean isDynamic) {
        mIsDynamic = isDynamic;
    }

    public void setPullImgVisibility(int visibility) {
        pull_img.setVisibility(visibility);
    }

    public void setTvReplyVisibility(int visibility) {
        iv_reply.setVisibility(visibility);
    }

    public void setTvLiveVisibility(int visibility) {
        tv_live.setVisibility(visibility);
    }

    public void setWithFousVisibility(int visibility) {
        with_fous_bt.setVisibility(visibility);
    }

    public void setTvReplyCliecked(OnClickListener onClickListener) {
        iv_reply.setOnClickListener(onClickListener);
    }

    public void setUserSignTvMoreLine(){
        // Lets the signature wrap onto more than one line.
        userSignTv.setSingleLine(false);
    }

    public void setUserLevel(String user_level) {
        mUserLevel = user_level;
    }

    public String getUserLevel() {
        return mUserLevel;
    }

    public void setNameColor(String name_color) {
        mNameColor = name_color;
    }

    public String getNameColor() {
        return mNameColor;
    }

    /**
     * Read only by the count variant of bindValue.
     */
    public void setStyle(String style) {
        mStyle = style;
    }

    public String getStyle() {
        return mStyle;
    }
}
