package com.ixsania.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Loading image: a frame animation (animation-list) set as its image runs while the view is
 * shown in a window.
 */
public class ListAniImageView extends ImageView {

	public ListAniImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Drawable drawable = getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		Drawable drawable = getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
		super.onDetachedFromWindow();
	}
}
