/*
 * Shows a list of games by their category name, one text row each; changeData swaps in a new list
 * and redraws, and a null list shows no rows.
 */
package com.ixsatro.tools.rec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.Game;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class SelectGameRecommendAdapter extends BaseAdapter {

	private ArrayList<Game> list;

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Game getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<Game> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Each call inflates a new row and ignores convertView; the holder is local and is never
		// stored as a tag.
		ViewHolder viewHolder = new ViewHolder();
		view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.search_tips_item, null);
		viewHolder.mTextView = (TextView) view.findViewById(R.id.tips_text);
		viewHolder.mTextView.setText(getItem(position).getCat_name());

		return view;
	}

	public static class ViewHolder {
		private TextView mTextView;
	}
}
