/*
 * Full-screen image viewer: a ViewPager built in code pages through the URLs passed in the intent,
 * starting at the given index. Each page is an ImageView loaded through ImageUtils with a default
 * placeholder. Tapping any image closes the activity.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.ImageUtils;
import com.talmeria.ksl.R;

import java.util.ArrayList;

/**
 * 相册大图：左右滑动浏览，点击图片关闭
 */
public class ShowBigImageAcitivity extends BaseActivity {
    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_INDEX = "index";

    /**
     * May be null when the caller passed no list; getCount then reports zero pages.
     */
    private ArrayList<String> mUrls;

    public static void active(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, ShowBigImageAcitivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        ViewPager viewPager = new ViewPager(this);
        setContentView(viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls == null ? 0 : mUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView, so a view matches only itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh ImageView per page. The ViewPager keeps only nearby pages alive, and
                // destroyItem removes the rest.
                ImageView imageView = new ImageView(mContext);
                ImageUtils.getImageLoader().displayImage(mUrls.get(position), imageView,
                        ImageUtils.getImgOptions(R.drawable.default_img));
                // Every image uses the activity as its click listener, so a tap on any page
                // reaches onClick.
                imageView.setOnClickListener(ShowBigImageAcitivity.this);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // 不在列表中的图片（-1）从第一张开始
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
    }

    @Override
    public void onClick(View v) {
        // Closes on any click, whichever image was tapped.
        finish();
    }
}
