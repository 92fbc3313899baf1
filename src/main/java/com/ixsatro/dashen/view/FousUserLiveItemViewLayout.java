/*
 * Shows one live user in a list item: the nickname, the head image, a sex icon and an anchor
 * badge. Both constructors inflate the layout into this view and build image options for a 26 dp
 * size. setLiveInfo then fills the fields from a LiveInfo. setAnchorIcon shows the badge only for
 * the value 1.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ImageUtils;
import com.talmeria.ksl.R;

public class FousUserLiveItemViewLayout extends LinearLayout {

	private ImageView mIvHeader;
	private ImageView iv_anchor;
	private TextView mHotNameTextView;
	private DisplayImageOptions mOptions;
	private ImageView img_sex;

	public FousUserLiveItemViewLayout(Context context) {
		super(context);
		initView(context);
		// mOptions is assigned after inflation, and only setLiveInfo reads it.
		mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(context,
				26));
	}

	public FousUserLiveItemViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(context,
				26));
	}

	private void initView(Context mContext) {

		// attachToRoot is true, so the inflated views become children of this layout and the
		// findViewById calls below can find them.
		LayoutInflater.from(mContext).inflate(R.layout.fous_live_item, this,
				true);
		mIvHeader = (ImageView) findViewById(R.id.hot_commentray_image);
		mHotNameTextView = (TextView) findViewById(R.id.hot_commentray_name);
		iv_anchor = (ImageView) findViewById(R.id.iv_anchor);
		img_sex = (ImageView) findViewById(R.id.img_sex);
	}

	public void setAnchorIcon(int anchor) {
		// Any value other than 1, including 0 or negatives, removes the badge from layout with
		// GONE rather than just hiding it.
		if (anchor == 1) {
			iv_anchor.setVisibility(View.VISIBLE);
		} else
			iv_anchor.setVisibility(View.GONE);
	}

	public void setLiveInfo(LiveInfo info) {
		mHotNameTextView.setText(info.getNick());
		ImageUtils.getImageLoader().displayImage(info.getHead_image_url(),
				mIvHeader, mOptions);
		// The sex value is used as a drawable level, so the icon is chosen from the image's level
		// ranges rather than from a fixed mapping here.
		img_sex.setImageLevel(info.getSex());
	}

}
