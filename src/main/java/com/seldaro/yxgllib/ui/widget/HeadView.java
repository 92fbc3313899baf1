/*
 * A circular user avatar with a small badge overlay. The constructor inflates userhead and takes
 * the shared circle image options, or builds a fallback if those are null. setHead loads a URL
 * through Universal Image Loader into ivHead. setHeadAndFlag sets the image and a click handler,
 * and setHeadFlag shows the badge for users in the V group. setHeadSize resizes the views and
 * swaps the image options, so it should run before setHead for the new options to apply.
 * setCanClick must run before setHeadAndFlag, because the flag is read only when the listener is
 * installed.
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
public class HeadView extends RelativeLayout {

    private static final int HEAD_WIDTH = 60;
    private static final int HEAD_HEIGHT = 60;
    private ImageView ivHead;
    private ImageView ivHeadFlag;
    private Context mContext;
    /**
     * Taken from a static shared option; the constructor builds its own only when this is null.
     */
    private DisplayImageOptions mImageOption = ImageLoaderUtils.sCircleOption;
    private boolean clickable =  true;

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.userhead, this);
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

    /**
     * @param sizeDip 图片的宽度，高度一致，目标比例为45:48
     */
    public void setHeadSize(int sizeDip) {
        // Example at density 2: 45dp gives 90px, the parent becomes 90*48/45 = 96px and the badge
        // 90*18/45 = 36px, all by integer division.
        int size = CommonUtils.dip2px(mContext,sizeDip);
        ivHead.getLayoutParams().width = size;
        ivHead.getLayoutParams().height = size;
        // Affects only loads started after this call; an image already shown keeps its old
        // options.
        mImageOption = ImageLoaderUtils.getCircleOption(sizeDip);

        int sizeParent = size * 48 / 45;
        // Casts the parent of ivHead to View and edits its params in place; this relies on ivHead
        // having a parent from the inflated layout.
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
     * A null user resets to the default icon and hides the badge. A non-null user sets only the
     * image and click handler and leaves the badge as it was, so setHeadFlag has to be called
     * separately.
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

    private void setOnClickEvent(final CSProto.UserDetail user, final Context context){
        // The clickable flag is checked only here; calling setCanClick(false) later does not
        // remove a listener that is already set.
        if (user != null&&getCanClickable()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users in the V group open the public-number user center; all others open
                    // PlayerPageActivity with -1 and both of the user's ids.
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

    public void setHead(String url) {
        if (TextUtils.isEmpty(url)) {
            ivHead.setImageResource(R.drawable.header_default_icon);
        } else {
            String imageUrl = url;
            // Only URLs with this prefix that do not already contain "imageView2" are passed to
            // getTargetImagUrl with 60 by 60; all other URLs load unchanged.
            if(url.startsWith("http://img.avatarhost.example") && !url.contains("imageView2")){
                imageUrl = CommonUtils.getTargetImagUrl(url,HEAD_WIDTH,HEAD_HEIGHT);
            }
            ImageLoader.getInstance().displayImage(imageUrl, ivHead, mImageOption);
        }
    }

    public void setHeadImage(int resId) {
        ivHead.setImageResource(resId);
        // A fixed resource image gets no click action, so any listener set earlier is cleared.
        setOnClickListener(null);
    }

    public void setHeadFlag(CSProto.UserDetail user){
        int res = getHeadGroupFlag(user);
        if (res != -1) {
            ivHeadFlag.setImageResource(res);
            ivHeadFlag.setVisibility(VISIBLE);
        } else ivHeadFlag.setVisibility(GONE);
    }

    private int getHeadGroupFlag(CSProto.UserDetail user) {
        // -1 means no badge, and setHeadFlag then hides the flag view; the first V group match
        // picks the V mark drawable.
        int result = -1;
        if (user != null) {
            List<CSProto.eAdvancedGroup> userGroup = user.getGroupsList();
            if (userGroup != null && userGroup.size() != 0) {
                int userGroupSize = userGroup.size();
                for (int i = 0; i < userGroupSize; ++i) {
                    if (userGroup.get(i) == CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER) {
                        result = R.drawable.icon_usermark_v;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
