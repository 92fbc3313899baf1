/*
 * A text cell for a web link. It keeps the raw url and shows a filtered copy as its text. It takes
 * its colour from color_http, and a click opens the in-app web screen through
 * IntentForwardUtils.gotoWebActivity with the unfiltered url.
 */
package com.seldaro.yxgllib.ui.widget.textwidget;

import android.content.Context;
import android.content.Intent;

import com.seldaro.yxgllib.code.CodePointUtils;
import com.seldaro.yxgllib.code.DefaultCodePointFilter;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.talmeria.ksl.R;

public class UrlCell extends TextCell {
	private static final long serialVersionUID = -7091133393080460624L;

	public String url;
	private Context mContext;

	public UrlCell(Context context, String txt) {
		mContext = context;
		// low byte holds the cell type, 4 marks a web url
		type = (type & 0xFFFFFF00) | 4;
		this.url = txt;
		
		// Only the displayed text goes through the code point filter; url keeps the input
		// untouched, so a click opens exactly the address that was given.
		text = CodePointUtils.filter(txt, DefaultCodePointFilter.getInstance());
	}

	@Override
	public int getLinkColor() {
		return mContext.getResources().getColor(R.color.color_http);
	}

	@Override
	public Intent getIntent() {
		WLog.d("dev", "******urlCell****");
		// The returned intent carries only the ACTION_VIEW action and no uri; navigation itself
		// runs through onClick.
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		return i;
	}

	@Override
	public void onClick() {
		IntentForwardUtils.gotoWebActivity(mContext, url);
		
	}

}
