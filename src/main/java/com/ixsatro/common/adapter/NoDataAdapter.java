/*
 * Backs a list with exactly one row, a grey centred TextView whose message depends on the reason
 * code given to the constructor. The view is built once and reused, and each getView call
 * refreshes only its text. hideTipImg must be called before that first build, because the
 * empty-list drawable is attached or left off only when the view is created.
 */
package com.ixsatro.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.utils.AndroidUtils;
import com.talmeria.ksl.R;

public class NoDataAdapter extends FixedHeaderListViewBaseAdapter{
    /**
     * Chooses the message; values other than the three REASON constants show empty text.
     */
    private int mNoDataReason = 0;
    public static final int REASON_NO_DATA = 0;
    public static final int REASON_NO_NETWORK = 1;
    public static final int REASON_NO_COMMENT = 2;

	private Context mContext; 
	/**
	 * 20dp in pixels, used as the side and bottom padding and tripled for the top.
	 */
	private int pading = 0;
	private boolean mHideTipImg;
	public NoDataAdapter(Context context, int reason){
		super(context);
        mNoDataReason = reason;
        mContext = context;
		pading = AndroidUtils.dip2px(context, 20);
	}

	@Override
	public int getType() {
		return -1;
	}
	
	

	@Override
	public int getCount() {
		return 1;
	}
	
	

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}
	
	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public NoDataAdapter hideTipImg(){
		mHideTipImg = true;
		return this;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			TextView tv = new TextView(mContext){
				@Override
				protected void onMeasure(int widthMeasureSpec,
						int heightMeasureSpec) {
					// Replaces the parent's height spec with AT_MOST Integer.MAX_VALUE >> 2, the
					// largest size MeasureSpec's size bits hold, so the text view measures to its
					// full content height whatever limit the parent passes.
					int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
					super.onMeasure(widthMeasureSpec, heightSpec);
				}
			};
			tv.setTextColor(Color.GRAY);
			tv.setGravity(Gravity.CENTER);
			if(!mHideTipImg){
				tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.list_empty), null, null);
			}else{
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			tv.setPadding(pading, pading * 3, pading, pading);
			
			convertView = tv;
		}
		TextView textView = (TextView) convertView;
        if (mNoDataReason == REASON_NO_NETWORK) {
            textView.setText("网络不给力, 再刷新一下吧");
        } else if (mNoDataReason == REASON_NO_DATA) {
            textView.setText("呼~在这个星球没找到!");
        } else if (mNoDataReason == REASON_NO_COMMENT) {
            textView.setText("暂无评论");
        }else{
            textView.setText("");
        }
		return convertView;
	}

	
	
}
