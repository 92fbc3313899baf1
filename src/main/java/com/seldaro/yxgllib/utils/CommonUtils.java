/*
 * Static helpers with no shared mutable state. They cover pixel conversion, relative and absolute
 * time text, image URL suffixes, finding local image paths in text, putting uploaded image URLs in
 * order, resolving gallery Uris, checks against the logged-in user id, building JavaScript calls
 * and writing screenshots. Several helpers read the AppEngine singleton for the current user id or
 * the app context, so it must be set up before they are called.
 */
package com.seldaro.yxgllib.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import com.seldaro.common.MD5;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.manager.UploadImageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import CSProtocol.CSProto;

public class CommonUtils {
    /** 正文里的本地图片路径 */
    private static final Pattern IMAGE_PATH = Pattern.compile("/[^\\s<>\"]+?\\.(?:jpg|jpeg|png|gif|bmp|webp)", Pattern.CASE_INSENSITIVE);

    public interface OnScreeeShotListener {
        void onScreenShotFinished(boolean isSuc);
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isListValid(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** 秒数的时间：一分钟内“刚刚”，一小时内“n分钟前”，一天内“n小时前”，三十天内“n天前”，再早显示日期 */
    public static String getFormatTime(Context context, int time) {
        // time is in seconds. A future time gives a negative diff and so the just-now text.
        // Example: 7300 seconds ago is under 86400, which gives 7300/3600 = 2 hours.
        long diff = System.currentTimeMillis() / 1000 - time;
        if (diff < 60) return "刚刚";
        if (diff < 3600) return diff / 60 + "分钟前";
        if (diff < 86400) return diff / 3600 + "小时前";
        // Anything older than 30 days (2592000 seconds) is shown as an absolute date.
        if (diff < 30 * 86400L) return diff / 86400 + "天前";
        return getRealFormatTime(context, time);
    }

    /** 秒数的时间，显示成日期和时刻 */
    public static String getRealFormatTime(Context context, long time) {
        // Seconds are scaled to milliseconds, and the date is formatted in the device's default
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000));
    }

    /** 秒数显示成 分:秒 */
    public static String getVideoDuration(long sec) {
        // Minutes are not capped at 59, so 3725 seconds gives "62:05".
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    /** 回复的文字按 HTML 显示 */
    public static String formatText(Context context, String text) {
        // Escaping runs first, so the <br> tags added afterwards stay as markup while characters
        // from the text show literally.
        return TextUtils.htmlEncode(text).replace("\n", "<br>");
    }

    public static String getRelyComment(Context context, String comment, String nickName) {
        return "回复" + nickName + "：" + comment;
    }

    private static String imageView2(String url, String spec) {
        return TextUtils.isEmpty(url) || url.contains("?") ? url : url + "?imageView2/" + spec;
    }

    public static String getOneThunailImageUrl(String url) {
        return imageView2(url, "2/w/480");
    }

    public static String getMoreThunailImageUrl(String url) {
        return imageView2(url, "1/w/200/h/200");
    }

    public static String getDetailThunailImageUrl(String url) {
        return imageView2(url, "2/w/720");
    }

    public static String getTargetImagUrl(String url, int width, int height) {
        return imageView2(url, "1/w/" + width + "/h/" + height);
    }

    public static String parseUrl(String url) {
        url = url.trim();
        return url.contains("://") ? url : "http://" + url;
    }

    public static List<String> getImagePath(String content) {
        List<String> list = new ArrayList<>();
        Matcher m = IMAGE_PATH.matcher(content);
        // Collects every match in the order it appears; duplicates are kept.
        while (m.find())
            list.add(m.group());
        return list;
    }

    public static boolean isImagePath(String path) {
        // matches needs the whole string to be one path, unlike the find that getImagePath uses.
        return IMAGE_PATH.matcher(path).matches();
    }

    public static String getImageLoaderPath(String path) {
        return "file://" + path;
    }

    /** 相册返回的 Uri 对应的文件路径 */
    public static String getPath(Uri uri, Activity activity) {
        // A file Uri already carries the path. Any other Uri is looked up through the content
        // resolver's DATA column, and null comes back when no row or cursor is found.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor c = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String path = null;
        if (c != null) {
            if (c.moveToFirst())
                path = c.getString(0);
            c.close();
        }
        return path;
    }

    /** 文字是图片路径，显示成图片 */
    public static SpannableString getBitmapMime(Context context, Bitmap bitmap, String path) {
        SpannableString ss = new SpannableString(path);
        // The span covers the whole text, so the bitmap replaces the path on screen while the
        // string itself stays the path.
        ss.setSpan(new ImageSpan(context, bitmap), 0, path.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /** 按本地图片的顺序排好上传后的地址（上传地址由文件 MD5 得出），带上图片宽高 */
    public static List<CSProto.PicItem> getSortImageUrls(List<String> localPaths, List<String> imageUrls) {
        List<CSProto.PicItem> list = new ArrayList<>();
        for (String path : localPaths) {
            // Each local file is hashed to find the URL the upload manager stored for it. Files
            // whose URL is not in imageUrls are skipped, so the result follows localPaths order
            // and can be shorter than it.
            String url = UploadImageManager.getInstance().getImageUrl(MD5.getFileMD5(new File(path)));
            if (!imageUrls.contains(url))
                continue;
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Only the image bounds are read, without decoding pixels; if decoding fails, outWidth
            // and outHeight are -1, which max clamps to 0.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            list.add(CSProto.PicItem.newBuilder().setUrl(url).setWidth(Math.max(o.outWidth, 0)).setHeight(Math.max(o.outHeight, 0)).build());
        }
        return list;
    }

    public static boolean isLouzhu(int hostUid, int uid) {
        return hostUid == uid;
    }

    public static boolean isNotLoginUserSelf(int uid) {
        return uid != AppEngine.getInstance().getSettings().getUserId();
    }

    public static boolean isCommentItemLoginUserSelf(int uid) {
        return uid == AppEngine.getInstance().getSettings().getUserId();
    }

    public static int getPluginViewHeight(Context context) {
        return dip2px(context, 110);
    }

    public static String getWebCachePath() {
        return new File(AppEngine.getInstance().getContext().getCacheDir(), "webcache").getPath();
    }

    /** javascript:方法名(参数,...) */
    public static String getJsName(String method, int... args) {
        // Example: getJsName("f", 1, 2) gives "javascript:f(1,2)"; with no args it gives
        // "javascript:f()".
        StringBuilder sb = new StringBuilder("javascript:").append(method).append('(');
        for (int i = 0; i < args.length; i++)
            sb.append(i > 0 ? "," : "").append(args[i]);
        return sb.append(')').toString();
    }

    /** 把当前界面截成 PNG 存到 file */
    public static void shoot(Activity activity, File file, OnScreeeShotListener listener) {
        boolean ok = false;
        try {
            View view = activity.getWindow().getDecorView();
            // Width and height are held to at least 1, because createBitmap rejects a zero size,
            // which a view not yet laid out would give.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The mkdirs result is not checked, so a failure to create the folder shows up when
            // the stream is opened.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is called on the calling thread in every case, with false when any step
        // threw or compression failed.
        listener.onScreenShotFinished(ok);
    }
}
