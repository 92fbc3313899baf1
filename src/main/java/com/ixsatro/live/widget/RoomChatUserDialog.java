/*
 * Shows a chat user's avatar, nickname and sex icon, with links to that user's page. Depending on
 * the viewer's role, it also offers actions to mute the user or make them an admin. The caller
 * sets the user, the viewer's anchor and admin flags, and then the target's affiliation, which
 * decides which actions and dividers are visible. Action taps are forwarded to the
 * OnAuthorityChange listener along with the operate flag. Each handled tap closes the dialog.
 */
package com.ixsatro.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.ds.xmpp.extend.node.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.talmeria.ksl.R;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class RoomChatUserDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = RoomChatUserDialog.class.getSimpleName();

    /**
     * Passed to the listener with each action. It is only ever assigned, to true, in
     * setAffiliation for targets with no affiliation.
     */
    private boolean operate;
    private TextView mTvNick;
    private ImageView mIvUserIcon;
    private TextView mTvGag;
    private ImageView mCloseBtn;
    private Context mContext;
    /**
     * 0 means no user page can be opened, because both page links check uid > 0.
     */
    private int uid;
    private TextView mTvEnterPage;

    private TextView mTvSetAdmin;

    private OnAuthorityChange mOnAuthorityChange;
    private View mDividerLine1;
    private View mDividerLine2;

    private boolean mIsAdmin;
    private boolean mIsAnchor;

    public RoomChatUserDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.chat_user_info);
        mTvGag = (TextView) findViewById(R.id.tv_gag);
        mCloseBtn = (ImageView) findViewById(R.id.closebtn);
        mIvUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
        mTvNick = (TextView) findViewById(R.id.tv_nick);
        mTvEnterPage = (TextView) findViewById(R.id.tv_enter_page);
        mTvSetAdmin = (TextView) findViewById(R.id.tv_set_admin);
        mDividerLine1 = findViewById(R.id.divider_line1);
        mDividerLine2 = findViewById(R.id.divider_line2);
        mTvGag.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mTvEnterPage.setOnClickListener(this);
        mTvSetAdmin.setOnClickListener(this);
        mIvUserIcon.setOnClickListener(this);
    }

    public void setUser(User user) {
        if (user == null) {
            // A null user clears the avatar, nickname and icon and sets uid to 0, so the page
            // links do nothing.
            uid = 0;
            mIvUserIcon.setImageResource(R.drawable.header_default_icon);
            mTvNick.setText("");
            mTvNick.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            uid = StringUtils.toInt(user.getUid());
            ImageUtils.getImageLoader().displayImage(
                    user.getHeadimg(),
                    mIvUserIcon,
                    ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext,
                            37)));
            mTvNick.setText(user.getNick());
            int i = R.drawable.boy_icon;
            // A parsed sex value of 0 picks the girl icon; any other value picks the boy icon,
            // drawn to the right of the nickname.
            if (StringUtils.toInt(user.getSex()) == 0)
                i = R.drawable.girl_icon;
            mTvNick.setCompoundDrawablesWithIntrinsicBounds(0, 0, i, 0);
        }
    }
    
    public void setIsAnchor(boolean isAnchor){
    	mIsAnchor = isAnchor;
    }
    
    public void setIsAdmin(boolean isAdmin){
    	mIsAdmin = isAdmin;
    }
    
    /**
     * Reads mIsAnchor and mIsAdmin, so setIsAnchor and setIsAdmin must be called first. For a
     * target whose affiliation is none, only the anchor sees set-admin, while the anchor or an
     * admin sees mute; an admin viewer, for example, gets mute but not set-admin. Any other
     * affiliation, including null, hides both actions and their dividers.
     */
    public void setAffiliation(Affiliation curAffiliation){
    	if(curAffiliation == Affiliation.none){
    		if(mIsAnchor){
    			mTvSetAdmin.setVisibility(View.VISIBLE);
    			mDividerLine2.setVisibility(View.VISIBLE);
    		}else{
    			mTvSetAdmin.setVisibility(View.GONE);
    			mDividerLine2.setVisibility(View.GONE);
    		}
    		if(mIsAdmin || mIsAnchor){
        		mTvGag.setVisibility(View.VISIBLE);
        		mDividerLine1.setVisibility(View.VISIBLE);
        	}else{
        		mTvGag.setVisibility(View.GONE);
        		mDividerLine1.setVisibility(View.GONE);
        	}
    		operate = true;
    	}else{
    		mTvGag.setVisibility(View.GONE);
    		mDividerLine1.setVisibility(View.GONE);
    		mTvSetAdmin.setVisibility(View.GONE);
    		mDividerLine2.setVisibility(View.GONE);
    	}
    }
    

    @Override
    public void onClick(View v) {
        // The listener must be set with setOnAuthorityChange before mute or set-admin can be
        // tapped, because it is called here without a null check.
        if (mTvGag == v) {
            //操作类型
            mOnAuthorityChange.setGag(operate);
            dismiss();
        }  else if (mCloseBtn == v) {
            dismiss();
        } else if (mTvEnterPage == v) {
            dismiss();
            // The enter-page text and the avatar both close the dialog and open the same user
            // page.
            if (uid > 0)
                PlayerPageActivity.active(mContext, uid);
        } else if (mTvSetAdmin == v) {
            //操作类型
            mOnAuthorityChange.setAdming(operate);
            dismiss();
        }else if (mIvUserIcon == v) {
            dismiss();
            if (uid > 0)
                PlayerPageActivity.active(mContext, uid);
        }
    }
    
    public void setOnAuthorityChange(OnAuthorityChange listener){
    	this.mOnAuthorityChange = listener;
    }
    
    public interface OnAuthorityChange{
        void setGag(boolean operate);
    	void setAdming(boolean operate);
    }
}
