/*
 * Inflates the uploaded-video layout, keeps its root view, and lets callers scroll that root back
 * to the top.
 */
package com.ixsatro.tools.rec.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.fragment.BaseFragment;
import com.talmeria.ksl.R;

public class UpLoadedVideoFragment extends BaseFragment {

    private final static String TAG = "UpLoadedVideoFragment";

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        mView = inflater.inflate(R.layout.fragment_upload_video, null);
        initView(mView);
        return mView;
    }

    /*回到顶部*/
    public void scrollToTop() {
        // mView stays null until onCreateView has run, so an earlier call does nothing.
        if (mView != null) {
            mView.scrollTo(0, 0);
        }
    }

    private void initView(View view) {

    }
}
