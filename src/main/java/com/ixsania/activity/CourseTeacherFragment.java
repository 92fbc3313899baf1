/*
 * Shows a course's teacher information as HTML in a WebView. refreshData retries every second
 * until the fragment is added, then loads non-empty HTML as UTF-8.
 */
package com.ixsania.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixsatro.common.fragment.BaseFragment;
import com.talmeria.ksl.R;

public class CourseTeacherFragment extends BaseFragment  {

    private WebView webView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This reuses the introduction fragment's layout, so it finds the same WebView id.
        View view = inflater.inflate(R.layout.yzm_courseintroduce_fragment, container,
                false);
        webView = (WebView) view.findViewById(R.id.webView);
        return view;
    }
    public void refreshData(final String info) {
        if (!isAdded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData(info);
                }
            }, 1000);
            return;
        }

        if(!TextUtils.isEmpty(info))
            webView.loadDataWithBaseURL(null,info, "text/html", "utf-8", null);

    }
}
