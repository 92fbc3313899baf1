/*
 * Backs a list of room members with one name row each and, depending on the member's affiliation
 * string, one action button: a green lift-mute button for "temp" or "outcast", a green make-admin
 * button for "none", or an orange remove-admin button for "admin". Taps are not acted on here.
 * Make-admin goes to onItemBeAdamin, and the other two go to onItemRestpose along with the row
 * position. The host then updates rows through changeData, cancelAdmin or removeItemData, each of
 * which redraws the list. setFrom switches name shortening and picks which of two name colours is
 * used.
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

/**
 * 直播间房管适配器
 */
public class LiveFunctionAdapter extends BaseAdapter {

	/**
	 * Affiliation values compared against LiveAuthroity.getAffiliation in getView; only TEMP,
	 * OUTCAST, NONE and ADMIN pick a button.
	 */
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

		public void onItemBeAdamin(LiveAuthroity item);
	}

	private FunctionItemCallBack mCallBack;

	/**
	 * Read on every getView call, so changing it affects rows from their next redraw: true
	 * shortens long names and uses the first colour resource.
	 */
	private boolean isFromAnchor = false;

	public LiveFunctionAdapter(Context context, FunctionItemCallBack callBack) {
		this.mContext = context;
		this.mCallBack = callBack;
		items = new ArrayList<LiveAuthroity>();
	}

	public void setFrom(boolean fromAnchor) {
		this.isFromAnchor = fromAnchor;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later addData, removeItemData and cancelAdmin
	 * change that same list; a null list makes getCount return 0.
	 */
	public void setData(List<LiveAuthroity> datas) {
		this.items = datas;
		notifyDataSetChanged();
	}

	/**
	 * @param datas
	 *            添加到末尾
	 */
	public void addData(List<LiveAuthroity> datas) {
		// Appends in place without calling notifyDataSetChanged, so the new rows appear at the
		// next redraw, for example after changeData.
		if (datas != null && datas.size() > 0) {
			items.addAll(datas);
		}
	}

	/**
	 * @param name
	 *            设置房管
	 */
	public void changeData(String name) {
		// Every row whose username equals name becomes admin, duplicates included; getView then
		// gives those rows the orange remove-admin button.
		for (LiveAuthroity item : items) {
			if (item.username.equals(name)) {
				item.setAffiliation(ADMIN);
			}
		}
		notifyDataSetChanged();
	}

	public void removeItemData(int position) {
		// Only a position below the size is removed; a position equal to or past the size just
		// logs a warning.
		if (items != null && items.size() > position) {
			items.remove(position);
			notifyDataSetChanged();
		} else {
			LogUtils.w("position is up to items.size");
		}
	}

	/**
	 * @param position
	 *            去除房管
	 */
	public void cancelAdmin(int position) {
		if (items != null && items.size() > position) {
			// Setting "none" makes getView show the make-admin button for this row again.
			items.get(position).setAffiliation("none");
			notifyDataSetChanged();
		} else {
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

	class ViewHolder {
		TextView mTvUserName;
		Button mBtnOrange;
		Button mBtnGreen;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row views are recycled; the ViewHolder stored as the view's tag saves the three
		// findViewById lookups on reuse.
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_house_authority, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mTvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
			mViewHolder.mBtnOrange = (Button) convertView.findViewById(R.id.btn_orange);
			mViewHolder.mBtnGreen = (Button) convertView.findViewById(R.id.btn_green);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final LiveAuthroity item = getItem(position);
		String iterm_name = item.username;
		// Names longer than 8 characters keep their first and last 4, e.g. "abcdefghij" becomes
		// "abcd...ghij"; a name of exactly 8 is shown whole.
		if (isFromAnchor && !TextUtils.isEmpty(iterm_name) && iterm_name.length() > 8) {
			String iterm_before = iterm_name.substring(0, 4);
			String iterm_later = iterm_name.substring(iterm_name.length() - 4);
			iterm_name = iterm_before + "..." + iterm_later;
		}
		mViewHolder.mTvUserName.setText(iterm_name);
		// 是否在anchor
		if (isFromAnchor) {
			mViewHolder.mTvUserName.setTextColor(mContext.getResources().getColor(R.color.color_00b7ee));
		} else {
			mViewHolder.mTvUserName.setTextColor(mContext.getResources().getColor(R.color.color_ff5f5f));
		}
		// Each branch sets both buttons' visibility and binds a new listener, so a recycled row
		// carries no button state over from the position it last showed.
		String affiliation = item.getAffiliation();
		if (TEMP.equals(affiliation) || OUTCAST.equals(affiliation)) {
			//已经禁言
			mViewHolder.mBtnGreen.setVisibility(View.VISIBLE);
			mViewHolder.mBtnOrange.setVisibility(View.GONE);
			mViewHolder.mBtnGreen.setText("取消禁言");
			// Lift-mute shares onItemRestpose with remove-admin; the two calls differ only in the
			// item's affiliation.
			mViewHolder.mBtnGreen.setOnClickListener(new onOrangeClickListener(item, position));
		} else if (NONE.equals(affiliation)) {
			// 可以设置房管
			mViewHolder.mBtnOrange.setVisibility(View.GONE);
			mViewHolder.mBtnGreen.setVisibility(View.VISIBLE);
			mViewHolder.mBtnGreen.setText("设为房管");
			mViewHolder.mBtnGreen.setOnClickListener(new onGreenClickListener(item));
		} else if (ADMIN.equals(affiliation)) {
			// 取消房管
			mViewHolder.mBtnGreen.setVisibility(View.GONE);
			mViewHolder.mBtnOrange.setVisibility(View.VISIBLE);
			mViewHolder.mBtnOrange.setText("取消房管");
			mViewHolder.mBtnOrange.setOnClickListener(new onOrangeClickListener(item, position));
		}
		convertView.setBackgroundResource(R.color.transparent);
		return convertView;
	}

	/**
	 * Carries the row's item so the make-admin tap reports it without a position.
	 */
	private class onGreenClickListener implements View.OnClickListener {

		private LiveAuthroity mItem;

		public onGreenClickListener(LiveAuthroity item) {
			this.mItem = item;
		}

		@Override
		public void onClick(View v) {
			if (mCallBack != null) {
				mCallBack.onItemBeAdamin(mItem);
			}
		}

	}

	/**
	 * Captures the item and its position when the row is bound and passes both to onItemRestpose;
	 * cancelAdmin and removeItemData take that position.
	 */
	private class onOrangeClickListener implements View.OnClickListener {

		private LiveAuthroity mItem;
		private int mPosition;

		public onOrangeClickListener(LiveAuthroity item, int position) {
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
