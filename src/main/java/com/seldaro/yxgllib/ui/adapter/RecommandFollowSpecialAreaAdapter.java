/*
 * Shows recommended game areas in a list and tracks which of them the user has picked, by id. The
 * owning fragment passes the games and the initially picked ids through setDataList or
 * updateSelectList. getView draws each row's icon, name and an add button whose look depends on
 * whether the id is picked. Tapping a row toggles its id in the picked list, tells the owning
 * RecommendFollowSpecialAreaFragment through selectGame, and redraws; the fragment must be of that
 * type, because getView casts to it.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.fragment.RecommendFollowSpecialAreaFragment;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.common.model.Game;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class RecommandFollowSpecialAreaAdapter extends BaseAdapter {
	/**
	 * Although named like a context, this is the owning fragment; its activity provides the
	 * inflater and its resources provide the button drawables and colors.
	 */
	private final BaseFragment mContext;
	private final LayoutInflater mInflater;
	private List<Game> mDataList = new ArrayList<Game>();
	private List<Long> mDataListSelected = new ArrayList<Long>();
	private DisplayImageOptions mDisplayImageOptions;

	public RecommandFollowSpecialAreaAdapter(BaseFragment context) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getBaseActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.no_game_img)
				.showImageOnFail(R.drawable.no_game_img)
				.showImageOnLoading(R.drawable.no_game_img)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Returns the adapter's own list, not a copy, so changes made by the caller change what the
	 * adapter shows.
	 */
	public List<Game> getDataList() {
		return mDataList;
	}

	public void setDataList(List<Game> dataList,
			List<Long> selectedDataList, boolean isClear) {
		// A null game list leaves both lists untouched. Otherwise the picked ids are appended,
		// even when isClear replaces the games, and selectedDataList must not be null because
		// ArrayList.addAll throws on null.
		if (dataList != null) {
			if (isClear) {
				mDataList.clear();
				mDataList.addAll(dataList);
			} else {
				mDataList.addAll(dataList);
			}
			
			mDataListSelected.addAll(selectedDataList);
			notifyDataSetChanged();
		}
	}

	/**
	 * 用于更新选中有哪些游戏
	 * 
	 * @param selectedDataList
	 */
	public void updateSelectList(List<Long> selectedDataList) {
		// A null or empty list is ignored, so this method can replace the picked ids but never
		// clear them all.
		if (selectedDataList == null || selectedDataList.size() == 0) {
			return;
		}
		mDataListSelected.clear();
		mDataListSelected.addAll(selectedDataList);
		notifyDataSetChanged();
	}

	public List<Long> getDataListSelected() {
		return mDataListSelected;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Game getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_recommend_follow_specialarea, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rl);
			viewHolder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
			viewHolder.ivAdd = (Button) view.findViewById(R.id.ivAdd);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final Game family = getItem(position);
		ImageLoader.getInstance().displayImage(family.getCat_small_image(),
				viewHolder.ivIcon, ImageLoaderUtils.sRoundedCornersOption);
		viewHolder.tvName.setText(family.getCat_name());

		// Every style property is set in both branches, so a recycled row carries none of the
		// state of the game it showed before.
		if (mDataListSelected.contains(family.getId())) {
			viewHolder.ivAdd.setBackgroundResource(R.drawable.game_unfocus_btn_bg);
			viewHolder.ivAdd.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.add_game_unfocus), null,
					null, null);
			viewHolder.ivAdd.setTextColor(mContext.getResources().getColor(R.color.color_666666));
		} else {
			viewHolder.ivAdd.setBackgroundResource(R.drawable.game_focus_btn_bg);
			viewHolder.ivAdd.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.add_game_focus), null,
					null, null);
			viewHolder.ivAdd.setTextColor(mContext.getResources().getColor(com.ds.luyoutools.R.color.white));
		}
		
		final RecommendFollowSpecialAreaFragment parentFragment = (RecommendFollowSpecialAreaFragment) mContext;
		viewHolder.rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// gid is a Long, so remove(gid) resolves to List.remove(Object) and removes by
				// value rather than by index. The local list is updated before selectGame is
				// called, and notifyDataSetChanged then redraws the button in its new state.
				Long gid = family.getId();
				if (mDataListSelected.contains(gid)) {
					mDataListSelected.remove(gid);
					parentFragment.selectGame(false, family);
				} else {
					mDataListSelected.add(gid);
					parentFragment.selectGame(true, family);
				}
				notifyDataSetChanged();
			}
		});

		return view;
	}

	private static class ViewHolder {
		RelativeLayout rl;
		ImageView ivIcon;
		TextView tvName;
		TextView tvDesc;
		Button ivAdd;

	}

}
