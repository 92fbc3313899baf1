/*
 * Shows a list of sort names, one item_sort row per entry, with gravity and padding chosen by the
 * isTextCenter and isFromVideo flags. In video mode, the row whose text equals the name given to
 * setHideItemName has its text hidden. getView inflates a fresh row on every call and never reuses
 * convertView, so flag changes show up on the next redraw.
 */
package com.ixsatro.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mList;
	private String mSortName;
	private boolean isFromVideo = false;
    private boolean isTvCenter = false;

	public SortAdapter(Context context) {
		this.mContext = context;
	}

	public void isFromVideo(boolean flag) {
		isFromVideo = flag;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<String> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Read only in getView and only in video mode; this does not notify, so it takes effect at the
	 * next refresh.
	 */
	public void setHideItemName(String name) {
		mSortName = name;
	}

    public void isTextCenter(boolean isCenter){
        isTvCenter = isCenter;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_sort,
				null);
		TextView textView = (TextView) view.findViewById(R.id.tv);
        if(isTvCenter){
            textView.setGravity(Gravity.CENTER);
        }else {
            textView.setGravity(Gravity.LEFT);
        }
		if (isFromVideo) {
			// Video mode uses 15dp left and 8dp top and bottom padding, with no right padding.
			int paddingLeft = AndroidUtils.dip2px(mContext, 15);
			int paddingTop = AndroidUtils.dip2px(mContext, 8);
			textView.setPadding(paddingLeft, paddingTop, 0, paddingTop);
		} else {
			// Raw 20 pixels on every side, not converted from dp.
			int padding = 20;
			textView.setPadding(padding, padding, padding, padding);
		}
		textView.setTextSize(16);
		String name = getItem(position);
		textView.setText(name);
		// Only the text view is set GONE; the inflated row is still returned for that position.
		if (isFromVideo && name.equals(mSortName)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
