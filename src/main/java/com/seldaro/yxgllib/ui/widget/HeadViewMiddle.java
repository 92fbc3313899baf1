/*
 * The same circular avatar with badge as the smaller head view, inflated from userhead_middle and
 * requesting 88 by 88 images for rewritten URLs. The constructor picks the shared circle options
 * or a fallback, and setHeadSize resizes the views and swaps the options for later loads. There
 * are two setHeadAndFlag overloads. The one taking a BaseFragment loads the image and badge but
 * installs no click handler. The one taking a Context loads the image and installs the click
 * handler, which is gated by the clickable flag at install time, but leaves the badge untouched.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldaro.common.Utils;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.talmeria.ksl.R;

import java.util.List;

/**
 * 用户头像View
 *
 */
public class HeadViewMiddle extends RelativeLayout {

    private static final int HEAD_WIDTH = 88;
    private static final int HEAD_HEIGHT = 88;
    private ImageView ivHead;
    private ImageView ivHeadFlag;
    private Context mContext;
    /**
     * Starts from the shared static option; the constructor builds a fallback only when it is
     * null.
     */
    private DisplayImageOptions mImageOption = ImageLoaderUtils.sCircleOption;
    private boolean clickable =  true;

    public HeadViewMiddle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.userhead_middle, this);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivHeadFlag = (ImageView) findViewById(R.id.ivHeadFlag);
        if(mImageOption == null) {
            mImageOption = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .showImageForEmptyUri(R.drawable.header_default_icon)
                    .showImageOnFail(R.drawable.header_default_icon)
                    .showImageOnLoading(R.drawable.header_default_icon)
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置最低配置为
                    .displayer(new RoundedBitmapDisplayer(Utils.dip2px(mContext, 34) / 2)).build(); // 设置成圆角图片)
        }
    }


    public ImageView getIvHead() {
        return ivHead;
    }

    public ImageView getIvHeadFlag() {
        return ivHeadFlag;
    }


    public void setIvHeadFlag(ImageView ivHeadFlag) {
        this.ivHeadFlag = ivHeadFlag;
    }

    public void setHeadSize(int sizeDip) {
        // Example at density 2: 45dp gives 90px, the parent gets 96px (90*48/45) and the badge
        // 36px (90*18/45).
        int size = CommonUtils.dip2px(mContext,sizeDip);
        ivHead.getLayoutParams().width = size;
        ivHead.getLayoutParams().height = size;
        // Only images loaded after this call use the new options.
        mImageOption = ImageLoaderUtils.getCircleOption(sizeDip);

        int sizeParent = size * 48 / 45;
        // Relies on ivHead having a parent in the inflated layout, whose params are edited in
        // place.
        ViewGroup.LayoutParams paramsParent = ((View)(ivHead.getParent())).getLayoutParams();
        paramsParent.width = sizeParent;
        paramsParent.height = sizeParent;

        int sizeFlag = size * 18/ 45;
        ivHeadFlag.getLayoutParams().width = sizeFlag;
        ivHeadFlag.getLayoutParams().height = sizeFlag;

    }


    public boolean getCanClickable(){
        return clickable;
    }

    public void setCanClick(boolean isClick){
        clickable =  isClick;
    }

    /**
     * With a null user this shows the default icon and hides the badge. With a non-empty portrait
     * URL it loads the image and sets the badge. With an empty URL it shows the default icon and
     * leaves the badge as it was. No click handler is set on any path.
     */
    public void setHeadAndFlag(final CSProto.UserDetail user, final BaseFragment baseFragment) {
        if (user == null) {
            ivHead.setImageResource(R.drawable.header_default_icon);
            ivHeadFlag.setVisibility(GONE);
        } else {
            String url = user.getProfile().getPortraitUrl();
            if (TextUtils.isEmpty(url)) {
                ivHead.setImageResource(R.drawable.header_default_icon);
            } else {
                String imageUrl = url;
                // URLs with this prefix that lack "imageView2" go through getTargetImagUrl at 88
                // by 88; all others are loaded unchanged.
                if(url.startsWith("http://img.avatarhost.example") && !url.contains("imageView2")){
                    imageUrl = CommonUtils.getTargetImagUrl(url,HEAD_WIDTH,HEAD_HEIGHT);
                }
                ImageLoader.getInstance().displayImage(imageUrl, ivHead, mImageOption);

                setHeadFlag(user);
            }

        }
    }

    /**
     * Sets the image and the click action but does not touch the badge; call setHeadFlag for that.
     */
    public void setHeadAndFlag(final CSProto.UserDetail user, final Context context) {
        if (user == null) {
            ivHead.setImageResource(R.drawable.header_default_icon);
            ivHeadFlag.setVisibility(GONE);
        } else {
            setHead(user.getProfile().getPortraitUrl());
            setOnClickEvent(user, context);
        }
    }

    public void setHeadFlag(CSProto.UserDetail user){
        // A result of -1 means the user is in no V group, so the badge is hidden.
        int res = getHeadGroupFlag(user);
        if (res != -1) {
            ivHeadFlag.setImageResource(res);
            ivHeadFlag.setVisibility(VISIBLE);
        } else ivHeadFlag.setVisibility(GONE);
    }

    private void setOnClickEvent(final CSProto.UserDetail user, final Context context){
        // clickable is read only here, so toggling it afterwards does not remove a listener that
        // is already installed.
        if (user != null&&getCanClickable()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // V-group users go to the public-number user center; all others open
                    // PlayerPageActivity with -1 and the user's two ids.
                    if (isAuthedUser(user)) {
                        IntentForwardUtils.gotoPublicNumberUserCenterActivity(context,user.getUid(), false);
                    } else {
                        PlayerPageActivity.active(context,-1,user.getYsxUid(),user.getUid());
                    }
                }
            });
        }
    }

    private boolean isAuthedUser(CSProto.UserDetail user){
        List<CSProto.eAdvancedGroup> groupList = user.getGroupsList();
        for(CSProto.eAdvancedGroup group :groupList){
            if(group == CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER){
                return true;
            }
        }
        return false;
    }

    private int getHeadGroupFlag(CSProto.UserDetail user) {
        int result = -1;
        if (user != null) {
            List<CSProto.eAdvancedGroup> userGroup = user.getGroupsList();
            if (userGroup != null && userGroup.size() != 0) {
                // Stops at the first V-group match; any other groups leave the result at -1.
                for (int i = 0, userGroupSize = userGroup.size(); i < userGroupSize; ++i) {
                    if (userGroup.get(i) == CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER) {
                        result = R.drawable.icon_usermark_v;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public void setHead(String url) {
        if (TextUtils.isEmpty(url)) {
            ivHead.setImageResource(R.drawable.header_default_icon);
        } else {
            String imageUrl = url;
            // Same URL rule as in the fragment overload: only URLs with this prefix that lack
            // "imageView2" are rewritten to 88 by 88.
            if(url.startsWith("http://img.avatarhost.example") && !url.contains("imageView2")){
                imageUrl = CommonUtils.getTargetImagUrl(url,HEAD_WIDTH,HEAD_HEIGHT);
            }
            ImageLoader.getInstance().displayImage(imageUrl, ivHead, mImageOption);
        }
    }

    public void setHeadImage(int resId) {
        ivHead.setImageResource(resId);
        // Clears any earlier click listener so a fixed resource image does nothing when tapped.
        setOnClickListener(null);
    }

}
