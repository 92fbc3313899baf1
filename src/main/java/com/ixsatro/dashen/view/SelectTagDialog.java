/*
 * Builds a view, not a window, holding two wheels of anchor tags, and reports the tag chosen on
 * either wheel through onSelectCallback. The caller places getmView() in its own container. It
 * fills each wheel with setmUserFirstTag and setmUserSecondTag, which also move that wheel to the
 * start position given to the constructor. A choice is reported with status 0 for the first wheel
 * and 1 for the second.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixsatro.common.adapter.WheelTextAdapter;
import com.ixsatro.common.model.AnchorTag;
import com.ixsatro.common.view.wheel.OnWheelChangedListener;
import com.ixsatro.common.view.wheel.OnWheelScrollListener;
import com.ixsatro.common.view.wheel.WheelView;
import com.talmeria.ksl.R;

import java.util.List;

public class SelectTagDialog implements OnWheelChangedListener,OnWheelScrollListener{
    private View mView;
	private WheelView mLvTag1;// 擅长主播类型
	private WheelView mLvTag2;// 更擅长主播类型
	private WheelTextAdapter mAdapterFirstTag;
	private WheelTextAdapter mAdapterSecondTag;
	private List<AnchorTag> mUserFirstTag;
	private List<AnchorTag> mUserSecondTag;
	private Context mContext;
  	private onSelectCallback mCallback;
  	/**
  	 * One flag shared by both wheels, set while either one is being dragged.
  	 */
  	private boolean scrolling = false;
	private int firstTagPosition;
	private int secondTagPosition;
	
	public SelectTagDialog(Context context,int firstTagPosition,int secondTagPosition,onSelectCallback callback){
		this.mContext = context;
		this.mCallback = callback;
		this.firstTagPosition = firstTagPosition;
		this.secondTagPosition = secondTagPosition;
		// The adapters are created after initUI, but only the list setters use them.
		initUI();
		mAdapterFirstTag = new WheelTextAdapter(context);
		mAdapterSecondTag = new WheelTextAdapter(context);
	}
	
	public void initUI(){
		mView = LayoutInflater.from(mContext).inflate(R.layout.selecttag_dialog, null);
		mLvTag1 = (WheelView)mView.findViewById(R.id.ll_label1);
		mLvTag2 = (WheelView)mView.findViewById(R.id.ll_label2);
		mLvTag1.setSoundEffectsEnabled(true);
		mLvTag2.setSoundEffectsEnabled(true);
		mLvTag1.addChangingListener(this);
		mLvTag1.addScrollingListener(this);
		mLvTag2.addChangingListener(this);
		mLvTag2.addScrollingListener(this);
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Changes during a drag are dropped; the final item is reported once, from
		// onScrollingFinished.
		if(!scrolling){
			updateData(wheel,newValue);
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		scrolling = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		scrolling = false;
		updateData(wheel,wheel.getCurrentItem());
	}
	
	private void updateData(WheelView wheel,int selectIndex){
		// The list for that wheel is indexed here, so each list must be set before its wheel can
		// report a change.
		if(wheel == mLvTag1){
			mCallback.select(mUserFirstTag.get(selectIndex), 0);
		}else if(wheel == mLvTag2){
			mCallback.select(mUserSecondTag.get(selectIndex), 1);
		}
	}

	public View getmView() {
		return mView;
	}
	
	public List<AnchorTag> getmUserFirstTag() {
		return mUserFirstTag;
	}
	public void setmUserFirstTag(List<AnchorTag> mUserFirstTag) {
		this.mUserFirstTag = mUserFirstTag;
		mAdapterFirstTag.setData(mUserFirstTag);
		mLvTag1.setViewAdapter(mAdapterFirstTag);
		// firstTagPosition is passed as the starting wheel item.
		mLvTag1.setCurrentItem(firstTagPosition);
	}
	public List<AnchorTag> getmUserSecondTag() {
		return mUserSecondTag;
	}
	public void setmUserSecondTag(List<AnchorTag> mUserSecondTag) {
		this.mUserSecondTag = mUserSecondTag;
		mAdapterSecondTag.setData(mUserSecondTag);
		mLvTag2.setViewAdapter(mAdapterSecondTag);
		mLvTag2.setCurrentItem(secondTagPosition);
	}

	public interface onSelectCallback{
		public void select(AnchorTag anchorTag,int status);
	}
	public interface onChooseCallback{
		public void choose(int status);
	}

	
}
