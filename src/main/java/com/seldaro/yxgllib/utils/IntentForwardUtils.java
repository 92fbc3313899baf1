/*
 * Navigation helpers that pack screen arguments into Intent extras under string keys, so callers
 * never handle the key names. Most methods build an Intent for one component class, add extras and
 * start it from the given context. The receiving screens read the same keys, so a renamed key
 * leaves the extra simply absent. gotoAdLink instead opens an ACTION_VIEW uri with device and
 * build details appended, and gotoZqActivity hands off to GamesRecyclerActivity. No intent here
 * sets FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an Activity.
 */
package com.seldaro.yxgllib.utils;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.lib.image.DeviceUtils;
import com.seldaro.yxgl.protocol.SendMessageHelper;
import com.seldaro.yxgllib.ui.LargePhotoActivity;
import com.seldaro.yxgllib.ui.fragment.AddTagFragment;
import com.seldaro.yxgllib.ui.fragment.ApplyToBeManagerFragment;
import com.seldaro.yxgllib.ui.fragment.ApplyZhuanJiaFragment;
import com.seldaro.yxgllib.ui.fragment.ArticleDetailFragment;
import com.seldaro.yxgllib.ui.fragment.BBSHelpView;
import com.seldaro.yxgllib.ui.fragment.BrowseTagFragment;
import com.seldaro.yxgllib.ui.fragment.CommunityDetailFragment;
import com.seldaro.yxgllib.ui.fragment.LoveAccountAddFragment;
import com.seldaro.yxgllib.ui.fragment.LoveAccountFragment;
import com.seldaro.yxgllib.ui.fragment.LoveAccountManageFragment;
import com.seldaro.yxgllib.ui.fragment.ManagerDiscreptionFragment;
import com.seldaro.yxgllib.ui.fragment.ManagercheckUserCenterFragment;
import com.seldaro.yxgllib.ui.fragment.PublicNumberAccountListFragment;
import com.seldaro.yxgllib.ui.fragment.PublicNumberUserCenterFragment;
import com.seldaro.yxgllib.ui.fragment.PublishFragment;
import com.seldaro.yxgllib.ui.fragment.PublishGenTieFragment;
import com.seldaro.yxgllib.ui.fragment.ReportFragment;
import com.seldaro.yxgllib.ui.fragment.SearchTagFragment;
import com.seldaro.yxgllib.ui.fragment.SpecialAreaManageFragment;
import com.seldaro.yxgllib.ui.fragment.StrategyFragment;
import com.seldaro.yxgllib.ui.fragment.ThreadDetailFragment;
import com.seldaro.yxgllib.ui.fragment.VideoCommentFragment;
import com.seldaro.yxgllib.ui.fragment.VideoFragment;
import com.seldaro.yxgllib.ui.fragment.WebFragment;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;

import java.util.ArrayList;

public class IntentForwardUtils {
    /**
     * Sends only tid; need_showkeybord is left out, so the receiver gets whatever default it reads
     * for a missing extra.
     */
    public static void gotoCommunityDetailActivity(Context context, int tid) {
        Intent intent = new Intent(context, CommunityDetailFragment.class);
        intent.putExtra("tid", tid);
        context.startActivity(intent);
    }

    /**
     * needShowPublishGentie travels under the key need_showkeybord, not under its own name.
     */
    public static void gotoCommunityDetailActivity(Context context, int tid, boolean needShowPublishGentie) {
        Intent intent = new Intent(context, CommunityDetailFragment.class);
        intent.putExtra("tid", tid);
        intent.putExtra("need_showkeybord", needShowPublishGentie);
        context.startActivity(intent);
    }

    /**
     * Same extras as the overload above, plus a content string under content.
     */
    public static void gotoCommunityDetailActivity(Context context, int tid, String content, boolean needShowPublishGentie) {
        Intent intent = new Intent(context, CommunityDetailFragment.class);
        intent.putExtra("tid", tid);
        intent.putExtra("need_showkeybord", needShowPublishGentie);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    /**
     * Reads id, name and game id from the TagItem, so tag must not be null. Tag screens take the
     * game id under gameid, while most screens here use game_id.
     */
    public static void gotoBrowseTagActivity(Context context, CSProto.TagItem tag, String gameName) {
        Intent intent = new Intent(context, BrowseTagFragment.class);
        intent.putExtra("tag_id", tag.getId());
        intent.putExtra("tag_name", tag.getName());
        intent.putExtra("gameid", tag.getGameId());
        intent.putExtra("game_name", gameName);
        context.startActivity(intent);
    }

    public static void gotoAdLink(Context context, String url) {
        StringBuffer params = new StringBuffer();
        if (url.contains("?")) {
            params.append("&");
        } else {
            params.append("?");
        }
        // Each value goes through Uri.encode, so a space or & in, say, the device model cannot
        // break the query. Every pair is followed by &, so the finished string ends with one.
        params.append("gameid=");
        params.append(Uri.encode(String.valueOf(AppEngine.getInstance().getAppConfig().getGameID())));
        params.append("&");

        params.append("buildversion=");
        params.append(Uri.encode(String.valueOf(SendMessageHelper.getVersion())));
        params.append("&");

        params.append("systemversion=");
        params.append(Uri.encode(String.valueOf(Build.VERSION.RELEASE)));
        params.append("&");

        params.append("hw_machine=");
        params.append(Uri.encode(String.valueOf(Build.MODEL)));
        params.append("&");

        params.append("devicetoken=");
        params.append(Uri.encode(String.valueOf(DeviceUtils.getDeviceId(context))));
        params.append("&");

        params.append("devicetoken=");
        params.append(Uri.encode(String.valueOf(DeviceUtils.getDeviceId(context))));
        params.append("&");

        params.append("imei=");
        params.append(Uri.encode(String.valueOf(SendMessageHelper.getIMEI())));
        params.append("&");

        // Unlike gotoWebActivity, this hands the uri to whatever app resolves ACTION_VIEW instead
        // of the in-app web screen.
        Uri uri = Uri.parse(url + params.toString());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * The url is passed unchanged under webUrl, with no query parameters added.
     */
    public static void gotoWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebFragment.class);
        intent.putExtra("webUrl", url);
        context.startActivity(intent);
    }

    /**
     * Wraps the single url in a one-item list, so the viewer opens at position 0.
     */
    public static void gotoLargePhotoActivity(Context context, String url) {
        ArrayList<String> picList = new ArrayList<String>();
        picList.add(url);
        gotoLargePhotoActivity(context, url, picList);
    }

    /**
     * The start position is indexOf(url): the first match if the list holds the url twice, and -1
     * if the url is absent.
     */
    public static void gotoLargePhotoActivity(Context context, String url, ArrayList<String> picList) {
        Intent intent = new Intent(context, LargePhotoActivity.class);
        intent.putExtra("PicListId", picList);
        intent.putExtra(LargePhotoActivity.PIC_POSITION, picList.indexOf(url));
        context.startActivity(intent);
    }

    /**
     * Opens the thread detail without raising the keyboard.
     */
    public static void gotoThreadDetailActivity(Context context, int pid, int tid, int louzhuUserId, int gameId) {
        gotoThreadDetailActivity(context, pid, tid, louzhuUserId, gameId, false);
    }

    /**
     * The keys are spelled as given here, such as open_keybroad and louzhu_userid, and the
     * receiver looks them up by these exact strings.
     */
    public static void gotoThreadDetailActivity(Context context, int pid, int tid, int louzhuUserId, int gameId,
                                                boolean needShowKeyBroad) {
        Intent intent = new Intent(context, ThreadDetailFragment.class);
        intent.putExtra("pid", pid);
        intent.putExtra("tid", tid);
        intent.putExtra("open_keybroad", needShowKeyBroad);
        intent.putExtra("louzhu_userid", louzhuUserId);
        intent.putExtra("game_id", gameId);
        context.startActivity(intent);
    }

    /**
     * Every object goes to the same report screen; object_type and is_video are passed along so it
     * can tell them apart.
     */
    public static void gotoReportActivity(Context context, int object_id, int objectType, boolean isVideo) {
        Intent intent = new Intent(context, ReportFragment.class);
        intent.putExtra("object_id", object_id);
        intent.putExtra("object_type", objectType);
        intent.putExtra("is_video", isVideo);
        context.startActivity(intent);
    }

    /**
     * bHost is sent as is_host and isLastPage as last_page.
     */
    public static void gotoPublishGenTieActivity(Context context, int tid, boolean bHost, boolean isLastPage) {
        Intent intent = new Intent(context, PublishGenTieFragment.class);
        intent.putExtra("tid", tid);
        intent.putExtra("is_host", bHost);
        intent.putExtra("last_page", isLastPage);
        context.startActivity(intent);
    }

    /**
     * Sends no extras at all; the overloads below preset a game and either the zhuanqu flag or a
     * tag.
     */
    public static void gotoPublishAcitivty(Context context) {
        Intent intent = new Intent(context, PublishFragment.class);
        context.startActivity(intent);
    }

    public static void gotoPublishAcitivty(Context context, int gameId, String gameName, boolean isFromZhuanqu) {
        Intent intent = new Intent(context, PublishFragment.class);
        intent.putExtra("game_id", gameId);
        intent.putExtra("game_name", gameName);
        intent.putExtra("is_from_zhuanqu", isFromZhuanqu);
        context.startActivity(intent);
    }

    /**
     * Presets both game and tag; is_from_zhuanqu is not sent from this overload.
     */
    public static void gotoPublishAcitivty(Context context, int gameId, String gameName, int tagid, String tagName) {
        Intent intent = new Intent(context, PublishFragment.class);
        intent.putExtra("game_id", gameId);
        intent.putExtra("game_name", gameName);
        intent.putExtra("tag_id", tagid);
        intent.putExtra("tag_name", tagName);
        context.startActivity(intent);
    }

    /**
     * Takes the game id under gameid, like gotoSearchTagFragment and gotoBrowseTagActivity.
     */
    public static void gotoAddTagActivity(Context context, int gameId) {
        Intent intent = new Intent(context, AddTagFragment.class);
        intent.putExtra("gameid", gameId);
        context.startActivity(intent);
    }

    public static void gotoSearchTagFragment(Context context, int gameid) {
        Intent it = new Intent(context, SearchTagFragment.class);
        it.putExtra("gameid", gameid);
        context.startActivity(it);
    }

    /**
     * Both overloads pass ysxGameId first and gameId second to GamesRecyclerActivity.active.
     */
    public static void gotoZqActivity(Context context, int gameId, int ysxGameId, String gameName) {
        GamesRecyclerActivity.active(context, ysxGameId, gameId);
    }

    public static void gotoZqActivity(Context context, int gameId, int ysxGameId, String gameName, int openType) {
        GamesRecyclerActivity.active(context, ysxGameId, gameId);
    }

    public static void gotoPublicNumberAccountListActivity(Context context) {
        Intent intent = new Intent(context, PublicNumberAccountListFragment.class);
        context.startActivity(intent);
    }

    /**
     * tid is sent under ArticleId; CommentFlag is the same key that gotoVideoDetailActivity uses.
     */
    public static void gotoArticleDetailActivity(Context context, int tid, boolean commentFlag) {
        Intent intent = new Intent(context, ArticleDetailFragment.class);
        intent.putExtra("ArticleId", tid);
        intent.putExtra("CommentFlag", commentFlag);
        context.startActivity(intent);
    }

    /**
     * The title goes under key_title, and game and group ids go as game_id and group_id.
     */
    public static void gotoSplecialGroupActivity(Context context, String title, int gameId, int groupId) {
        Intent intent = new Intent(context, StrategyFragment.class);
        intent.putExtra("key_title", title);
        intent.putExtra("game_id", gameId);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    public static void gotoBecomeExpertActivity(Context context) {
        Intent intent = new Intent(context, ApplyZhuanJiaFragment.class);
        context.startActivity(intent);
    }

    /**
     * userType is sent as user_type next to the game id and name.
     */
    public static void gotoSpecialAreaManageActivity(Context context, int gameId, int userType, String gameName) {
        Intent intent = new Intent(context, SpecialAreaManageFragment.class);
        intent.putExtra("game_id", gameId);
        intent.putExtra("user_type", userType);
        intent.putExtra("game_name", gameName);
        context.startActivity(intent);
    }

    public static void gotoApplyManagerActivity(Context context, int gameId, String gameName) {
        Intent intent = new Intent(context, ApplyToBeManagerFragment.class);
        intent.putExtra("game_id", gameId);
        intent.putExtra("game_name", gameName);
        context.startActivity(intent);
    }

    /**
     * Public-number screens use keys with the key_ prefix: key_userid and key_is_read.
     */
    public static void gotoPublicNumberUserCenterActivity(Context context, int userId, boolean isRead) {
        Intent intent = new Intent(context, PublicNumberUserCenterFragment.class);
        intent.putExtra("key_userid", userId);
        intent.putExtra("key_is_read", isRead);
        context.startActivity(intent);
    }

    public static void gotoManagerDiscreptionActivity(Context context) {
        Intent intent = new Intent(context, ManagerDiscreptionFragment.class);
        context.startActivity(intent);
    }

    /**
     * Besides the game it carries the audit id under audit_id.
     */
    public static void gotoManagerCheckUserCenterActivity(Context context, int auditId, int gameId, String gameName) {
        Intent intent = new Intent(context, ManagercheckUserCenterFragment.class);
        intent.putExtra("audit_id", auditId);
        intent.putExtra("game_name", gameName);
        intent.putExtra("game_id", gameId);
        context.startActivity(intent);
    }

    /**
     * The three love-account screens share the key key_gameId, with a capital I, unlike game_id
     * elsewhere.
     */
    public static void gotoLoveActivity(Context context, int gameId) {
        Intent intent = new Intent(context, LoveAccountFragment.class);
        intent.putExtra("key_gameId", gameId);
        context.startActivity(intent);
    }

    public static void gotoLoveAddActivity(Context context, int gameId) {
        Intent intent = new Intent(context, LoveAccountAddFragment.class);
        intent.putExtra("key_gameId", gameId);
        context.startActivity(intent);
    }

    public static void gotoLoveManagerActivity(Context context, int gameId) {
        Intent intent = new Intent(context, LoveAccountManageFragment.class);
        intent.putExtra("key_gameId", gameId);

        context.startActivity(intent);
    }

    /**
     * Like the photo viewer's position, this key comes from a constant on the receiving class, so
     * the two stay in step.
     */
    public static void gotoVideoActivity(Context context, int gameId) {
        Intent intent = new Intent(context, VideoFragment.class);
        intent.putExtra(VideoFragment.KEY_GAMEID, gameId);
        context.startActivity(intent);
    }

    /**
     * vid is sent as VideoId; the comment flag mirrors gotoArticleDetailActivity.
     */
    public static void gotoVideoDetailActivity(Context context, int vid, boolean commentFlag) {
        Intent intent = new Intent(context, VideoCommentFragment.class);
        intent.putExtra("VideoId", vid);
        intent.putExtra("CommentFlag", commentFlag);
        context.startActivity(intent);
    }

    /**
     * Both strings are passed unchanged under fileName and title.
     */
    public static void gotoBBSHelpActivity(Context context, String fileName, String title) {
        Intent intent = new Intent(context, BBSHelpView.class);
        intent.putExtra("fileName", fileName);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
