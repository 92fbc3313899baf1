/*
 * Builds one slide for the infinite indicator: an ImageView that crops its image to fill and loads
 * the given URL through the shared image loader. The same placeholder drawable shows while
 * loading, for an empty URI and on failure.
 */
package com.ixsatro.common.view.infiniteindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.utils.ImageUtils;
import com.talmeria.ksl.R;

public class DefaultSliderView extends BaseSliderView {

    private float ratio = 0.44f;
    private DisplayImageOptions options;
    private String url;

    public DefaultSliderView(Context context,String url) {
        super(context);
        this.url = url;
        // The options cache each image both in memory and on disk. RGB_565 stores two bytes per
        // pixel instead of the four of ARGB_8888, halving bitmap memory at the cost of
        // transparency.
        options = new DisplayImageOptions
                .Builder()
                .showImageOnLoading(R.drawable.default_tag_banner)
                .showImageForEmptyUri(R.drawable.default_tag_banner)
                .showImageOnFail(R.drawable.default_tag_banner)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView() {
        // Each call creates a new ImageView and starts its own load, so the result should be
        // reused rather than fetched repeatedly.
        ImageView target = new ImageView(getContext());
        target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindEventAndShow(target, target);

        ImageUtils.getImageLoader().displayImage(url,target,options);
        return target;
    }
}
