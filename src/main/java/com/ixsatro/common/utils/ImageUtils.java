/*
 * Shared image-loading setup: the loader singleton and the display options for each kind of image.
 * Every options method starts from one builder with memory and disk caching and a single
 * placeholder for loading, an empty URI and failure. Avatar options add a rounded displayer.
 * saveBitmap writes a bitmap to disk as PNG.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.KuPlays.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talmeria.ksl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Universal Image Loader (initialised in GameShowApp) and the display options of the app.
 */
public class ImageUtils {

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static ImageLoader getImageLoader(Context context) {
        return ImageLoader.getInstance();
    }

    private static DisplayImageOptions.Builder builder(int defaultRes) {
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. This halves the decoded
        // size but drops transparency, so images with alpha are shown opaque.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Each call builds a new options object, which callers can keep and reuse.
     */
    public static DisplayImageOptions getImgOptions(int defaultRes) {
        return builder(defaultRes).build();
    }

    /** 圆形头像，radius 为像素 */
    public static DisplayImageOptions getHeaderImgOptions(int radius) {
        // Avatars use header_default_icon as their placeholder, while original-author images below
        // use default_icon.
        return builder(R.drawable.header_default_icon).displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /** 原创作者头像 */
    public static DisplayImageOptions getOriginalImgOptions(int radius) {
        return builder(R.drawable.default_icon).displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    public static DisplayImageOptions getGameImgOptions() {
        return getImgOptions(R.drawable.no_game_img);
    }

    /**
     * Video and course options are built the same way, both falling back to default_img.
     */
    public static DisplayImageOptions getVideoImgOptions() {
        return getImgOptions(R.drawable.default_img);
    }

    public static DisplayImageOptions getCourseImgOptions() {
        return getImgOptions(R.drawable.default_img);
    }

    /** 保存为 PNG，返回文件路径 */
    public static String saveBitmap(File dir, String name, Bitmap bitmap) {
        // The directory must already exist, and an existing file with this name is overwritten.
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.e("saveBitmap " + e);
        }
        // The path is returned even when writing failed, so the return value does not show
        // success; check the file if that matters.
        return file.getAbsolutePath();
    }
}
