/*
 * Backs a list of followed accounts. setDataList and clearList fill a private item list, and
 * getView inflates or reuses a row and hands it to fillValues, which writes the avatar, unread
 * badge, time, name and latest title. updateRedBageStatus later zeroes one account's badge count
 * by putting a rebuilt item at the same index. Every change to the list ends in
 * notifyDataSetChanged so the view redraws.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldaro.yxgllib.ui.widget.HeadViewMiddle;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户关注的公众账号列表的列
 */
public class PublicNumberAccountListAdapter extends BaseAdapter {
	private List<CSProto.AdvancedUserItem> mDataList = new ArrayList<CSProto.AdvancedUserItem>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public PublicNumberAccountListAdapter(Context context) {
		super();
		this.mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void clearList() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * With needRemove false the new items are appended after the existing ones, as for loading a
	 * further page; with true, clearList empties the list and notifies first.
	 */
	public void setDataList(List<CSProto.AdvancedUserItem> list, boolean needRemove) {
		if (needRemove) {
			clearList();
		}
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public CSProto.AdvancedUserItem getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CSProto.AdvancedUserItem tmp = getItem(position);
		ViewHolder holder;
		// A recycled row without a holder tag is treated like no row and inflated afresh, so the
		// cast in the else branch only meets rows this adapter tagged.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.public_number_accountlist_item, parent, false);
			holder.headView = (HeadViewMiddle) convertView
					.findViewById(R.id.hvAvatar);
			holder.badgeView = (TextView) convertView
					.findViewById(R.id.public_number_badge);
			holder.accountName = (TextView) convertView
					.findViewById(R.id.accountName);
			holder.lastActicleDesc = (TextView) convertView
					.findViewById(R.id.lastArticle);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		fillValues(holder, tmp);
		return convertView;
	}

	private void fillValues(ViewHolder holder, CSProto.AdvancedUserItem worthItem) {
		holder.headView.setHead(worthItem.getUserInfo().getUserHeadPic());
		holder.headView.setCanClick(false);
		// Both branches set visibility because a recycled row may still show the badge of an
		// earlier item; for example a count of 3 shows "3", while 0 hides the badge.
		if (worthItem.getContentNum() > 0) {
			holder.badgeView.setVisibility(View.VISIBLE);
			holder.badgeView
					.setText(String.valueOf(worthItem.getContentNum()));
		} else {
			holder.badgeView.setVisibility(View.GONE);
		}
		holder.time.setText(CommonUtils.getFormatTime(mContext,
				worthItem.getTime()));
		if (!TextUtils.isEmpty(worthItem.getUserInfo().getUserName())) {
			holder.accountName.setText(String.valueOf(worthItem.getUserInfo()
					.getUserName()));
		} else {
			holder.accountName.setText(String.format(mContext.getResources()
					.getString(R.string.username_tips), worthItem
					.getUserInfo().getUserId()));
		}
		holder.lastActicleDesc.setText(String.valueOf(worthItem.getTitle()));
	}

	static class ViewHolder {
		HeadViewMiddle headView;
		TextView badgeView;
		TextView accountName;
		TextView lastActicleDesc;
		TextView time;
	}

	public void updateRedBageStatus(int userId) {
		for (int i = 0; i < mDataList.size(); i++) {
			CSProto.AdvancedUserItem tmp = mDataList.get(i);
			if (tmp.getUserInfo().getUserId() == userId) {
				// Protocol messages are immutable, so the match is copied into a builder, its
				// count is set to 0, and the copy goes back at index i in place of the old one;
				// only the first matching user is changed, and the view is notified even when none
				// matches.
				CSProto.AdvancedUserItem.Builder builder = CSProto.AdvancedUserItem
						.newBuilder(tmp);
				builder.setContentNum(0);
				mDataList.remove(tmp);
				mDataList.add(i, builder.build());
				break;
			}
		}
		notifyDataSetChanged();
	}
}
