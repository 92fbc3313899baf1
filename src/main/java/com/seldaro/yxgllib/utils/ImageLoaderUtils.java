/*
 * Shared display options for Universal Image Loader. initImageLoader stores the context, turns
 * library logging off and builds the static option sets. Each set caches on disk and in memory,
 * decodes as RGB_565 and uses one placeholder for loading, failure and empty uris. The circle
 * radii come from dp values converted through the stored context, so initImageLoader must run
 * before these options or getCircleOption are used. MixFileNameGenerator supplies names for cached
 * files.
 */
package com.seldaro.yxgllib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.seldaro.common.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;
import com.talmeria.ksl.R;

public class ImageLoaderUtils {
	private static final int MAX_THREAD_SIZE = 20;
	/**
	 * 1024 * 1024 * 16 = 16,777,216 bytes, that is 16 MB; the disk limit below works out the same
	 * way to 64 MB.
	 */
	private static final int MAX_MEMORY_CACHE = 1024 * 1024 * 16;
	private static final int MAX_DISK_CACHE = 1024 * 1024 * 64;
	/**
	 * Stays null until initImageLoader runs, and getCircleOption converts dp through it.
	 */
	public static Context mContext;
	public static DisplayImageOptions sCircleOption;
	public static DisplayImageOptions sCircleOptionRank;
	public static DisplayImageOptions sNormalOption;
	public static DisplayImageOptions sRoundedCornersOption;
	public static DisplayImageOptions sBannerOption;
	public static DisplayImageOptions sCiclePluginOption;
	public static DisplayImageOptions sCicleNormalOption;

	public static void initImageLoader(Context context) {
		mContext = context;

		L.writeLogs(false);
		sNormalOption = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.default_img)
		.showImageOnFail(R.drawable.default_img)
		.showImageOnLoading(R.drawable.default_img)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The corner radius is half of 34dp in pixels, so a square image shown at 34dp becomes a
		// full circle; sCircleOptionRank below does the same for 48dp.
		sCircleOption = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.header_default_icon)
				.showImageOnFail(R.drawable.header_default_icon)
				.showImageOnLoading(R.drawable.header_default_icon)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(mContext, 34) / 2))
				.build();

		sCircleOptionRank = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.header_default_icon)
				.showImageOnFail(R.drawable.header_default_icon)
				.showImageOnLoading(R.drawable.header_default_icon)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(mContext, 48) / 2))
				.build();

		sBannerOption = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.banner)
				.showImageOnFail(R.drawable.banner)
				.showImageOnLoading(R.drawable.banner)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// RoundedBitmapDisplayer takes pixels, so 12 is a fixed pixel radius that does not scale
		// with screen density.
		sRoundedCornersOption = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.no_game_img)
		.showImageOnFail(R.drawable.no_game_img)
		.showImageOnLoading(R.drawable.no_game_img)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(12))
		.build();
		
		// Uses the same placeholder as sCircleOption but sets no displayer, so images keep square
		// corners.
		sCicleNormalOption = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.header_default_icon)
		.showImageOnFail(R.drawable.header_default_icon)
		.showImageOnLoading(R.drawable.header_default_icon)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		sCiclePluginOption = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.ds_wanba_plugin_defualt)
		.showImageOnFail(R.drawable.ds_wanba_plugin_defualt)
		.showImageOnLoading(R.drawable.ds_wanba_plugin_defualt)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/**
	 * Builds a new options object on each call, with a radius of half the given dp in pixels.
	 * Unlike the static sets, it sets no image for an empty uri.
	 */
	public static DisplayImageOptions getCircleOption(int dp){
		int radius = Utils.dip2px(mContext, dp) / 2;
		DisplayImageOptions circleOption = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.header_default_icon)
				.showImageOnLoading(R.drawable.header_default_icon)
				.displayer(new RoundedBitmapDisplayer(radius))
				.build();
		return circleOption;
	}

	// Files from the game resource host keep their own name, others use the uri hash
	public static class MixFileNameGenerator implements FileNameGenerator{

		private static String BD_PIC_PREFIX = "http://res.example/gameRes/";
		@Override
		public String generate(String imageUri) {
			// Example: a uri holding the prefix, such as .../gameRes/icons/a.png, splits on / and
			// yields a.png. Because of contains, the prefix may sit anywhere in the uri.
			String filename = "";
			if (imageUri.contains(BD_PIC_PREFIX)) {
				String[] urls = imageUri.split("\\/");
				// split drops trailing empty pieces, so a uri ending in / yields the segment
				// before the slash.
				filename = urls[urls.length - 1];
			} else {
				// Other uris get their String hashCode as decimal text, which can be negative,
				// such as -1234; two uris with equal hashes share one cache file.
				filename = String.valueOf(imageUri.hashCode());
			}

			return filename;
		}

	}
}
