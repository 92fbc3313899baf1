/*
 * Shows a list of games with image, category name and follower count; changeDate replaces the list
 * and addDate appends further pages to it. Each row's follow button, download icon and download
 * count are hidden, so a row shows only the game and its follower count.
 */
package com.ixsatro.tools.rec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.model.Game;
import com.ixsatro.common.utils.ArrayUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.view.WithFousButton;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class SelectGamesAdapter extends BaseAdapter {

	private ArrayList<Game> mList;

	/**
	 * The context argument is not stored; rows are inflated with the parent view's context in
	 * getView.
	 */
	public SelectGamesAdapter(Context context) {

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Game getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView img;
		TextView titleTv;
		TextView withFousCountTv;
		WithFousButton attentionBt;
		TextView downConnttv;
		ImageView downloadBt;
	}

	public void changeDate(ArrayList<Game> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void addDate(ArrayList<Game> list) {
		// Appending needs a list already set by changeDate and a non-empty batch. Since changeDate
		// keeps the caller's reference, the added games also land in that caller's list.
		if (mList == null || ArrayUtils.isEmpty(list)) {
			return;
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_my_games, null);
			viewHolder.img = (ImageView) view.findViewById(R.id.img);
			viewHolder.titleTv = (TextView) view.findViewById(R.id.titleTv);
			viewHolder.downConnttv = (TextView) view
					.findViewById(R.id.downCountTv);
			viewHolder.withFousCountTv = (TextView) view
					.findViewById(R.id.withFousCountTv);
			viewHolder.attentionBt = (WithFousButton) view
					.findViewById(R.id.attentionBt);
			// The follow and download controls are hidden only when a row is first inflated; this
			// adapter never shows them again, so recycled rows stay hidden.
			viewHolder.attentionBt.setVisibility(View.GONE);
			viewHolder.downloadBt = (ImageView) view
					.findViewById(R.id.download_iv);
			viewHolder.downloadBt.setVisibility(View.GONE);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		Game game = mList.get(position);
		viewHolder.titleTv.setText(game.getCat_name());
		// The follower count is shown with a fixed Chinese suffix, so a count of 12 reads "12关注".
		viewHolder.withFousCountTv.setText(game.getF_count() + "关注");
		viewHolder.downConnttv.setVisibility(View.GONE);
		ImageUtils.getImageLoader().displayImage(game.getCat_small_image(),
				viewHolder.img, ImageUtils.getVideoImgOptions());
		return view;
	}

}
