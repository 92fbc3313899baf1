/*
 * Shows a bottom-anchored dialog for picking one of two values, 1 from the man view or 0 from the
 * woman view, and marks the current value as selected. The constructor inflates the content before
 * it adjusts the window. A click passes the picked value to the callback and closes the dialog, so
 * setCallback must be called before either view can be clicked.
 */
package com.ixsatro.dashen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talmeria.ksl.R;

public class ChooseSexDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private int mSex;
    private TextView mTvMan;
    private TextView mTvWoman;
    private OnChooseCallBack mCallBack;

    public ChooseSexDialog(Context context , int sex) {
        super(context, R.style.MyDialogStyleBottom);
        mContext = context;
        mSex = sex;
        setCanceledOnTouchOutside(true);
        initView();

        Window dialogWindow = getWindow();
        WindowManager wm = dialogWindow.getWindowManager();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 0.8f;
        lp.y = 15;
        // The width is 98% of the display width, truncated to an int. For example, a 1080 px
        // display gives a 1058 px dialog.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.98);
        dialogWindow.setAttributes(lp);
    }

    public void setCallback(OnChooseCallBack callback){
        mCallBack = callback;
    }

    private void initView() {
        setContentView(R.layout.choosesex_dialog);
        mTvMan = (TextView) findViewById(R.id.tv_man);
        mTvWoman = (TextView) findViewById(R.id.tv_woman);
        mTvMan.setOnClickListener(this);
        mTvWoman.setOnClickListener(this);
        setmSex(mSex);
    }

    public void setmSex(int sex) {
        mSex = sex;
        // Only 1 and 0 select a view; any other value leaves both views unselected.
        mTvMan.setSelected(mSex == 1);
        mTvWoman.setSelected(mSex == 0);
    }

    @Override
    public void onClick(View v) {
        // Each view reports its own fixed value, whatever mSex is currently set to.
        if (v == mTvMan) {
            mCallBack.selectSex(1);
            dismiss();
        } else if (v == mTvWoman){
            mCallBack.selectSex(0);
            dismiss();
        }
    }

    public interface OnChooseCallBack{
        void selectSex(int sex);
    }

}
