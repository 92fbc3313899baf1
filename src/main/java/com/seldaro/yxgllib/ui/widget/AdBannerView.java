/*
 * Dismissable banner that shows one ad image loaded through Universal Image Loader. setAdData
 * starts the image load and wires the banner click, which opens the ad's click URL. Both that
 * click and the close button record the ad's channel id as read with the app's dynamic read-data
 * manager, and close also hides the whole view.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talmeria.ksl.R;

public class AdBannerView extends LinearLayout {

    private LayoutInflater mInflater;
    private ImageView mImgBanner;
    /**
     * Set only by setAdData with a non-null ad. The close handler reads it to know which channel
     * to record.
     */
    private CSProto.AdInfo mAdInfo;
    private ImageView mImgClose;

    public AdBannerView(Context context) {
        super(context);
        init();
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.adbanner_layout, this);
        mImgBanner = (ImageView) findViewById(R.id.banner_img);
        mImgClose = (ImageView)findViewById(com.ds.luyoutools.R.id.close);
        mImgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no ad set, close just hides the view without recording anything.
                if( mAdInfo != null) {
                    AppEngine.getInstance().getDynamicReadDataManager()
                            .addADHaveRead(String.valueOf(mAdInfo.getChannelId()));
                }
                AdBannerView.this.setVisibility(GONE);
            }
        });
    }

    public void setAdData(final CSProto.AdInfo adInfo){
        if ( adInfo != null) {
            mAdInfo = adInfo;
            // Uses the rounded-corner display options from ImageLoaderUtils. The image loads
            // asynchronously, and the banner and close button become visible only in
            // onLoadingComplete.
            ImageLoader.getInstance().displayImage(adInfo.getMainPicUrl(),
                    mImgBanner, ImageLoaderUtils.sRoundedCornersOption,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view,
                                                      Bitmap bitmap) {
                            mImgBanner.setVisibility(VISIBLE);
                            mImgClose.setVisibility(VISIBLE);
                            mImgBanner.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        }
        // Installed on every call, replacing any earlier listener. It uses the adInfo argument of
        // this call rather than mAdInfo.
        mImgBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoAdLink(getContext(), adInfo.getClickUrl());
                AppEngine.getInstance().getDynamicReadDataManager()
                        .addADHaveRead(String.valueOf(adInfo.getChannelId()));
            }
        });
    }
}
