/*
 * Pages through images one at a time, built from server banners plus ads that are turned into
 * jump-URL banners. Setting either list calls rebuild, which merges both into mItems with matching
 * titles in mTitles and makes the adapter recreate every page. startSwitching and stopSwitching
 * control a self-reposting timer that advances one page every four seconds and wraps back to the
 * first. A tap hands the tapped page's BannerInfo to the listener, and ads are included.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 横幅：一页一张图，自动轮播。广告插在置顶横幅之后（没有置顶横幅时放在最前），点了打开广告链接。
 */
public class Banner extends ViewPager {
    /**
     * Milliseconds between automatic page changes; it is also the delay before the first change.
     */
    private static final long SWITCH_INTERVAL = 4000;
    private final List<CSProto.BannerInfo> mBanners = new ArrayList<>();
    /**
     * Merged list the adapter shows; mTitles holds one title at the same index, empty for a banner
     * and the ad name for an ad.
     */
    private final List<CSProto.BannerInfo> mItems = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private List<CSProto.AdInfo> mAds = new ArrayList<>();
    private boolean mHasTopBanner;
    private onBannerClickListener mClickListener;
    /**
     * Reposts itself after each run, so it keeps going until stopSwitching removes it. With 3
     * pages at index 2 the next index is (2+1)%3 = 0, wrapping to the start; with 0 or 1 page it
     * only reposts.
     */
    private final Runnable mSwitcher = new Runnable() {
        @Override
        public void run() {
            if (mItems.size() > 1)
                setCurrentItem((getCurrentItem() + 1) % mItems.size());
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public interface onBannerClickListener {
        void onBannerClick(CSProto.BannerInfo item);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BannerAdapter());
    }

    public void setClickListener(onBannerClickListener listener) {
        mClickListener = listener;
    }

    public void setBannerInfoList(List<CSProto.BannerInfo> banners) {
        mBanners.clear();
        mBanners.addAll(banners);
        rebuild();
    }

    public void setBannerAdInfo(List<CSProto.AdInfo> ads, boolean hasTopBanner) {
        // Stores the caller's list reference, and later rebuilds read whatever that list holds at
        // that time.
        mAds = ads;
        mHasTopBanner = hasTopBanner;
        rebuild();
    }

    private void rebuild() {
        mItems.clear();
        mTitles.clear();
        for (CSProto.BannerInfo banner : mBanners) {
            mItems.add(banner);
            mTitles.add("");
        }
        // Ads go after the first banner when there is a top banner and at least one banner exists;
        // otherwise they go at the front. Example: banners B1,B2 with a top banner and ads A1,A2
        // give B1,A1,A2,B2, because at grows after each insert and keeps the ads in order.
        int at = mHasTopBanner && !mItems.isEmpty() ? 1 : 0;
        for (CSProto.AdInfo ad : mAds) {
            mItems.add(at, CSProto.BannerInfo.newBuilder().setPicUrl(ad.getMainPicUrl()).setJumpUrl(ad.getClickUrl())
                    .setType(CSProto.eBannerType.BANNER_TYPE_JUMP_URL).build());
            mTitles.add(at++, ad.getName());
        }
        getAdapter().notifyDataSetChanged();
    }

    public void startSwitching() {
        // Removing the pending run first stops a repeated call from queuing a second timer.
        removeCallbacks(mSwitcher);
        postDelayed(mSwitcher, SWITCH_INTERVAL);
    }

    public void stopSwitching() {
        removeCallbacks(mSwitcher);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so a rebuild that reorders items shows the new images.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final CSProto.BannerInfo item = mItems.get(position);
            // Each page is a new ImageView whose click captures this position's item, so the
            // callback reports the banner that page was drawn from.
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(item.getPicUrl(), image, ImageLoaderUtils.sBannerOption);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null)
                        mClickListener.onBannerClick(item);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
