/*
 * Binds Video items to rows of player_video_item, showing a cover image, a coloured bracketed
 * prefix before the title, a shortened play count and a formatted duration. The type field picks
 * the prefix: 0 uses the category name with a fixed fallback label, and any other value uses the
 * nickname or an empty string. Rows with a positive vid open VideoInforActivity. Image options are
 * built once in the constructor and shared by every row; changeData and addData replace or extend
 * the list and redraw.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.video.activity.VideoInforActivity;
import com.talmeria.ksl.R;

import java.util.List;

public class PlayerPageVideoAdtapter extends BaseAdapter {
	private List<Video> mList;
	private Context mContext;
	/**
	 * Read on every getView call; setType does not redraw, so a new value only affects rows bound
	 * afterwards.
	 */
	private int type = 0;// 0显示类型+标题 1显示昵称+标题

	public PlayerPageVideoAdtapter(Context context) {
		mContext = context;
		// Missing or failing images fall back to default_icon; loaded bitmaps are cached in memory
		// and on disk and decoded as RGB_565, which takes two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	private DisplayImageOptions options;

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Video getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id is the video's vid, or -1 when no list is held.
		return mList == null ? -1 : mList.get(position).getVid();
	}

	final class ViewHolder {

		ImageView videoImg;

		TextView gameExplain;

		TextView playNumTv;

		TextView durationTv;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.player_video_item, null);
			viewHolder = new ViewHolder();
			viewHolder.videoImg = (ImageView) convertView
					.findViewById(R.id.network_video_img);
			viewHolder.gameExplain = (TextView) convertView
					.findViewById(R.id.game_explain);
			viewHolder.playNumTv = (TextView) convertView
					.findViewById(R.id.play_num_tv);
			viewHolder.durationTv = (TextView) convertView
					.findViewById(R.id.duration_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Video video = getItem(position);
		// If the holder's image view is null, it is looked up again from the row before loading.
		if (viewHolder.videoImg == null) {
			viewHolder.videoImg = (ImageView) convertView
					.findViewById(R.id.network_video_img);
		}
		// The URL is passed even when empty; the loader then shows default_icon through the
		// showImageForEmptyUri option.
		ImageUtils.getImageLoader(mContext).displayImage(video.getImage_url(),
				viewHolder.videoImg, options);
		if (video.getVid() > 0) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					VideoInforActivity.active(mContext, video.getVid());
				}
			});

		}
		SpannableStringBuilder spanString = new SpannableStringBuilder();
		String cat_name;
		if (type == 0) {
			cat_name = video.getCat_name();
			if (TextUtils.isEmpty(cat_name)) {
				cat_name = "其他课程";
			}
		} else {
			cat_name = video.getNick();
			if (TextUtils.isEmpty(cat_name)) {
				cat_name = "";
			}
		}

		// The label is wrapped in corner brackets and followed directly by the title.
		spanString.append("【").append(cat_name).append("】")
				.append(video.getTitle());
		ForegroundColorSpan span = new ForegroundColorSpan(convertView
				.getResources().getColor(R.color.color_home_title));
		// The span covers the label plus its two bracket characters, so the title keeps the
		// default colour; for a three-character label the span runs from 0 to 5, and an empty
		// nickname colours only the two brackets.
		spanString.setSpan(span, 0, cat_name.length() + 2,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		viewHolder.gameExplain.setText(spanString);

		// A fixed label is followed by the click count shortened by StringUtils.getShortString.
		viewHolder.playNumTv.setText("播放:"
				+ StringUtils.getShortString(mContext, video.getClick_num()));
		viewHolder.durationTv.setText(StringUtils.formatDurtion(video
				.getDuration()));
		return convertView;
	}

	public void changeData(List<Video> data) {
		mList = data;
		notifyDataSetChanged();
	}

	/**
	 * With no list held, the batch becomes the list; otherwise only a non-empty batch is appended
	 * and redrawn.
	 */
	public void addData(List<Video> data) {
		if (mList == null) {
			changeData(data);
		} else if (data != null && data.size() > 0) {
			mList.addAll(data);
			notifyDataSetChanged();
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
