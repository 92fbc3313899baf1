/*
 * Screen with a fixed layout and a back button that finishes the activity. onCreate sets the
 * layout, and the button is wired only after the base class calls onActivityDisplayFinished.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.talmeria.ksl.R;

public class ManagerDiscreptionFragment extends NewBaseActivity {

    private ImageView mBack;
    private LinearLayout mDZB;
    private LinearLayout mPTB;

    @Override
    public void handleHttpResponse(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_discreption_layout);
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        init();
    }

    private void init() {
        // The lookup happens here rather than in onCreate, so until onActivityDisplayFinished runs
        // the back button has no listener.
        mBack = (ImageView) findViewById(R.id.ivBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
