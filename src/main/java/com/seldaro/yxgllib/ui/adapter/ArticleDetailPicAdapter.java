/*
 * Pages a caller-supplied list of prebuilt views. When the pager instantiates a page, the URL at
 * the same index is loaded into that page's photo view. Views and URLs are paired by position, so
 * the URL list must be at least as long as the view list. A tap on any photo finishes the host,
 * which requires the context to be an Activity.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图：每页一张图，点一下关闭。
 */
public class ArticleDetailPicAdapter extends PagerAdapter {
    private final List<View> mViews;
    private final ArrayList<String> mUrls;
    private final Context mContext;

    public ArticleDetailPicAdapter(List<View> views, ArrayList<String> urls, Context context) {
        mViews = views;
        mUrls = urls;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, because instantiateItem returns the view it adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Loading runs again each time a page is instantiated, since the pager can destroy and
        // recreate pages as the user swipes.
        ImageLoader.getInstance().displayImage(mUrls.get(position), photo, ImageLoaderUtils.sNormalOption);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed from the container but stays in mViews, so it can be added again
        // later.
        container.removeView((View) object);
    }
}
