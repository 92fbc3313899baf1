/*
 * Builds the HTML for article and topic detail pages from the show.html asset by replacing #name#
 * placeholders, then uses Jsoup to wire images and iframes to the page's jstojava bridge. Both
 * public loaders feed the shared build method; the article loader adds the bonus-egg badge and
 * tips, and the topic loader passes neither. The result carries the HTML plus the image and video
 * URL lists that the bridge calls refer to.
 */
package com.seldaro.yxgllib.manager;

import android.content.Context;
import android.text.TextUtils;

import com.seldaro.common.Utils;
import com.seldaro.yxgllib.data.ArticleContentInfo;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.talmeria.ksl.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import CSProtocol.CSProto;

/**
 * 用模板 show.html 拼文章和帖子的正文网页：图片点开看大图（jstojava.openLargePhoto），
 * 视频点了播放（jstojava.callPlay），作者栏点了进个人中心，关注按钮调 jstojava.following。
 */
public class ContentPaserManager {
    private static final ContentPaserManager sInstance = new ContentPaserManager();

    public static ContentPaserManager getInstance() {
        return sInstance;
    }

    public ArticleContentInfo loadArticleDetailContent(Context context, int bonusCoinNum, boolean hasAuthor, String contentTips,
            CSProto.StForumUser userInfo, boolean isFollowed, CSProto.ContentStruct content) {
        // A zero or negative bonus gives an empty badge, so the placeholder is simply cleared.
        String wanbadan = bonusCoinNum <= 0 ? "" : String.format(
                "<i class=\"icon_jing\" onClick=\"window.jstojava.gotoWanbaEggExchanged()\">%1s<label>+%2d玩吧蛋</label></i>",
                context.getString(R.string.jing_word), bonusCoinNum);
        // The author is passed only when hasAuthor is set; a null author makes build hide the
        // author block.
        return build(context, content.getTitle(), wanbadan, content.getLookNum(), content.getLastModTime(), content.getContent(),
                contentTips, hasAuthor ? userInfo : null, isFollowed);
    }

    public ArticleContentInfo loadCommunityDetailContent(Context context, CSProto.StForumUser userInfo, boolean isFollowed,
            CSProto.TopicDetailInfo info) {
        return build(context, info.getTitle(), "", info.getLookNum(), info.getTime(), info.getContent(), "", userInfo, isFollowed);
    }

    private ArticleContentInfo build(Context context, String title, String wanbadan, int readNum, int time, String content,
            String tips, CSProto.StForumUser author, boolean isFollowed) {
        // Title and author fields are HTML-escaped, while content, tips and the badge go in as raw
        // HTML. The author placeholder is always blanked.
        String html = readAsset(context, "show.html")
                .replace("#title#", TextUtils.htmlEncode(title))
                .replace("#wanbadan#", wanbadan)
                .replace("#readnum#", String.valueOf(readNum))
                .replace("#time#", CommonUtils.getFormatTime(context, time))
                .replace("#content#", content)
                .replace("#author#", "")
                .replace("#contenttips#", TextUtils.isEmpty(tips) ? "" : tips);
        // Author placeholders are filled only here; without an author they stay in the markup and
        // the block is marked hidden.
        if (author != null) {
            html = html.replace("#isHidden#", "")
                    .replace("#username#", TextUtils.htmlEncode(author.getUserName()))
                    .replace("#usertips#", TextUtils.isEmpty(author.getDescText()) ? context.getString(R.string.no_sign)
                            : TextUtils.htmlEncode(author.getDescText()))
                    .replace("#avatar#", TextUtils.htmlEncode(author.getUserHeadPic()))
                    .replace("#gotoUserCenter#", "window.jstojava.gotoUserCenter()")
                    .replace("#followtype#", isFollowed ? "in" : "")
                    .replace("#isFollow#", context.getString(isFollowed ? R.string.followed : R.string.follow));
        } else {
            html = html.replace("#isHidden#", "hidden");
        }
        Document doc = Jsoup.parse(html);
        ArrayList<String> pics = new ArrayList<>();
        ArrayList<String> videos = new ArrayList<>();
        for (Element img : doc.getElementsByTag("img")) {
            String url = img.attr("src");
            // An image goes to the viewer only if it is not inside a link, passes the image check,
            // and is not the author's avatar shown on the same page.
            if (!"a".equalsIgnoreCase(img.parent().nodeName()) && Utils.isValideImage(url)
                    && (author == null || !url.equals(author.getUserHeadPic()))) {
                pics.add(url);
                img.attr("onclick", "window.jstojava.openLargePhoto('" + url + "')");
            }
        }
        // Every iframe is treated as a video, whatever its source, and gets a play handler.
        for (Element frame : doc.getElementsByTag("iframe")) {
            String url = frame.attr("src");
            videos.add(url);
            frame.attr("onClick", "window.jstojava.callPlay('" + url + "')");
        }
        return new ArticleContentInfo(doc.html(), pics, videos);
    }

    /**
     * Reads the whole asset as one UTF-8 token via the \A delimiter; an empty or unreadable asset
     * yields an empty string, so every replace then runs on empty text.
     */
    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
