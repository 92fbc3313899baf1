/*
 * Backs a list of room members showing each name, plus one orange button only for members whose
 * affiliation is "temp" or "outcast". A tap on that button goes to
 * FunctionItemCallBack.onItemRestpose with the item and its row position. Unlike the other member
 * adapter, addData replaces the contents instead of appending, and there is no make-admin
 * callback. changeData, cancelAdmin and removeItemData change an affiliation or remove a row and
 * then redraw; setFrom turns on name shortening.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.model.LiveAuthroity;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class LiveHorFunctionAdapter extends BaseAdapter {
	private static final String SA = "sa";
	private static final String OWNER = "owner";
	private static final String ADMIN = "admin";
	private static final String NONE = "none";
	private static final String TEMP = "temp";
	private static final String OUTCAST = "outcast";
	
	private Context mContext;
	private List<LiveAuthroity> items;
	
	public interface FunctionItemCallBack {
		// 响应
		public void onItemRestpose(LiveAuthroity item, int position);
	}
	
	private FunctionItemCallBack mCallBack;
	
	/**
	 * Read on every getView call; true shortens names longer than 8 characters.
	 */
	private boolean isFromAnchor = false;
	
	public LiveHorFunctionAdapter(Context context,FunctionItemCallBack callBack) {
		this.mContext = context;
		this.mCallBack = callBack;
		items = new ArrayList<LiveAuthroity>();
	}

	public void setFrom(boolean fromAnchor) {
		this.isFromAnchor = fromAnchor;
	}

	/**
	 * Adopts the caller's list by reference, so later edits here change that list too, then
	 * redraws.
	 */
	public void setData(List<LiveAuthroity> datas) {
		this.items = datas;
		notifyDataSetChanged();
	}
	
	/**
	 * @param datas 替换现有数据
	 */
	public void addData(List<LiveAuthroity> datas)
	{
		// A null or empty list leaves the current rows untouched; otherwise the old rows are
		// cleared before the new ones are copied in, and no redraw is requested here.
		if(datas != null && datas.size() > 0)
		{
			items.clear();
			items.addAll(datas);
		}
	}

	/**
	 * @param name
	 * 设置房管
	 */
	public void changeData(String name)
	{
		// Every row with a matching username is set to admin, duplicates included, and the list
		// then redraws.
		for (LiveAuthroity item : items) {
			if(item.username.equals(name))
			{
				item.setAffiliation(ADMIN);
			}
		}
		notifyDataSetChanged();
	}
	
	public void removeItemData(int position)
	{
		// A position at or past the size only logs a warning.
		if(items != null && items.size() > position)
		{
			items.remove(position);
			notifyDataSetChanged();
		}else {
			LogUtils.w("position is up to items.size");
		}
	}
	
	/**
	 * @param position
	 * 去除房管
	 */
	public void cancelAdmin(int position)
	{
		if(items != null && items.size() > position)
		{
			// Resets the row's affiliation to "none", which getView treats like any value other
			// than the two muted ones.
			items.get(position).setAffiliation("none");
			notifyDataSetChanged();
		}else {
			LogUtils.w("position is up to items.size");
		}
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public LiveAuthroity getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder 
	{
		TextView mTvUserName;
		Button mBtnOrange;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The ViewHolder kept in the view's tag skips the findViewById calls when a row view is
		// recycled.
		ViewHolder mViewHolder = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_hor_authority, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mTvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
			mViewHolder.mBtnOrange = (Button) convertView.findViewById(R.id.btn_orange);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final LiveAuthroity item = getItem(position);
		String iterm_name = item.username;
		// Same shortening as the other member adapter: "abcdefghij" becomes "abcd...ghij", while
		// an 8-character name is kept whole.
		if (isFromAnchor && !TextUtils.isEmpty(iterm_name) && iterm_name.length() > 8) {
			String iterm_before = iterm_name.substring(0,4);
			String iterm_later = iterm_name.substring(iterm_name.length() - 4);
			iterm_name = iterm_before+"..."+iterm_later;
		}
		mViewHolder.mTvUserName.setText(iterm_name);
		String affiliation = item.getAffiliation();
		// Only muted members ("temp" or "outcast") have the button made visible and a listener
		// bound.
		if (TEMP.equals(affiliation) || OUTCAST.equals(affiliation)) {
			// 已经禁言
			mViewHolder.mBtnOrange.setVisibility(View.VISIBLE);
			mViewHolder.mBtnOrange.setOnClickListener(new onOrangeClickListener(item, position));
		}
		convertView.setBackgroundResource(R.color.transparent);
		return convertView;
	}

	/**
	 * Holds the item and its bind-time position so that onItemRestpose receives both.
	 */
	private class onOrangeClickListener implements View.OnClickListener {
		
		private LiveAuthroity mItem;
		private int mPosition;
		
		public onOrangeClickListener(LiveAuthroity item,int position)
		{
			this.mItem = item;
			this.mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			if (mCallBack != null) {
				mCallBack.onItemRestpose(mItem, mPosition);
			}
		}
	}
}
