package com.ixsania.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatro.common.widget.GridViewHeight;

/**
 * Full-height grid for a list row or a scrolling parent.
 */
public class GridViewForScrollView extends GridViewHeight {

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
