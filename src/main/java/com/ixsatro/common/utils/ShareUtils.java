/*
 * Builds and opens a share panel through the Umeng social SDK for WeChat, WeChat Moments, QQ,
 * Qzone and Sina Weibo. setUMConfig writes the three platforms' app keys into the SDK's static
 * PlatformConfig. Each public share method turns its arguments and string resources into three
 * pieces: a card title, a main description, and a separate text used as the Weibo/Moments wording.
 * It hands these to createShareController, which wraps them in a web-link card with a thumbnail
 * and limits the panel to the five platforms. open() then shows the panel, and results go to the
 * caller's listener or to a MyUMShareListener that shows a toast for each outcome.
 */
package com.ixsatro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.talmeria.ksl.R;

public class ShareUtils {

    /**
     * Integer codes for share targets, with 0 as the unknown value; none of the methods here read
     * them.
     */
    public static final int TYPE_UNKOWN = 0;
    public static final int TYPE_QQ = 1;
    public static final int TYPE_QQZONE = 2;
    public static final int TYPE_WX = 3;
    public static final int TYPE_WX_CIRCLE = 4;
    public static final int TYPE_WEIBO = 5;

    /**
     * Result codes for a share attempt; the names stand as spelled and are not read by the methods
     * here.
     */
    public static final int RET_SHARE_UNKOWN = 0;
    public static final int RET_SHARE_SUC = 1;
    public static final int RET_SHARE_FAIL = 2;
    public static final int RET_SHARA_USER_CANCENL = 3;


    /**
     * Resolved once, when the class loads, to a PNG path under the external storage root, so a
     * later storage change is not reflected.
     */
    public static String shootCachePath = Environment.getExternalStorageDirectory() + "/wbgl/shootCache.png";

    //微信
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String WX_SECRET = "YOUR_WX_SECRET";

    //QQ
    public static final String QQ_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_KEY = "YOUR_QQ_APP_KEY";
    //微博
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
    public static final String WEIBO_REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";


    /**
     * 配置微信、QQ、微博的AppKey
     */
    public static void setUMConfig() {
        // These calls write into static SDK configuration, so they affect every ShareAction
        // created afterwards in the process; Weibo also takes a redirect address for its
        // authorization flow.
        PlatformConfig.setWeixin(WX_APP_ID, WX_SECRET);
        PlatformConfig.setQQZone(QQ_ID, QQ_KEY);
        PlatformConfig.setSinaWeibo(WEIBO_APP_KEY, WEIBO_APP_SECRET, WEIBO_REDIRECT_URL);
        Config.DEBUG = true;
    }

    /**
     * Text, card and thumbnail are assembled separately. withText gets sinaOrCircleShareStr, the
     * UMWeb card's description gets shareStr, and title and thumb go on the card. The display list
     * fixes the panel to WeChat, Moments, QQ, Qzone and Weibo in that order. The caller still has
     * to set a callback and call open().
     */
    private static ShareAction createShareController(Activity context, String title, String shareStr, String imagePath, int localDefaultResId, String host,
                                                     String sinaOrCircleShareStr) {
        ShareAction controller = new ShareAction(context);
        // An empty or null alternative text falls back to the main description, so the withText
        // slot is never left empty when shareStr has content.
        if (TextUtils.isEmpty(sinaOrCircleShareStr)) {
            sinaOrCircleShareStr = shareStr;
        }

        UMImage thumb;
        // The literal text "null" counts as no image, the same as an empty path, and sends control
        // to the local resource branch.
        if (!TextUtils.isEmpty(imagePath) && !"null".equals(imagePath)) {
            thumb = new UMImage(context, imagePath);
        } else {
            // Zero or negative resource ids mean "no default given" and fall back to the generic
            // header icon.
            if (localDefaultResId <= 0) localDefaultResId = R.drawable.header_default_icon;
            thumb = new UMImage(context, localDefaultResId);
        }

        // A null or empty host becomes "", so UMWeb always receives a non-null link.
        if (TextUtils.isEmpty(host)) host = "";
        UMWeb web = new UMWeb(host);
        web.setTitle(title);
        web.setThumb(thumb);
        web.setDescription(shareStr);

        controller.withText
                (sinaOrCircleShareStr)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .withMedia(web);

        return controller;
    }

    /**
     * The Weibo text is content and url joined with no separator: "Hi" and "x.y" give "Hix.y". A
     * null content becomes "null" through string concatenation.
     */
    public static void shareNormalContent(Activity context, String title, String content, String pic, String url) {
        String sinaShareStr = content + url;
        ShareAction controller = createShareController(context, title, content, pic, R.drawable.ksl_share_logo, url, sinaShareStr);
        controller.setCallback(new MyUMShareListener(context)).open();
    }

    /**
     * With a code, the title and text come from the code-specific resources, each formatted with
     * the code, and Weibo gets its own formatted resource. Without a code, one text serves both
     * slots. No image path is passed, so the thumbnail is always the share logo, and the link is
     * always Constants.SHARE_HOST.
     */
    public static void inviteFriends(Activity context, String invitation_code) {
        String url = Constants.SHARE_HOST;
        String title;
        String shareStr;
        if (!TextUtils.isEmpty(invitation_code)) {
            title = context.getResources().getString(R.string.share_invite_friend_code_title);
            shareStr = String.format(context.getResources().getString(R.string.share_invite_friend_content),
                    invitation_code);
        } else {
            title = context.getResources().getString(R.string.share_invite_friend_title);
            shareStr = context.getResources().getString(R.string.share_invate_friend_str);
        }
        int localDefaultResId = R.drawable.ksl_share_logo;
        ShareAction controller = createShareController(context, title, shareStr, null, localDefaultResId, url,
                TextUtils.isEmpty(invitation_code) ? shareStr : String.format(context.getResources().getString(R.string.share_invite_friend_content_sina), invitation_code));
        controller.setCallback(new MyUMShareListener(context)).open();
    }

    /**
     * isMime chooses between the user's own wording and someone else's. Own: the main text is
     * formatted with game, and the Weibo text with host, title and game in that order. Other: both
     * slots get one text formatted with nickName and title. The card link is always
     * Constants.SHARE_HOST, and a null listener is replaced by the toast listener.
     */
    public static void shareCourse(Activity context, int vid, String nickName, String title, String picPath, String videoUrl, String game, boolean isMime, UMShareListener listener) {
        String host = Constants.SHARE_HOST;
        String shareStr;
        String sinaOrCircleShareStr;
        if (isMime) {
            shareStr = String.format(context.getResources().getString(R.string.share_my_course_content), game);
            sinaOrCircleShareStr = String.format(context.getResources().getString(R.string.share_my_course_content_sina), host, title, game);
        } else {
            shareStr = String.format(context.getResources().getString(R.string.share_course_content), nickName, title);
            sinaOrCircleShareStr = shareStr;
        }
        int localDefaultResId = R.drawable.ksl_share_logo;
        ShareAction controller = createShareController(context, title, shareStr, picPath, localDefaultResId, host, sinaOrCircleShareStr);
        controller.setCallback(listener == null ? new MyUMShareListener(context) : listener).open();
    }

    /**
     * Same flow as shareCourse, but with the video string resources.
     */
    public static void shareVideo(Activity context, int vid, String nickName, String title, String picPath, String videoUrl, String game, boolean isMime, UMShareListener listener) {
        String host = Constants.SHARE_HOST;
        String shareStr;
        String sinaOrCircleShareStr;
        if (isMime) {
            shareStr = String.format(context.getResources().getString(R.string.share_my_video_content), game);
            sinaOrCircleShareStr = String.format(context.getResources().getString(R.string.share_my_video_content_sina), host, title, game);
        } else {
            shareStr = String.format(context.getResources().getString(R.string.share_video_content), nickName, title);
            sinaOrCircleShareStr = shareStr;
        }
        int localDefaultResId = R.drawable.ksl_share_logo;
        ShareAction controller = createShareController(context, title, shareStr, picPath, localDefaultResId, host, sinaOrCircleShareStr);
        controller.setCallback(listener == null ? new MyUMShareListener(context) : listener).open();
    }

    /**
     * The thumbnail path comes from AndroidUtils.createVideoThumbnail on the local file. If that
     * path comes back empty or "null", the share logo is used. Unlike the methods above, the link
     * and the first format argument of the Weibo text are the url passed in, not
     * Constants.SHARE_HOST.
     */
    public static void shareUploadedVideo(Activity context, String title, String localPath, String game, String url, UMShareListener listener) {
        String shareStr = String.format(context.getResources().getString(R.string.share_my_video_content), game);
        String sinaOrCircleShareStr = String.format(context.getResources().getString(R.string.share_my_video_content_sina),
                url, title, game);
        String pic = com.KuPlays.common.utils.AndroidUtils.createVideoThumbnail(localPath, true);
        int localDefaultResId = R.drawable.ksl_share_logo;
        ShareAction controller = createShareController(context, title, shareStr, pic, localDefaultResId, url, sinaOrCircleShareStr);
        controller.setCallback(listener == null ? new MyUMShareListener(context) : listener).open();
    }

    /**
     * The Weibo text is the main text plus a space and the url, and the card links to url. The
     * fallback thumbnail is the avatar icon rather than the logo.
     */
    public static void shareHomepage(Activity context, String nickName, String pic, String url, boolean isMine) {
        String title;
        String shareStr;
        if (isMine) {
            title = context.getResources().getString(R.string.share_my_page_title);
            shareStr = context.getResources().getString(R.string.share_my_page_content);
        } else {
            title = String.format(context.getResources().getString(R.string.share_page_title), nickName);
            shareStr = String.format(context.getResources().getString(R.string.share_page_content), nickName);
        }
        String sinaShareStr = shareStr;
        sinaShareStr = sinaShareStr + " " + url;
        int localDefaultResId = R.drawable.header_default_icon;
        ShareAction controller = createShareController(context, title, shareStr, pic, localDefaultResId, url, sinaShareStr);
        controller.setCallback(new MyUMShareListener(context)).open();
    }

    /**
     * There are four cases, built from isAnchor and isMine. In three of them the title is the
     * live-title resource with house_id appended, so 1024 gives that text followed by "1024".
     * Anchor cases prefix the Weibo text with the title and a comma. Non-anchor cases reuse the
     * main text. The card always links to Constants.SHARE_HOST.
     */
    public static void shareLive(Activity context, String nickName, String pic, String url, boolean isMine, boolean isAnchor,
                                 String category, String roomTitle, int house_id, UMShareListener listener) {
        Resources resources = context.getResources();
        String title;
        String shareStr;
        String sinaShareStr;
        String host = Constants.SHARE_HOST;
        if (isAnchor) {
            if (isMine) {
                title = resources.getString(R.string.share_my_live_title) + house_id;
                // getString with format arguments formats the resource the same way String.format
                // would.
                shareStr = resources.getString(R.string.share_my_anchor_live_content, category);
                sinaShareStr = title + "," + resources.getString(R.string.share_my_live_content);
            } else {
                title = resources.getString(R.string.share_my_live_title) + house_id;
                shareStr = String.format(resources.getString(R.string.share_live_content), nickName, category);
                sinaShareStr = title + "," + String.format(resources.getString(R.string.share_live_content_sina), nickName, category, roomTitle);
            }
        } else {
            if (isMine) {
                title = resources.getString(R.string.share_my_live_title) + house_id;
                shareStr = resources.getString(R.string.share_my_live_content);
            } else {
                title = String.format(resources.getString(R.string.share_page_title), nickName);
                shareStr = String.format(resources.getString(R.string.share_page_content), nickName);
            }
            sinaShareStr = shareStr;
        }
        // Anchor shares fall back to a banner image and viewer shares to the avatar icon.
        int localDefaultResId = isAnchor ? R.drawable.default_tag_banner : R.drawable.header_default_icon;
        ShareAction controller = createShareController(context, title, shareStr, pic, localDefaultResId, host, sinaShareStr);
        controller.setCallback(listener == null ? new MyUMShareListener(context) : listener).open();
    }

    /**
     * The room title becomes the card title. The main text is formatted with category, and the
     * Weibo text with roomTitle and category.
     */
    public static void shareAnchorLive(Activity context, String nickName, String pic, String url, String category, String roomTitle) {
        Resources resources = context.getResources();
        String title = roomTitle;
        String shareStr;
        String sinaShareStr;
        String host = Constants.SHARE_HOST;
        shareStr = String.format(resources.getString(R.string.share_anchor_live_content), category);
        sinaShareStr = String.format(resources.getString(R.string.share_anchor_live_content_sina), roomTitle, category);
        // When the host is non-empty, both texts are trimmed and get a space plus the host
        // appended, so the link also appears inside the shared wording.
        if (!TextUtils.isEmpty(host)) {
            shareStr = shareStr.trim() + " " + host;
            sinaShareStr = sinaShareStr.trim() + " " + host;
        }
        int localDefaultResId = R.drawable.ksl_share_logo;
        ShareAction controller = createShareController(context, title, shareStr, pic, localDefaultResId, host, sinaShareStr);
        controller.setCallback(new MyUMShareListener(context)).open();
    }

    /**
     * The Weibo text is the activity title directly followed by a resource suffix. When url is
     * present, only the Weibo text gets " " plus url, while the main text is just trimmed. An
     * empty url leaves the card with an empty link.
     */
    public static void shareActivity(Activity context, String pic, String url, String activityTitle) {
        Resources resources = context.getResources();
        String title = activityTitle;
        String shareStr = resources.getString(R.string.share_activiity_content);
        String sinaShareStr = title + resources.getString(R.string.share_activiity_content_sina);
        if (!TextUtils.isEmpty(url)) {
            shareStr = shareStr.trim();
            sinaShareStr = sinaShareStr.trim() + " " + url;
        }
        int localDefaultResId = R.drawable.ksl_share_logo;
        ShareAction controller = createShareController(context, title, shareStr, pic, localDefaultResId, url, sinaShareStr);

        controller.setCallback(new MyUMShareListener(context)).open();
    }

	/**
	 * Same shape as shareActivity, with caller-supplied wording. The Weibo text is title and
	 * content joined with no separator, and the fallback image is the app logo. shareContent must
	 * be non-null when url is non-empty, because trim is called on it.
	 */
	public static void shareAll(Activity context, String pic, String url,String shareTitle,String shareContent) {
		Resources resources = context.getResources();
		String title = shareTitle;
		String shareStr = shareContent;
		String sinaShareStr = title + shareStr;
		if (!TextUtils.isEmpty(url)) {
			shareStr = shareStr.trim();
			sinaShareStr = sinaShareStr.trim() + " " + url;
		}
		int localDefaultResId = R.drawable.logo;
		ShareAction controller = createShareController(context, title, shareStr, pic, localDefaultResId, url, sinaShareStr);

		controller.setCallback(new MyUMShareListener(context)).open();
	}

    /**
     * The default callback: it shows a short toast for start, success, failure and cancel.
     */
    static class MyUMShareListener implements UMShareListener {

        private Context mContext;

        public MyUMShareListener(Context mContext) {
            // Keeping the application context means a pending callback does not hold on to the
            // Activity that opened the panel.
            this.mContext = mContext.getApplicationContext();
        }

        /**
         * @param platform 平台类型
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtil.showToast(mContext, "开始分享", Toast.LENGTH_SHORT);
        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToast(mContext, "分享成功", Toast.LENGTH_SHORT);
        }

        /**
         * @param platform 平台类型
         * @param t        错误原因
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null throwable, or a message without "2008", shows the generic failure toast. Only
            // a message containing "2008" shows the prompt to install the app and retry.
            if (t != null) {
                if (t.getMessage() != null && t.getMessage().contains("2008")) {
                    ToastUtil.showToast(mContext, "未安装该应用，请安装后重试", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(mContext, "分享失败啦", Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.showToast(mContext, "分享失败啦", Toast.LENGTH_SHORT);
            }
        }

        /**
         * @param platform 平台类型
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(mContext, "分享取消了", Toast.LENGTH_SHORT);
        }

    }
}
