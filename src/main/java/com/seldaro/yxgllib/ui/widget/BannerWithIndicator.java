/*
 * Shows a paging banner of promotional entries with a dot indicator and an optional caption, and
 * turns a tap on an entry into navigation. Callers first pass the banner list to
 * setBannerInfoList, which keeps a copy, records how many dots those entries need and whether the
 * first entry is flagged to stay on top. setAdInfoList then hands extra ad entries to the Banner
 * along with that flag and widens the indicator. Page changes from the Banner move the indicator
 * dot and refresh the caption from the adapter's page title, and taps come back through
 * doBannerAction, which picks a destination by the entry's type.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;
import CSProtocol.CSProto.AdInfo;
import CSProtocol.CSProto.BannerInfo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.umeng.analytics.MobclickAgent;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class BannerWithIndicator extends RelativeLayout {
    private Banner mBanner;
    private TextView mTitle;
    private PointIndicator mPointIndicator;
    private Context mContext;
    private boolean mIsHomeBanner = false;
    /**
     * The widget's own copy of the banner entries given to the Banner. Each setBannerInfoList call
     * clears and refills it, and adds one blank entry when the incoming list is empty.
     */
    private List<BannerInfo> mAdList = new ArrayList<BannerInfo>();
    /**
     * Dot count from the last banner list, before any ads are added; setAdInfoList adds its ad
     * count on top of this number.
     */
    private int mCurrentIndicatorSize = 0;
    /**
     * Whether the first banner entry is flagged to stay on top; it is passed to the Banner
     * together with the ad entries.
     */
    private boolean mHasTopBanner = false;

    /**
     * Cap on indicator dots once ad entries are added to the banner entries.
     */
    private static final int MOST_BANNER_SIZE = 6;


    public BannerWithIndicator(Context c) {
        super(c);
        init();
    }

    public BannerWithIndicator(Context c, AttributeSet attrs) {
        super(c, attrs);
        init();
    }

    /**
     * This value is only stored; navigation and analytics below use the view's own getContext().
     */
    public void setActivity(Context activity) {
        mContext = activity;
    }

    public void setIsHomeBanner(boolean isHomeBanner) {
        this.mIsHomeBanner = isHomeBanner;
    }

    /**
     * Both constructors run this, so the child views and both listeners exist before any setter is
     * called. Page changes drive the indicator and caption, and banner taps go to doBannerAction.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_banner, this);

        mBanner = (Banner) findViewById(R.id.banner);
        mTitle = (TextView) findViewById(com.ds.luyoutools.R.id.title);
        mPointIndicator = (PointIndicator) findViewById(R.id.indicator);
        initIndicator();
        mBanner.setClickListener(new Banner.onBannerClickListener() {
            @Override
            public void onBannerClick(BannerInfo ad) {
                doBannerAction(ad);
            }
        });
    }


    public Banner getBanner() {
        return mBanner;
    }


    /**
     * A null list leaves all state unchanged. For an empty list the Banner still gets one entry
     * with empty picture and jump URLs, which doBannerAction ignores. The indicator, however, is
     * sized from the incoming list, so in that case it gets zero dots.
     */
    public void setBannerInfoList(List<BannerInfo> ads) {
        if (ads != null) {
            mAdList.clear();
            mAdList.addAll(ads);
            if (ads.size() == 0) {
                BannerInfo.Builder builder = CSProto.BannerInfo.newBuilder();
                builder.setPicUrl("");
                builder.setJumpUrl("");
                mAdList.add(builder.build());
            }
            mBanner.setBannerInfoList(mAdList);
            mPointIndicator.setSize(ads.size());
            mCurrentIndicatorSize = ads.size();
            // A non-empty list hides the caption until onPageSelected sets a title for the chosen
            // page.
            if (ads != null && ads.size() > 0) {
                setTitle("");
            }

            // mAdList holds at least one entry at this point, so the flag comes from its first
            // entry, which is the blank placeholder when the list was empty.
            if (mAdList != null && mAdList.size() != 0) {
                mHasTopBanner = mAdList.get(0).getBeTop();
            }
        }
    }

    /**
     * Call this after setBannerInfoList, so that mHasTopBanner and mCurrentIndicatorSize describe
     * the current banners. When CommonUtils.isListValid accepts the ads, the dot count becomes
     * banners plus ads, capped at MOST_BANNER_SIZE: 4 banners and 3 ads give 6 dots, while 2
     * banners and 1 ad give 3.
     */
    public void setAdInfoList(List<AdInfo> ads) {
        mBanner.setBannerAdInfo(ads, mHasTopBanner);
        if (CommonUtils.isListValid(ads)) {
            if (ads.size() + mCurrentIndicatorSize <= MOST_BANNER_SIZE) {
                mPointIndicator.setSize(ads.size() + mCurrentIndicatorSize);
            } else {
                mPointIndicator.setSize(MOST_BANNER_SIZE);
            }
        }
        WLog.d("good","adInfoList"+ads.size());
    }

    /**
     * Entries with neither a picture nor a jump URL, such as the empty-list placeholder, return
     * before any analytics event is recorded. Otherwise the event is recorded first. Community and
     * article entries open their detail screens by object id, and jump-URL entries open a web
     * screen; the other listed types go no further.
     */
    public void doBannerAction(BannerInfo item) {
        if (item == null || (TextUtils.isEmpty(item.getPicUrl()) && TextUtils.isEmpty(item.getJumpUrl())))
            return;
        MobclickAgent.onEvent(getContext(), "109", "banner");
        if (item.getType() == CSProto.eBannerType.BANNER_TYPE_COMMUNITY) {
            IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getObjectId());
        } else if (item.getType() == CSProto.eBannerType.BANNER_TYPE_ARTICLE) {
            IntentForwardUtils.gotoArticleDetailActivity(getContext(), item.getObjectId(), false);
        } else if (item.getType() == CSProto.eBannerType.BANNER_TYPE_QUORA) {
        } else if (item.getType() == CSProto.eBannerType.BANNER_TYPE_GOODS) {
        } else if (item.getType() == CSProto.eBannerType.BANNER_TYPE_JUMP_URL) {
            IntentForwardUtils.gotoWebActivity(getContext(), item.getJumpUrl());
        } else if (item.getType() == CSProto.eBannerType.BANNER_TYPE_WB_VIDEO) {
        	
        } else if (item.getType() == CSProto.eBannerType.BANNER_TYPE_YSX_VIDEO) {
        	
        }
    }

    /**
     * Keeps the dot and the caption in step with the Banner's current page. The caption text is
     * the adapter's title for that page.
     */
    private void initIndicator() {
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                mPointIndicator.setCurrItem(position);
                String adTitle = mBanner.getAdapter().getPageTitle(position).toString();
                setTitle(adTitle);
            }
        });
    }

    /**
     * An empty or null title removes the caption from the layout with GONE, rather than showing a
     * blank line.
     */
    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
            return;
        }
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }
}
