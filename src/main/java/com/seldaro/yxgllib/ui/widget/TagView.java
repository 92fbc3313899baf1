/*
 * Shows a horizontal row of tag labels built from either protocol tag items or TagInfo models.
 * Each setData overload hides the whole view for a null or empty list; otherwise it clears the old
 * children and lets its refreshUi inflate one item layout per tag, centered vertically. Only the
 * protocol-item path wires clicks, and the click forwards the tapped item to whatever listener is
 * in the field when the tap happens.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.model.TagInfo;
import com.talmeria.ksl.R;

import java.util.List;

public class TagView extends LinearLayout{
    private LayoutInflater mInflater;
    private OnTagNameClickListener mListener;

    public interface OnTagNameClickListener{
        void OnTagNameClick(CSProto.TagItem tagItem);
    }
	public TagView(Context context) {
		super(context);
		init();
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
    public void setOnTagNameClickListener(OnTagNameClickListener mListener){
        this.mListener=mListener;
    }

	private void init() {
		mInflater = LayoutInflater.from(getContext());
        setOrientation(HORIZONTAL);
	}
	/**
	 * An empty or null list only hides the view, so children from an earlier call stay attached
	 * but out of sight.
	 */
	public void setData(List<CSProto.TagItem> tagItemList){
        if(tagItemList==null||tagItemList.size()==0){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Clearing first makes a repeated call replace the tags instead of appending a second
        // copy.
        removeAllViews();
        refreshUi(tagItemList);
	}

    private void refreshUi(List<CSProto.TagItem> tagItemList) {
        for(int i=0;i<tagItemList.size();i++){
            final CSProto.TagItem tagItem=tagItemList.get(i);
            // Inflated with no parent, so the item's own root layout params are not applied; the
            // params built below take their place.
            View view=mInflater.inflate(R.layout.tag_view_item_layout, null);
            TextView tagName=(TextView) view.findViewById(R.id.tagName);
            tagName.setText(tagItem.getName());
            // tagItem is final per iteration, so each label reports its own item rather than the
            // last one in the list.
            tagName.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.OnTagNameClick(tagItem);
				}
			});
            // Wrap-content on both axes plus CENTER_VERTICAL lines labels of different heights up
            // along the row's middle.
            LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            params.gravity=Gravity.CENTER_VERTICAL;
            addView(view,params);
        }
    }
    /**
     * The list is shown exactly like the protocol overload, but it goes to the refreshUi that
     * takes a boolean, which attaches no click handling.
     */
    public void setData(List<TagInfo>tagItemList,boolean isFromVideo){
        if(tagItemList==null||tagItemList.size()==0){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        removeAllViews();
        refreshUi(tagItemList,true);
    }

    // Video tags are display-only, so no click listener is attached
    private void refreshUi(List<TagInfo>tagItemList,boolean isFromVideo) {
        // A single inflated item layout is reused as the template for every tag, with text from
        // getTag_name.
        for(int i=0;i<tagItemList.size();i++){
            final TagInfo tagItem=tagItemList.get(i);
            View view=mInflater.inflate(R.layout.tag_view_item_layout, null);
            TextView tagName=(TextView) view.findViewById(R.id.tagName);
            tagName.setText(tagItem.getTag_name());
            LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            params.gravity=Gravity.CENTER_VERTICAL;
            addView(view,params);
        }
    }
}
