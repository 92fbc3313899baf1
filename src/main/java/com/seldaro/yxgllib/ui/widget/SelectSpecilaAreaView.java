/*
 * Picker for a game area, built as a ListView of games not followed whose header holds a grid of
 * followed games. Both lists come from WanbaFocusManager at construction and again on upDateData.
 * A tap in either list reports the game id and name to OnSelectListener and hides the view.
 * showOrHide sets visibility and also tells the listener whether the picker is open.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seldaro.yxgllib.ui.adapter.FollowedZqAdapter;
import com.seldaro.yxgllib.ui.adapter.PublishSpecialAreaListAdapter;
import com.ixsatro.community.WanbaFocusManager;
import com.talmeria.ksl.R;

import java.util.List;

public class SelectSpecilaAreaView extends LinearLayout {

	private NoScrollGridView mFollowedZqGridView;

	private ListView mListView;

	private OnSelectListener mSelectListener;

	private LayoutInflater mInflater;

	private PublishSpecialAreaListAdapter mAdapter;

	private FollowedZqAdapter mZqAdapter;

	private boolean isShow = false;

	public SelectSpecilaAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectSpecilaAreaView(Context context) {
		super(context);
		init();
	}

	private void init() {

		mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.select_special_view_layout, this);

		mListView = (ListView) findViewById(R.id.specialAreaList);
		mListView.addHeaderView(initHeader());
		mAdapter = new PublishSpecialAreaListAdapter(getContext());
		mListView.setAdapter(mAdapter);
		List<CSProto.GameMiniInfo> unfollwedList  = WanbaFocusManager.getUnFollowWanbaGame();
		mAdapter.setDataList(unfollwedList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions count the header rows, so with one header the first game row
				// arrives as 1 and maps to adapter index 0.
				position -= mListView.getHeaderViewsCount();
				CSProto.GameMiniInfo family = mAdapter.getItem(position);
				if (mSelectListener != null) {
					mSelectListener.onSelecSpecial(family.getGameId(), family.getName());
				}
				showOrHide(false);
			}
		});

	}

	private View initHeader() {
		// Inflated with a null parent because addHeaderView makes the ListView, not this view, its
		// parent.
		View header = mInflater.inflate(R.layout.select_specail_header_layout, null);

		mFollowedZqGridView = (NoScrollGridView) header.findViewById(R.id.gridviewcontent);
		mZqAdapter = new FollowedZqAdapter(getContext());
		mFollowedZqGridView.setAdapter(mZqAdapter);
		List<CSProto.GameMiniInfo> follwedList = WanbaFocusManager.getFollowWanbaGame();
		mZqAdapter.setDataList(follwedList);
		mFollowedZqGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions are used as they are, because the grid has no header rows.
				CSProto.GameMiniInfo family = mZqAdapter.getItem(position);
				if(mSelectListener != null){
					mSelectListener.onSelecSpecial(family.getGameId(), family.getName());
				}
				showOrHide(false);
			}
		});
		return header;
	}

	/**
	 * isShow changes only after the listener has been notified, so a listener that reads isShow
	 * during the callback sees the previous state.
	 */
	public void showOrHide(boolean flag) {
		if (flag) {
			setVisibility(View.VISIBLE);
			if (mSelectListener != null) {
				mSelectListener.onOpenSelectSpectial(true);
			}
			isShow = true;
		} else {
			setVisibility(View.GONE);
			if (mSelectListener != null) {
				mSelectListener.onOpenSelectSpectial(false);
			}
			isShow = false;
		}

	}

	/**
	 * Re-reads both lists, so changes to followed games show up without rebuilding the view.
	 */
	public void upDateData() {
		List<CSProto.GameMiniInfo> follwedList = WanbaFocusManager.getFollowWanbaGame();
		mZqAdapter.setDataList(follwedList);
		List<CSProto.GameMiniInfo> unfollwedList  = WanbaFocusManager.getUnFollowWanbaGame();
		mAdapter.setDataList(unfollwedList);
	}

	public boolean isShow() {
		return isShow;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mSelectListener = listener;
	}

	public interface OnSelectListener {
		void onSelecSpecial(int gameid,String gamename);
		void onOpenSelectSpectial(boolean isOpen);
		void onCreatZq();
	}

}
