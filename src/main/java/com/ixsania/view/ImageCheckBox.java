/*
 * An ImageView that acts as a two-state check box, showing one image resource when checked and
 * another when unchecked. The starting state and both images come from XML attributes. setChecked
 * and changeState update checkState, redraw through setBkgByCheckState and then notify the
 * optional listener, in that order.
 */
package com.ixsania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talmeria.ksl.R;

public class ImageCheckBox extends ImageView {

	public static final int CHECK_STATE_UNCHECKED = 0;

	public static final int CHECK_STATE_CHECKED = 1;

	/**
	 * Normally holds CHECK_STATE_UNCHECKED or CHECK_STATE_CHECKED. XML may supply another integer,
	 * such as 2, which shows the checked image but is neither toggled by changeState nor reported
	 * to the listener, and isCheck returns false for it.
	 */
	private int checkState;
	private int check_bkg_id;
	private int uncheck_bkg_id;
	private OnCheckStateChangedListener stateListener;
	
	public interface OnCheckStateChangedListener{
		void onCheckStateChanged(boolean isChecked);
	}

	public ImageCheckBox(Context context) {
		this(context, null);
	}

	public ImageCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public void init(AttributeSet attrs) {

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.ImageCheckBox);
		checkState = a.getInteger(R.styleable.ImageCheckBox_checkState,
				ImageCheckBox.CHECK_STATE_UNCHECKED);
		// If either image attribute is missing, its resource id falls back to 0.
		check_bkg_id = a.getResourceId(R.styleable.ImageCheckBox_check_bkg,0);
		uncheck_bkg_id = a.getResourceId(R.styleable.ImageCheckBox_uncheck_bkg,0);
		setBkgByCheckState();
		// Clickability is read after the superclass has applied the XML attributes, so the tap
		// toggle is attached only when the view is declared clickable there.
		if(isClickable()){
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	    //翻转改变状态.				
					changeState();
				}
			});
		}
		a.recycle();
	}
	
	/**
	 * The listener is notified on every call, even when the state does not change.
	 */
	public void setChecked(boolean isChecked){
		if(isChecked)
			checkState = CHECK_STATE_CHECKED;
		else
			checkState = CHECK_STATE_UNCHECKED;
		setBkgByCheckState();
		notifyListner();
	}

	public void changeState() {
		if (checkState == CHECK_STATE_UNCHECKED) {
			checkState = CHECK_STATE_CHECKED;
		} else if (checkState == CHECK_STATE_CHECKED) {
			checkState = CHECK_STATE_UNCHECKED;
		}
		setBkgByCheckState();
		notifyListner();
	}
	
	private void setBkgByCheckState() {
		if (checkState == CHECK_STATE_UNCHECKED) {
			this.setImageResource(uncheck_bkg_id);
		} else {
			this.setImageResource(check_bkg_id);
		}
	}
	
	public boolean isCheck() {
		return checkState == CHECK_STATE_CHECKED;
	}
	
	public void setOnCheckStateChangedListener(OnCheckStateChangedListener listner){
		this.stateListener = listner;
	}
	
	private void notifyListner(){
		if(stateListener != null){
			if (checkState == CHECK_STATE_UNCHECKED) {
				stateListener.onCheckStateChanged(false);
			} else if (checkState == CHECK_STATE_CHECKED) {
				stateListener.onCheckStateChanged(true);
			}
		}
	}
}
