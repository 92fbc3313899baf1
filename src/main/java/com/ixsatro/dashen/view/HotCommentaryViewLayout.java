/*
 * Shows one commentary item from the hot_commetray_item layout: an icon loaded by the image
 * loader, a shortened name and an anchor marker. initView builds the icon options for 26 dp and
 * finds the views, and callers then set the name, the icon URL or resource, and the marker.
 * setIsPlayer(false) swaps the options to the original style and sets a fixed label.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.talmeria.ksl.R;

public class HotCommentaryViewLayout extends LinearLayout {

    private DisplayImageOptions mOptions;

    private ImageView mIconImageView;

    private TextView mHotNameTextView;

    private ImageView iv_anchor;

    private Context mContext;

    private boolean isPlayer = true;

    public HotCommentaryViewLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.mContext = context;
        initView();
    }

    /**
     * The two-argument constructor already runs initView, so this one only delegates.
     */
    public HotCommentaryViewLayout(Context context) {
        this(context, null);
        mContext = context;
    }

    private void initView() {

        // Options are made before inflating; setImageUrl uses them until setIsPlayer(false)
        // replaces them.
        mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 26));
        LayoutInflater.from(getContext()).inflate(R.layout.hot_commetray_item,
                this, true);
        mIconImageView = (ImageView) findViewById(R.id.hot_commentray_image);
        mHotNameTextView = (TextView) findViewById(R.id.hot_commentray_name);
        iv_anchor = (ImageView) findViewById(R.id.iv_anchor);
    }

    public void setIsPlayer(boolean isPlayer) {

        // Only false changes anything; true leaves the current icon options and name as they are.
        if (!(isPlayer)) {
            mOptions = ImageUtils.getOriginalImgOptions(AndroidUtils.dip2px(
                    mContext, 26));
            ImageUtils.getImageLoader().displayImage("", mIconImageView, mOptions);
            mHotNameTextView.setText(R.string.original);
        }
    }

    /**
     * Only the value 1 shows the marker; any other value removes it with GONE so it takes no
     * space.
     */
    public void setAnchorIcon(int anchor) {
        if (anchor == 1) {
            iv_anchor.setVisibility(View.VISIBLE);
        } else {
            iv_anchor.setVisibility(View.GONE);
        }
    }

    /**
     * Names longer than four characters keep the first three plus "...", e.g. "abcdef" becomes
     * "abc...", while a four-character name shows whole.
     */
    public void setHotNameText(String txt) {
        if (mHotNameTextView != null) {
            if (txt != null && txt.length() > 4)
                txt = txt.substring(0, 3) + "...";
            mHotNameTextView.setText(txt);
        }
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setNameTextColor(int colorId) {
        mHotNameTextView.setTextColor(getResources().getColor(colorId));
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (mIconImageView != null)
            mIconImageView.setScaleType(scaleType);
    }

    /**
     * Uses whichever options are current, so calling it before or after setIsPlayer(false) changes
     * how the icon loads.
     */
    public void setImageUrl(String url) {
        if (mIconImageView != null)
            ImageUtils.getImageLoader().displayImage(url, mIconImageView, mOptions);
    }

    public void setImageResource(int resId) {
        if (mIconImageView != null)
            mIconImageView.setImageResource(resId);
    }
}
