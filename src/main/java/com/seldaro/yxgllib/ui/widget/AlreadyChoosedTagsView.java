/*
 * Row of the already chosen tag names with a separator label after every tag but the last, placed
 * inside the content container of an inflated layout.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class AlreadyChoosedTagsView extends LinearLayout {
    private LinearLayout mContent;
    private LayoutInflater mInflater;
    private List<CSProto.TagItem> mDataList = new ArrayList<>();
    public AlreadyChoosedTagsView(Context context) {
        super(context);
        init();

    }

    public AlreadyChoosedTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.already_choosed_tags_layout, this);
        mContent = (LinearLayout) findViewById(com.ds.luyoutools.R.id.content);
    }

    public void setData(List<CSProto.TagItem> list){
        // A null or empty list is ignored and the previous row stays on screen.
        if ( list != null && list.size() != 0) {
            mDataList.clear();
            mDataList.addAll(list);
            mContent.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                CSProto.TagItem tagItem = mDataList.get(i);
                addView(tagItem, i);
            }
        }
    }

    private void addView(CSProto.TagItem tag, int i){
        TextView tagName = (TextView) mInflater.inflate(R.layout.already_choosed_tag_item_layout, null);
        tagName.setText(String.valueOf(tag.getName()));
        mContent.addView(tagName);
        // Every tag except the last gets a separator whose text is the split_word string formatted
        // with that tag's name. Three tags A, B and C give A, separator for A, B, separator for B,
        // C, so five views.
        if( i != mDataList.size() - 1 ) {
            TextView split = (TextView) mInflater.inflate(R.layout.already_choosed_tag_item_layout, null);
            split.setText(String.format(getContext().getString(R.string.split_word),
                    tag.getName()));
            mContent.addView(split);
        }
    }
}
