/*
 * Displays one live room or replay as a card. The constructors inflate the card layout into this
 * LinearLayout and cache its child views. bindValue fills those views from a LiveInfo and keeps it
 * for getmLiveInfo. The type field, set beforehand through setType, decides in bindValue whether
 * the tag text is shown.
 */
package com.ixsania.view;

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
import com.ixsania.utils.TimeUtil;

public class YzmLiveVideoView extends LinearLayout{
	/** 0-回看 1-直播*/
	private int type = 0;
	
	private LiveInfo mLiveInfo;
	private Context mContext;
	private View mView;
	/**
	 * Public so callers can reach them; this class only looks them up.
	 */
	public View vLeft, vRight;
	
	private ImageView live_img, ivUserIcon, img_sex;
	private TextView title, userNickTv;
	private TextView mPopularityCountTv;
	private TextView tvGameType;
	private ImageView mIvVrLabel;

	public YzmLiveVideoView(Context context) {
		super(context);
		createView();
	}

	public YzmLiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}
	
	@SuppressLint("NewApi")
	public YzmLiveVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}
	
	private void createView() {
		this.mContext = getContext();
		mView = LayoutInflater.from(mContext).inflate(R.layout.yzm_live_video_view, this, true);
		vLeft = findViewById(R.id.vLeft);
		vRight = findViewById(R.id.vRight);
		live_img = (ImageView)findViewById(R.id.live_img);
		userNickTv = (TextView) findViewById(R.id.tv_user_nick);
		mPopularityCountTv = (TextView) findViewById(R.id.tv_popularity_count);
		title = (TextView)findViewById(R.id.tv_live_titile);
		ivUserIcon = (ImageView)findViewById(R.id.iv_user_icon);
		img_sex = (ImageView)findViewById(R.id.img_sex);
		tvGameType = (TextView) findViewById(R.id.tv_game_type);
		mIvVrLabel = (ImageView) findViewById(R.id.iv_vr_label);
	}
	public void setVideoImageSize(int width, int height) {
	}

	/**
	 * The cover image loads only when its URL is non-empty. Popularity below 100 shows "<100", and
	 * larger counts go through StringUtils.getShortString. The sex value becomes img_sex's
	 * drawable level, and an is_live value of 1 shows the label icon.
	 */
	public void bindValue(LiveInfo liveInfo) {
		mLiveInfo = liveInfo;
		if (!TextUtils.isEmpty(liveInfo.getImage_url())) {
			ImageUtils.getImageLoader(mContext).displayImage(
					liveInfo.getImage_url(), live_img);
		}

		userNickTv.setText(liveInfo.getNick());
		int popularity = liveInfo.getPopularity();
		String popularityCount = popularity < 100 ? "<100" : StringUtils
				.getShortString(mContext, popularity);
		this.mPopularityCountTv.setText(popularityCount);

		img_sex.setImageLevel(liveInfo.getSex());
		ImageUtils.getImageLoader(mContext).displayImage(liveInfo.getHead_image_url(),
				ivUserIcon, ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 18)));
		if(liveInfo.getIs_live()==1){
			mIvVrLabel.setVisibility(View.VISIBLE);
		}else{
			mIvVrLabel.setVisibility(View.GONE);
		}


		/** 判断回看标签还是直播标签 */
		if (type == 0) {
			String catName = liveInfo.getCat_name();
			// With type 0 the tag shows the category name, or the formatted add time when the name
			// is empty. If neither exists, the text stays as it was but is still made visible.
			if (!TextUtils.isEmpty(catName)){
				tvGameType.setText(catName);
			}else{
				if (!TextUtils.isEmpty(liveInfo.getAdd_time())){
					long createTime;
					// 如果服务端返回的是秒，转化为毫秒
					if (liveInfo.getAdd_time().length() < 13) {
						liveInfo.setAdd_time(liveInfo.getAdd_time() + "000");
					}
					// Long.parseLong throws if the field holds non-numeric text.
					createTime = Long.parseLong(liveInfo.getAdd_time());
					String date = TimeUtil.getDate(createTime);
					tvGameType.setText(date);
				}
			}
			tvGameType.setVisibility(View.VISIBLE);
		} else {
			tvGameType.setVisibility(View.GONE);
		}

		/** 添加不同房间的标题*/
		String name=liveInfo.getName();
		title.setText(name);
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
