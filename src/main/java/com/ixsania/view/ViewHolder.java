package com.ixsania.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Row holder of a CommonAdapter: finds views of the row once, and knows the row's current position.
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<>();
	private final View mConvertView;
	int mPosition;

	ViewHolder(View convertView) {
		mConvertView = convertView;
		convertView.setTag(this);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public int getPostion() {
		return mPosition;
	}

	View getConvertView() {
		return mConvertView;
	}
}
