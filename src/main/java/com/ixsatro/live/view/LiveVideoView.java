/*
 * A card that shows one live room: its cover, host name and avatar, a popularity figure, a sex
 * icon, a label, a category and a title. bindValue fills it from a LiveInfo and keeps that object,
 * so an owning layout can read it back with getmLiveInfo when the card is clicked.
 */
package com.ixsatro.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.talmeria.ksl.R;

public class LiveVideoView extends LinearLayout {

	private Context mContext;

	private View mView;

	private ImageView live_img;// 直播封面

	private TextView userNickTv;// 用户昵称

	private TextView mPopularityCountTv;// 直播间热度

	private ImageView ivUserIcon;// 用户头像

	private ImageView img_sex;// 性别

	private int type = 0;

	private TextView title;

	private TextView tvGameType;

	private LiveInfo mLiveInfo;

	private ImageView mIvVrLabel;

	public LiveVideoView(Context context) {
		super(context);
		createView();
	}

	public LiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	@SuppressLint("NewApi")
	public LiveVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}

	private void createView() {
		mContext = getContext();
		// Attaches the inflated layout to this view, so the findViewById calls that follow search
		// its children.
		mView = LayoutInflater.from(mContext).inflate(R.layout.live_video_view, this, true);
		live_img = (ImageView) findViewById(R.id.live_img);
		userNickTv = (TextView) findViewById(R.id.tv_user_nick);
		mPopularityCountTv = (TextView) findViewById(R.id.tv_popularity_count);
		title = (TextView) findViewById(R.id.tv_live_titile);
		ivUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
		img_sex = (ImageView) findViewById(R.id.img_sex);
		tvGameType = (TextView) findViewById(R.id.tv_game_type);
		mIvVrLabel= (ImageView) findViewById(R.id.iv_vr_label);

	}

	/**
	 * Called again on reuse. Fields that are only set when a value is present, the cover and the
	 * category, keep the previous room's content when the new value is empty.
	 */
	public void bindValue(LiveInfo liveInfo) {
		mLiveInfo = liveInfo;

		if (!TextUtils.isEmpty(liveInfo.getImage_url())) {
			ImageUtils.getImageLoader(mContext).displayImage(liveInfo.getImage_url(), live_img);

		}
		userNickTv.setText(liveInfo.getNick());
		int popularity = liveInfo.getPopularity();
		// Values below 100 show the literal "<100"; larger ones are shortened by
		// StringUtils.getShortString.
		mPopularityCountTv.setText(popularity < 100 ? ("<100") : StringUtils.getShortString(mContext, popularity));

		// The sex value is used as the drawable level, which selects the image when the drawable
		// is a level-list.
		img_sex.setImageLevel(liveInfo.getSex());
		ImageUtils.getImageLoader(mContext).displayImage(
				liveInfo.getHead_image_url(),
				ivUserIcon,
				ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 18)));

		// The label is shown only when getIs_live() is exactly 1.
		if (liveInfo.getIs_live() ==1){
			mIvVrLabel.setVisibility(VISIBLE);
		} else {
			mIvVrLabel.setVisibility(GONE);
		}

		String catName = liveInfo.getCat_name();
		if (!TextUtils.isEmpty(catName)) {
			tvGameType.setText(catName);
		}
		// The category view is made visible even when catName is empty, in which case it keeps its
		// earlier text.
		tvGameType.setVisibility(VISIBLE);
		String name = liveInfo.getName();
		title.setText(name);

	}

	public void setVideoImageSize(int width, int height) {

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public LiveInfo getmLiveInfo() {
		return mLiveInfo;
	}
}
