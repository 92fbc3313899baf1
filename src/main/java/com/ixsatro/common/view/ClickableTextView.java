/*
 * A TextView that renders HTML and sends clicks on its links to one listener instead of opening
 * them. setText(String) parses the HTML and, when links are present, rebuilds the text with a
 * private span over each link's range. The LinkMovementMethod set in every constructor makes those
 * spans receive taps.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可以为link，且设置link的监听
 * 
 */
public class ClickableTextView extends TextView {
	private OnClickListener mClickListener;

	public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ClickableTextView(Context context) {
		super(context);
		init();
	}

	public ClickableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setOnLinkClickListener(OnClickListener l) {
		this.mClickListener = l;
	}

	public void setText(final String msg) {
		Spanned text = Html.fromHtml(msg);
		int end = text.length();
		URLSpan[] urls = text.getSpans(0, end, URLSpan.class);
		if (null == urls || urls.length == 0) {
			super.setText(text);
		} else {
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// clearSpans removes every span copied from the parsed HTML, including styling, so
			// only the new click spans remain.
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				MyClickableSpan myURLSpan = new MyClickableSpan();
				// The ranges are read from the parsed text, which still holds the link spans.
				style.setSpan(myURLSpan, text.getSpanStart(url),
						text.getSpanEnd(url),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			super.setText(style);
		}
	}

	private class MyClickableSpan extends ClickableSpan {
		@Override
		public void onClick(View v) {
			// The listener gets the widget itself, not the link target, so every link in the text
			// leads to the same action.
			if (mClickListener != null) {
				mClickListener.onClick(v);
			}
		}
	}

}
