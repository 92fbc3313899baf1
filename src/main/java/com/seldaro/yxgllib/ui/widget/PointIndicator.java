/*
 * Row of dot images that marks which page in a set is current. setSize rebuilds one ImageView per
 * page, spaced by a margin from resources, and then highlights the first dot. setCurrItem puts the
 * focus drawable on one dot and the plain drawable on every other dot.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmeria.ksl.R;

public class PointIndicator extends LinearLayout {

	public PointIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PointIndicator(Context context) {
		super(context);
		init();
	}

	private void init() {
	}
	
	public void setSize(int size) {
		Context ctx = getContext();
		Resources resource = ctx.getResources();
		int leftMargin = resource.getDimensionPixelOffset(R.dimen.point_indicator_margin);
		LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The dimension is applied as the right margin, so every dot, including the last, has
		// trailing space.
		lp.setMargins(0, 0, leftMargin, 0);
		removeAllViews();
		for (int i = 0; i < size; i++) {
			addView(genPointView(), lp);
		}
		// After a rebuild the first dot is focused; with size 0 there are no children and
		// setCurrItem does nothing.
		setCurrItem(0);
	}

	public void setCurrItem(int pos) {
		int childsSize = getChildCount();
		// A position at or past the child count is ignored and the previous highlight stays; a
		// negative position passes this check and leaves every dot plain.
		if (pos < childsSize) {
			ImageView v;
			for (int i = 0; i < childsSize; i++) {
				v = (ImageView) getChildAt(i);
				if (v != null) {
					if (i == pos) {
						v.setImageResource(R.drawable.point_focus);
					} else {
						v.setImageResource(R.drawable.point);
					}
				}
			}
		}
	}
	private View genPointView() {
		ImageView v = new ImageView(getContext());
		v.setImageResource(R.drawable.point);
		return v;
	}

}
