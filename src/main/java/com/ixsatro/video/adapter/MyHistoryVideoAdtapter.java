/*
 * Binds a list of watch-history entries to rows of the history_video_view layout and reuses each
 * row's child views through a ViewHolder stored in the view tag. Each row shows nickname, cover
 * image, sex icon, title, the model's duration and a line that joins the look date with the exit
 * time converted by AndroidUtils.secToString. Rows with a positive top id open VideoInforActivity
 * when tapped. changeData swaps the backing list and addData appends non-empty batches, each
 * followed by notifyDataSetChanged.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.model.MyHistoryVideo;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.video.activity.VideoInforActivity;
import com.talmeria.ksl.R;

import java.util.List;

public class MyHistoryVideoAdtapter extends BaseAdapter {
	private List<MyHistoryVideo> mList;
	private Context mContext;
	/**
	 * Fetched once in the constructor and reused for every image load, so rows do not ask
	 * ImageUtils for options each time.
	 */
	private DisplayImageOptions mVideoImgOptions;

	public MyHistoryVideoAdtapter(Context context) {
		mContext = context;
		mVideoImgOptions = ImageUtils.getVideoImgOptions();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MyHistoryVideo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id is the model's id, or -1 when no list is held.
		return mList == null ? -1 : mList.get(position).getId();
	}

	final class ViewHolder {

		ImageView videoImg;

		ImageView playBt;

		TextView titleTv;

		TextView datetimeTv;

		TextView gameExplain;

		TextView playNumTv;

		ImageView imageSexuality;

		TextView durationTv;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and caches child views only for a new row; a recycled row gets its ViewHolder
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.history_video_view, null);
			viewHolder = new ViewHolder();
			viewHolder.videoImg = (ImageView) convertView
					.findViewById(R.id.network_video_img);
			viewHolder.playBt = (ImageView) convertView
					.findViewById(R.id.playBt);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.titleTv);
			viewHolder.datetimeTv = (TextView) convertView
					.findViewById(R.id.datetimeTv);
			viewHolder.gameExplain = (TextView) convertView
					.findViewById(R.id.game_explain);
			viewHolder.playNumTv = (TextView) convertView
					.findViewById(R.id.play_num_tv);
			viewHolder.durationTv = (TextView) convertView
					.findViewById(R.id.duration_tv);
			viewHolder.imageSexuality = (ImageView) convertView
					.findViewById(R.id.sexuality);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyHistoryVideo historyVideo = getItem(position);
		viewHolder.titleTv.setText(historyVideo.getNick());
		// Rows with no image URL are cleared instead of loading.
		if (!TextUtils.isEmpty(historyVideo.getImage_url())) {
			ImageUtils.getImageLoader().displayImage(
					historyVideo.getImage_url(), viewHolder.videoImg,
					mVideoImgOptions);
		} else {
			// Cancelling first keeps a load still pending from the row's earlier use from filling
			// the cleared image.
			ImageUtils.getImageLoader().cancelDisplayTask(viewHolder.videoImg);
			viewHolder.videoImg.setImageDrawable(null);
		}
		// Only rows with a positive top id get a click listener; there is no long-press action in
		// this list.
		if (historyVideo.getTop_id() > 0) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					VideoInforActivity.active(mContext,
							historyVideo.getTop_id());
				}
			});
		}
		// Builds one string from the formatted look time, a fixed label and the exit time passed
		// through secToString.
		viewHolder.datetimeTv.setText(StringUtils.getDateString(historyVideo
				.getLook_time())
				+ "观看到" + AndroidUtils.secToString(historyVideo.getExit_time()));
		if (historyVideo.getSex() == 1) {
			viewHolder.imageSexuality.setImageResource(R.drawable.boy_icon);
		} else {
			viewHolder.imageSexuality.setImageResource(R.drawable.girl_icon);
		}
		viewHolder.gameExplain.setText(historyVideo.getTitle());
		// The model's duration is handed to setText directly, with no formatting step.
		viewHolder.durationTv.setText(historyVideo.getDuration());
		return convertView;
	}

	/**
	 * Stores the given list reference itself; null leaves getCount at zero.
	 */
	public void changeData(List<MyHistoryVideo> data) {
		mList = data;
		notifyDataSetChanged();
	}

	/**
	 * The first batch becomes the list when none is held; later null or empty batches change
	 * nothing and skip the redraw.
	 */
	public void addData(List<MyHistoryVideo> data) {
		if (mList == null) {
			changeData(data);
		} else if (data != null && data.size() > 0) {
			mList.addAll(data);
			notifyDataSetChanged();
		}
	}
}
