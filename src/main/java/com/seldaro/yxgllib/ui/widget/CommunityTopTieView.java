/*
 * Vertical list of pinned community topics. Each row shows the title, the reply and like counts
 * and the publish time, and tapping it opens that topic's community detail screen. setDataList
 * replaces all rows: null clears the view, and any other list rebuilds it from scratch.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.talmeria.ksl.R;

import java.util.List;

public class CommunityTopTieView extends LinearLayout {
    private LayoutInflater mInflater;
    private Context mContext;

    public CommunityTopTieView(Context c) {
        super(c);
        init();
    }

    public CommunityTopTieView(Context c, AttributeSet attrs) {
        super(c, attrs);
        init();
    }

    public CommunityTopTieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mInflater = LayoutInflater.from(getContext());
        mContext = getContext();
    }

    public void setDataList(List<CSProto.TopicItem> list){
        if(list==null){
            removeAllViews();
        }else {
            addItemView(list);
        }
    }

    /**
     * Old rows are removed first so repeated calls never duplicate them; an empty list leaves the
     * view empty.
     */
    private void addItemView(List<CSProto.TopicItem> list){
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final CSProto.TopicItem item = list.get(i);
            View view = mInflater.inflate(R.layout.top_tie_item,null,false);
            TextView title = (TextView)view.findViewById(com.ds.luyoutools.R.id.title);
            TextView info = (TextView)view.findViewById(R.id.info);
            TextView time = (TextView)view.findViewById(R.id.time);
            View line = view.findViewById(R.id.line);
            View lastLine = view.findViewById(R.id.lastLine);
            LinearLayout rlTopTie = (LinearLayout)view.findViewById(R.id.rlTopTie);
            title.setText(String.valueOf(item.getTitle()));
            // The reply and like counts are formatted into the top_tie_info string resource and
            // parsed as HTML, so the resource can style the numbers.
            CharSequence charInfo = Html.fromHtml(mContext.getResources().getString(R.string.top_tie_info,
                    item.getPostNum(),item.getLikeNum()));
            info.setText(charInfo);
            time.setText(CommonUtils.getFormatTime(mContext,item.getPublishTime()));
            // Each row shows exactly one of the two dividers: the last row uses lastLine and every
            // other row uses line.
            if(i==list.size()-1){
                line.setVisibility(View.GONE);
                lastLine.setVisibility(View.VISIBLE);
            }else {
                line.setVisibility(View.VISIBLE);
                lastLine.setVisibility(View.GONE);
            }
            // Because item is final per iteration, each row's click opens its own topic by tid.
            rlTopTie.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentForwardUtils.gotoCommunityDetailActivity(mContext,item.getTid());
                }
            });
            addView(view);
        }
    }
}
