/*
 * Lists games as tappable names and highlights one selected game with a larger font and a
 * different color. setData selects the first game, and setSelection changes the highlight and
 * refreshes. Taps only report the position to a SelectItemListener, so the highlight moves only
 * when the caller calls setSelection.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.video.data.SelectGame;
import com.talmeria.ksl.R;

import java.util.List;

/**
 * 选择游戏适配器
 */
public class SelectGameAdapter extends BaseAdapter {
	/**
	 * These values go to TextView.setTextSize, so they are in sp: 14 for the selected game and 12
	 * for the others.
	 */
	private final int SELECT_FONT_SIZE = 14;
	private final int NORMAL_FONT_SIZE = 12;
	private Context mContext;
	private List<SelectGame> mDataList;
	private SelectItemListener mSelectItemListener;
	private SelectGame mSelectGame;
    private LayoutInflater mLayoutInflater;
	

	public SelectGameAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * A null or empty list is ignored and the previous data and selection stay. Otherwise the list
	 * is kept by reference and its first game becomes selected, which also refreshes the views.
	 */
	public void setData(List<SelectGame> list) {
		if (list != null && list.size() > 0) {
			this.mDataList = list;
			setSelection(mDataList.get(0));
		}
	}

	public void setSelection(SelectGame mSelectItem) {
		this.mSelectGame = mSelectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public SelectGame getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
        // A recycled view without a holder tag is not reused; a fresh row is inflated instead.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder)convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.sort_item, viewGroup, false);
            viewHolder.itemName = (TextView)convertView.findViewById(R.id.item_name);
            convertView.setTag(viewHolder);
        }
        fillValue(viewHolder, position);
		return convertView;
	}
	
	private void fillValue(ViewHolder holder, final int position) {
	    SelectGame item = getItem(position);
	    holder.itemName.setText(item.getGameName());
        // The highlight compares game ids with the current selection; a null selection leaves
        // every row normal.
        if (mSelectGame != null && item.getGameId() == mSelectGame.getGameId()) {
            holder.itemName.setTextSize(SELECT_FONT_SIZE);
            holder.itemName.setTextColor(mContext.getResources().getColor(
                    R.color.color_dashen));
        } else {
            holder.itemName.setTextSize(NORMAL_FONT_SIZE);
            holder.itemName.setTextColor(mContext.getResources().getColor(
                    R.color.sort_indictor_normal0));
        }
        // The listener is rebound on every bind so a recycled row reports its current position;
        // with no listener set, taps do nothing.
        holder.itemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectItemListener != null) {
                    mSelectItemListener.onSelectItemClick(v, position);
                }
            }
        });
	}

	static class ViewHolder {
	    TextView itemName;
	}

	public interface SelectItemListener {
		public void onSelectItemClick(View view, int position);
	}

	public void setSelectItemListener(SelectItemListener mSelectItemListener) {
		this.mSelectItemListener = mSelectItemListener;
	}

}
