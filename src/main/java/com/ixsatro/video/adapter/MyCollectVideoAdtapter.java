/*
 * Backs a list of collected videos. It holds a list of CollectVideo rows and inflates or reuses
 * each row through a ViewHolder kept in the view's tag. Each row is filled with nickname, cover
 * image, date, sex icon, title and formatted duration. Rows with a positive top id open
 * VideoInforActivity on tap. On long press they show a one-option bottom dialog whose choice is
 * sent, with the row position, to the ICollectCallBack set through setmCollectCallBack; changeData
 * replaces the list and addData appends to it, and both redraw.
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

import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.ixsatro.common.model.CollectVideo;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.dashen.Controller;
import com.ixsatro.video.activity.VideoInforActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class MyCollectVideoAdtapter extends BaseAdapter {
	private ArrayList<CollectVideo> mList;
	private Context mContext;
	/**
	 * Receives removal requests from the long-press dialog; while it is null, choosing the dialog
	 * option does nothing.
	 */
	private ICollectCallBack mCollectCallBack;

	public void setmCollectCallBack(ICollectCallBack mCollectCallBack) {
		this.mCollectCallBack = mCollectCallBack;
	}

	public MyCollectVideoAdtapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the given list reference itself rather than a copy, so later addData calls append to
	 * the caller's list; passing null makes getCount report zero rows.
	 */
	public void changeData(ArrayList<CollectVideo> data) {
		mList = data;
		notifyDataSetChanged();
	}

	/**
	 * When no list is held yet, the first batch becomes the list through changeData; after that, a
	 * null or empty batch is ignored and no redraw happens.
	 */
	public void addData(ArrayList<CollectVideo> data) {
		if (mList == null) {
			changeData(data);
		} else if (data != null && data.size() > 0) {
			mList.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CollectVideo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the model's id as the row id, or -1 when no list is held.
		return mList == null ? -1 : mList.get(position).getId();
	}

	final class ViewHolder {

		ImageView videoImg;

		ImageView playBt;

		TextView titleTv;

		TextView datetimeTv;

		TextView gameExplain;

		ImageView imageSexuality;

		TextView durationTv;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in a ViewHolder stored as the tag; recycled
		// rows just read that holder back.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.collect_video_view, null);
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
			viewHolder.durationTv = (TextView) convertView
					.findViewById(R.id.duration_tv);
			viewHolder.imageSexuality = (ImageView) convertView
					.findViewById(R.id.sexuality);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CollectVideo collctVideo = getItem(position);
		viewHolder.titleTv.setText(collctVideo.getNick());
		if (!TextUtils.isEmpty(collctVideo.getImage_url())) {
			ImageUtils.getImageLoader().displayImage(
					collctVideo.getImage_url(), viewHolder.videoImg,
					ImageUtils.getVideoImgOptions());
		} else {
			// Any pending load for this recycled ImageView is cancelled before it is cleared, so
			// an image requested for an earlier row cannot land on this one afterwards.
			ImageUtils.getImageLoader().cancelDisplayTask(viewHolder.videoImg);
			viewHolder.videoImg.setImageDrawable(null);
		}
		// Click and long-press listeners are attached only for a positive top id, and each
		// captures this row's item and position.
		if (collctVideo.getTop_id() > 0) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					VideoInforActivity.active(mContext,
							collctVideo.getTop_id());
				}
			});
			final int posit = position;
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showBottomDialog(collctVideo.getTop_id(), posit);
					// Returning true consumes the long press, so the plain click listener does not
					// also fire.
					return true;
				}
			});

		}
		viewHolder.datetimeTv.setText(StringUtils.getDateString(collctVideo
				.getAdd_time()));
		// A sex value of 1 shows the boy icon; every other value, 0 included, shows the girl icon.
		if (collctVideo.getSex() == 1) {
			viewHolder.imageSexuality.setImageResource(R.drawable.boy_icon);
		} else {
			viewHolder.imageSexuality.setImageResource(R.drawable.girl_icon);
		}
		viewHolder.gameExplain.setText(collctVideo.getTitle());
		viewHolder.durationTv.setText(StringUtils.formatDurtion(collctVideo
				.getDuration()));
		return convertView;
	}

	/**
	 * The dialog holds a single cancel-collect option, so the clicked index is not checked and any
	 * selection triggers the callback.
	 */
	private void showBottomDialog(final int top_id, final int itemPosition) {
		String[] optionItem = { mContext.getString(R.string.str_cancel_collect) };
		BottomListDialog bottomListDialog = new BottomListDialog(mContext);
		bottomListDialog.setData(optionItem);
		bottomListDialog
				.setOnItemClick(new BottomListDialog.OnContentClickListener() {

					@Override
					public void onContentItemClick(int position) {
						if (mCollectCallBack != null) {
							// Sends the current user's uid from the Controller instance, the
							// video's top id, a fixed video type of 2 and the row position
							// captured at bind time.
							mCollectCallBack.removeCollectVideo(Controller
									.getInstance(
											mContext.getApplicationContext())
									.getUser().getUid(), top_id,
									2,
									itemPosition);
						}
					}
				});
		bottomListDialog.show();
	}

	/**
	 * Receives the arguments built in showBottomDialog; itemPosition is the adapter position of
	 * the row that was long-pressed.
	 */
	public interface ICollectCallBack {
		public void removeCollectVideo(int self_uid, int topId,
				int video_type, final int itemPosition);
	}
}
