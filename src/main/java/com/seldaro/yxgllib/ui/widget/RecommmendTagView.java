/*
 * Horizontal strip of tappable tag chips. setData copies the given TagItem list and rebuilds the
 * chips, showing at most the first two. Each chip's selected look mirrors whether TagMananger
 * already holds that tag, and tapping a chip toggles it there. The view registers for UI event
 * 1035 when it is constructed and redraws on that event, so clean must be called to drop the
 * registration when the view is discarded.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.data.TagMananger;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class RecommmendTagView extends LinearLayout implements UIEventListener{

	private LayoutInflater mLayoutInflater;

	private List<CSProto.TagItem> mDataList = new ArrayList<CSProto.TagItem>();

	public RecommmendTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecommmendTagView(Context context) {
		super(context);
		init();
	}

	private void init() {
		registerEvent();
		setOrientation(LinearLayout.HORIZONTAL);
		mLayoutInflater = LayoutInflater.from(getContext());
	}
	
	public void clean(){
		unReigsterEvent();
	}

	// 更新并刷新列表
	public void setData(List<CSProto.TagItem> list) {
		// A null list is ignored and the current chips stay; an empty list clears them.
		if (list != null) {
			mDataList.clear();
			mDataList.addAll(list);
			refreshUi();
		}
	}
	
	private void refreshUi(){
		removeAllViews();
		for(int i = 0; i < mDataList.size(); i++){
			CSProto.TagItem tag = mDataList.get(i);
			// Indexes 0 and 1 are shown and the loop stops at index 2, so three tags yield two
			// chips.
			if(i > 1){
				break;
			}else{
				addView(tag);
			}
		}
	}

	private void addView(final CSProto.TagItem tagItem) {
		View view = mLayoutInflater.inflate(R.layout.addtag_adapter_item, null);
		final TextView tagName = (TextView) view.findViewById(R.id.tag);
		tagName.setText(tagItem.getName());
		if(TagMananger.getInstance().isAlreadySelectedTagItem(tagItem)){
			tagName.setSelected(true);
		}else{
			tagName.setSelected(false);
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tap checks TagMananger rather than the chip's own state, so the toggle
				// follows the shared selection even if it was changed elsewhere.
				if(TagMananger.getInstance().isAlreadySelectedTagItem(tagItem)){
					tagName.setSelected(false);
					TagMananger.getInstance().removeTagItem(tagItem, false);
				}else{
					tagName.setSelected(true);
					TagMananger.getInstance().addTagItem(tagItem, false);
				}
			}
		});
		addView(view);
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		// refresh of the publish tag list
		case 1035:
			// Redraws from the stored list, which re-reads each chip's selected state from
			// TagMananger.
			refreshUi();
			break;
		}
	}
	
	private void registerEvent(){
		AppEngine.getInstance().getEventController().addUIEventListener(1035, this);
	}

	private void unReigsterEvent() {
		AppEngine.getInstance().getEventController().removeUIEventListener(1035, this);
	}
}
