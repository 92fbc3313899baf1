/*
 * Sends protobuf commands to the community server and hands each reply to the caller's Handler.
 * Nearly every public method only builds one request message and passes it, with its command
 * number and reply parser, to send, which does the blocking HTTP exchange on the shared thread
 * pool. Request numbers come from one process-wide counter, and cancleCollection alone returns its
 * number. The recommendation refresh time is static state written by setRecommendRefreshTime and
 * read by getRecommendData. getAnchorBanner and addReport instead go through the application
 * server's Request object and report under fixed command codes with request number 0.
 */
package com.seldaro.yxgl.communication;

import android.content.Context;
import android.os.Handler;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.AnchorBannerResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.engine.AppThreadPoolService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import CSProtocol.CSProto.*;

/**
 * 社区服务器的请求：每个请求以 POST {community_host}/cmd/{命令号} 发出，请求体是 *CS 消息，
 * 头 uid 是当前社区用户；回复体是 *SC 消息。结果投递给调用者的 Handler：
 * 成功 what=1, arg1=命令号, arg2=请求号, obj=*SC；失败 what=0, arg1=命令号, obj=命令号(Integer)。
 */
public class HttpHelper {
    /**
     * Read once, when the class loads, from the ksl.community_host system property; setting the
     * property afterwards has no effect.
     */
    private static final String HOST = System.getProperty("ksl.community_host", "http://127.0.0.1:8361");
    /**
     * The first request gets 1; the int wraps to negative values after Integer.MAX_VALUE requests.
     */
    private static final AtomicInteger sRequestId = new AtomicInteger();
    /**
     * Starts at 0, which is what getRecommendData sends until setRecommendRefreshTime is called.
     */
    private static int sRecommendRefreshTime;

    /**
     * Returns the request number at once, before any network work. The uid is read on the calling
     * thread now, so a later account change doesn't alter a request still waiting in the pool.
     */
    private static int send(final Handler h, final int cmd, final MessageLite cs, final Parser<? extends MessageLite> parser) {
        final int id = sRequestId.incrementAndGet();
        final int uid = AppEngine.getInstance().getSettings().getUserId();
        AppThreadPoolService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Object sc = null;
                HttpURLConnection conn = null;
                try {
                    // Command 1007, for example, posts to HOST + "/cmd/1007".
                    conn = (HttpURLConnection) new URL(HOST + "/cmd/" + cmd).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("uid", String.valueOf(uid));
                    OutputStream out = conn.getOutputStream();
                    // The raw message bytes are written with no length prefix, and the reply is
                    // parsed up to the end of the stream.
                    cs.writeTo(out);
                    out.close();
                    // HttpURLConnection throws here for an HTTP error status, so server errors
                    // reach the catch as failures.
                    InputStream in = conn.getInputStream();
                    sc = parser.parseFrom(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
                // Posted from the pool thread, and the Handler runs it on its own looper; a
                // failure also carries the request number in arg2.
                h.sendMessage(sc != null ? h.obtainMessage(1, cmd, id, sc) : h.obtainMessage(0, cmd, id, cmd));
            }
        });
        return id;
    }

    /**
     * Shared paging request: a null top or bottom leaves that field unset instead of sending an
     * empty one.
     */
    private static PagingCS paging(eSlide slide, PagingParam top, PagingParam bottom) {
        PagingCS.Builder b = PagingCS.newBuilder().setSlide(slide);
        if (top != null) b.setTop(top);
        if (bottom != null) b.setBottom(bottom);
        return b.build();
    }

    /**
     * Only later getRecommendData calls pick this up; requests already built keep the old value.
     */
    public static void setRecommendRefreshTime(int refreshTime) {
        sRecommendRefreshTime = refreshTime;
    }

    public static void getArticleDetail(Handler h, int articleId) {
        send(h, 4, ArticleDetailCS.newBuilder().setArticleId(articleId).build(), ArticleDetailSC.parser());
    }

    public static void sendUserAction(Handler h, int id, eAction action) {
        // The id goes into the request's objId field.
        send(h, 5, UserActionCS.newBuilder().setObjId(id).setAction(action).build(), UserActionSC.parser());
    }

    /** type 0 文章，1 视频 */
    public static void sendArticleComment(Handler h, int objId, String content, int fatherCid, int replyCid, int type, int toUid) {
        // Protobuf setters throw NullPointerException for a null string, on the caller's thread
        // and before anything is queued; the same holds for every String and list argument sent
        // without a null check in this class.
        send(h, 17, CommentCS.newBuilder().setObjId(objId).setContent(content).setFatherCommentId(fatherCid)
                .setReplyCommentId(replyCid).setType(type).setToUid(toUid).build(), CommentSC.parser());
    }

    public static void getCommentList(Handler h, int objId, int page, int type) {
        send(h, 18, GetCommentCS.newBuilder().setObjId(objId).setPageNum(page).setType(type).build(), GetCommentSC.parser());
    }

    public static void sendLoveAccountAdd(Handler h, eLoveAccount type, String account, eSex sex, String nick, String info, int gameId) {
        send(h, 23, NewLoveAccountCS.newBuilder().setType(type).setAccount(account).setSex(sex).setNickName(nick)
                .setInfo(info).setGameId(gameId).build(), NewLoveAccountSC.parser());
    }

    public static void getLoveAccountList(Handler h, int page, int gameId) {
        send(h, 24, GetLoveAccountListCS.newBuilder().setPageNum(page).setGameId(gameId).build(), GetLoveAccountListSC.parser());
    }

    public static void getMyLoveAccountList(Handler h, int page, int gameId) {
        // Same request type as command 24, but a different command and reply parser.
        send(h, 28, GetLoveAccountListCS.newBuilder().setPageNum(page).setGameId(gameId).build(), GetMyLoveAccountSC.parser());
    }

    public static void getVideoCatalog(Handler h, int gameId) {
        send(h, 33, GetVideoCatalogCS.newBuilder().setGameId(gameId).build(), GetVideoCatalogSC.parser());
    }

    public static void getVideoList(Handler h, int catalogId, int page) {
        send(h, 34, GetVideoListCS.newBuilder().setCatalogId(catalogId).setPageNum(page).build(), GetVideoListSC.parser());
    }

    public static void sendVideoUserAction(Handler h, int videoId, eVideoUserAction action, int gameId) {
        send(h, 35, VideoUserActionCS.newBuilder().setVideoId(videoId).setAction(action).setGameId(gameId).build(),
                VideoUserActionSC.parser());
    }

    public static void sendVideoUserAction(Handler h, int videoId, eVideoUserAction action) {
        // Same command 35 with gameId 0.
        sendVideoUserAction(h, videoId, action, 0);
    }

    public static void sendGoodStatusToPaySuc(Handler h, String orderId) {
        send(h, 77, ChangeGoodsTradeStatusCS.newBuilder().setOrderId(orderId).build(), ChangeGoodsTradeStatusSC.parser());
    }

    public static void getRecommendData(Handler h, List<Integer> gameIds) {
        // gameIds must be non-null with no null elements, or addAllGameIds throws; the refresh
        // time sent is the static value at the moment of the call.
        send(h, 300, GetRecommendDataCS.newBuilder().addAllGameIds(gameIds).setRefreshTime(sRecommendRefreshTime).build(),
                GetRecommendDataSC.parser());
    }

    public static void getVideoDetail(Handler h, int videoId) {
        send(h, 305, GetVideoDetailCS.newBuilder().setVideoId(videoId).build(), GetVideoDetailSC.parser());
    }

    public static void getMessageCenterList(Handler h, eMessageType type, PageParam top, PageParam bottom, boolean isNew) {
        // Uses PageParam markers rather than PagingParam; a null top or bottom stays unset.
        GetMessageCenterCS.Builder b = GetMessageCenterCS.newBuilder().setType(type).setBGetNewerPage(isNew);
        if (top != null) b.setTopPageParam(top);
        if (bottom != null) b.setBotPageParam(bottom);
        send(h, 317, b.build(), GetMessageCenterSC.parser());
    }

    /** 消息中心各类未读数和关注专区的新帖数 */
    public static void getMessageBadge(Handler h) {
        // The default instance is an empty request body with no fields set.
        send(h, 320, GetMessageBadgeCS.getDefaultInstance(), GetMessageBadgeSC.parser());
    }

    public static void getPublicReadTabsBadge(Handler h, eTabId tabId, int uid, List<Integer> gameIds) {
        // This uid goes in the body, separate from the uid header that send takes from the
        // settings.
        send(h, 321, ReadTabBadgeCS.newBuilder().setTabId(tabId).setUid(uid).addAllGameIds(gameIds).build(), ReadTabBadgeSC.parser());
    }

    public static void delMsgCenterItem(Handler h, eMessageType type, String msgId) {
        // A single message id is sent as a one-element repeated list.
        send(h, 322, DelMessageCenterItemCS.newBuilder().setType(type).addMessageIds(msgId).build(), DelMessageCenterItemSC.parser());
    }

    public static void publishTie(Handler h, int gameId, List<PicItem> pics, List<Integer> tags, List<Integer> atUids,
            String title, String content) {
        CommunityPublishCS.Builder b = CommunityPublishCS.newBuilder().setGameId(gameId).setTitle(title).setContent(content);
        // Null lists are skipped and empty ones add nothing; title and content must not be null.
        if (pics != null) b.addAllPicItems(pics);
        if (tags != null) b.addAllTagIds(tags);
        if (atUids != null) b.addAllAtUids(atUids);
        send(h, 1001, b.build(), CommunityPublishSC.parser());
    }

    public static void publishCommunityPost(Handler h, int tid, List<PicItem> pics, String content) {
        CommunityPostCS.Builder b = CommunityPostCS.newBuilder().setTid(tid).setContent(content);
        if (pics != null) b.addAllPicItems(pics);
        send(h, 1003, b.build(), CommunityPostSC.parser());
    }

    public static void commentCommunityPost(Handler h, int tid, int pid, int replyCid, int atUid, String content) {
        send(h, 1004, CommunityCommentCS.newBuilder().setTid(tid).setPid(pid).setReplyCid(replyCid).setAtUid(atUid)
                .setContent(content).build(), CommunityCommentSC.parser());
    }

    public static void sendCommunityLike(Handler h, int tid) {
        send(h, 1006, CommunityLikeCS.newBuilder().setTid(tid).build(), CommunityLikeSC.parser());
    }

    public static void getTopicTieList(Handler h, eSlide slide, eScreeningMode mode, List<Integer> ids, PagingParam top,
            PagingParam bottom) {
        // Unlike top and bottom, ids must be non-null.
        CommunityGetTopicListCS.Builder b = CommunityGetTopicListCS.newBuilder().setSlide(slide).setMode(mode).addAllIds(ids);
        if (top != null) b.setTop(top);
        if (bottom != null) b.setBottom(bottom);
        send(h, 1007, b.build(), CommunityGetTopicListSC.parser());
    }

    public static void getUserCenterTopicTieList(Handler h, eSlide slide, eScreeningMode mode, List<Integer> userIds,
            PagingParam top, PagingParam bottom) {
        // Same command 1007, with the user ids placed in the ids field.
        getTopicTieList(h, slide, mode, userIds, top, bottom);
    }

    public static void getTopicDetail(Handler h, int tid) {
        send(h, 1008, CommunityGetTopicDetailCS.newBuilder().setTid(tid).build(), CommunityGetTopicDetailSC.parser());
    }

    public static void getCommunityPostList(Handler h, int tid, eSequenceType sequence, eSlide slide, PagingParam top,
            PagingParam bottom) {
        CommunityGetPostListCS.Builder b = CommunityGetPostListCS.newBuilder().setTid(tid).setSequence(sequence).setSlide(slide);
        if (top != null) b.setTop(top);
        if (bottom != null) b.setBottom(bottom);
        send(h, 1009, b.build(), CommunityGetPostListSC.parser());
    }

    public static void getCommunityPostCommentList(Handler h, int pid, int tid, eSlide slide, PagingParam top,
            PagingParam bottom) {
        // Takes pid before tid, the same order as getThreadDetail.
        CommunityGetCommentListCS.Builder b = CommunityGetCommentListCS.newBuilder().setPid(pid).setTid(tid).setSlide(slide);
        if (top != null) b.setTop(top);
        if (bottom != null) b.setBottom(bottom);
        send(h, 1010, b.build(), CommunityGetCommentListSC.parser());
    }

    public static void getThreadDetail(Handler h, int pid, int tid) {
        send(h, 1012, CommunityGetPostDetailCS.newBuilder().setPid(pid).setTid(tid).build(), CommunityGetPostDetailSC.parser());
    }

    public static void getCommunityTopTie(Handler h, int gameId) {
        send(h, 1014, CommunityGetTopTopicsCS.newBuilder().setGameId(gameId).build(), CommunityGetTopTopicsSC.parser());
    }

    public static void getTagDetailInfo(Handler h, int tagId) {
        send(h, 1015, CommunityGetTagInfoCS.newBuilder().setTagId(tagId).build(), CommunityGetTagInfoSC.parser());
    }

    public static void createTag(Handler h, String name, int gameId) {
        send(h, 1401, AdditiveNewTagCS.newBuilder().setName(name).setGameId(gameId).build(), AdditiveNewTagSC.parser());
    }

    public static void seartTag(Handler h, String keyWord, int gameId) {
        // keyWord must not be null.
        send(h, 1402, AdditiveSearchTagCS.newBuilder().setKeyWord(keyWord).setGameId(gameId).build(), AdditiveSearchTagSC.parser());
    }

    public static void getGameRecommendTags(Handler h, int gameId) {
        send(h, 1403, AdditiveGetAdviceTagsCS.newBuilder().setGameId(gameId).build(), AdditiveGetAdviceTagsSC.parser());
    }

    public static void additiveTipOff(Handler h, eTipOffContentId contentId, eObjectType objType, int objId, String text) {
        send(h, 1404, AdditiveTipOffCS.newBuilder().setContentId(contentId).setObjType(objType).setObjId(objId).setText(text)
                .build(), AdditiveTipOffSC.parser());
    }

    public static void getQiNiuAuth(Handler h) {
        send(h, 1405, AdditiveQiNiuAuthCS.getDefaultInstance(), AdditiveQiNiuAuthSC.parser());
    }

    public static void getSpecialAreaContentNum(Handler h, int gameId) {
        // Commands 1605, 1606 and 1612 share the GameIdCS body and differ only in command number
        // and reply parser.
        send(h, 1605, GameIdCS.newBuilder().setGameId(gameId).build(), GameGetBatchNumSC.parser());
    }

    public static void getSpecialAreaInfo(Handler h, int gameId) {
        send(h, 1606, GameIdCS.newBuilder().setGameId(gameId).build(), GameGetAreaDataSC.parser());
    }

    public static void applyToBeManager(Handler h, int gameId, String qq, String reason, eGamePosition position) {
        // qq and reason must not be null.
        send(h, 1607, GameApplyManagerCS.newBuilder().setGameId(gameId).setQq(qq).setReason(reason).setPosition(position).build(),
                GameApplyManagerSC.parser());
    }

    public static void setManagerStatus(Handler h, int auditId, int gameId, eApplyStatus status) {
        send(h, 1608, GameReplyApplicationCS.newBuilder().setAuditId(auditId).setGameId(gameId).setStatus(status).build(),
                GameReplyApplicationSC.parser());
    }

    public static void cancleManager(Handler h, int gameId, int auditId) {
        // Argument order is gameId then auditId, the reverse of setManagerStatus.
        send(h, 1609, GameRemoveStewardCS.newBuilder().setGameId(gameId).setAuditId(auditId).build(), GameRemoveStewardSC.parser());
    }

    public static void getManagerCheckList(Handler h, int gameId, eSlide slide, PagingParam top, PagingParam bottom,
            eApplyStatus status) {
        GameGetApplicationListCS.Builder b = GameGetApplicationListCS.newBuilder().setGameId(gameId).setSlide(slide).setStatus(status);
        if (top != null) b.setTop(top);
        if (bottom != null) b.setBottom(bottom);
        send(h, 1610, b.build(), GameGetApplicationListSC.parser());
    }

    public static void getManagerCheckUserCenter(Handler h, int auditId) {
        send(h, 1611, GameGetApplicationDetailCS.newBuilder().setAuditId(auditId).build(), GameGetApplicationDetailSC.parser());
    }

    public static void getManagerManageList(Handler h, int gameId) {
        send(h, 1612, GameIdCS.newBuilder().setGameId(gameId).build(), GameGetStewardListSC.parser());
    }

    public static void getGameExtraInfo(Handler h, int gameId, byte flag) {
        // The byte flag widens to int, so a negative byte is sent as a negative number.
        send(h, 1613, GameGetExtraInfoCS.newBuilder().setGameId(gameId).setFlag(flag).build(), GameGetExtraInfoSC.parser());
    }

    public static void getGameSubGroups(Handler h, int gameId, int groupId) {
        send(h, 1614, GameGetSubGroupsCS.newBuilder().setGameId(gameId).setGroupId(groupId).build(), GameGetSubGroupsSC.parser());
    }

    /** 攻略分组（groupType 1 为分组本身和它的子分组）的文章，good 为真时只要精华 */
    public static void getGroupArticleList(Handler h, int groupType, int groupId, boolean good) {
        send(h, 1615, GameGetGroupArticlesCS.newBuilder().setGroupType(groupType).setGroupId(groupId).setGood(good).build(),
                GameGetGroupArticlesSC.parser());
    }

    public static void getPublicNumberAccountList(Handler h, List<Integer> gameIds, eAdvancedGroup group, eSlide slide,
            PagingParam top, PagingParam bottom) {
        GetAdvancedUserListCS.Builder b = GetAdvancedUserListCS.newBuilder().addAllGameIds(gameIds).setGroup(group).setSlide(slide);
        if (top != null) b.setTop(top);
        if (bottom != null) b.setBottom(bottom);
        send(h, 1802, b.build(), GetAdvancedUserListSC.parser());
    }

    public static void getJingXuanFeedList(Handler h, List<Integer> gameIds, eSlide slide, int gameId, PagingParam top,
            PagingParam bottom) {
        // Both the gameIds list and the single gameId are sent; the list must be non-null.
        GetFeedListCS.Builder b = GetFeedListCS.newBuilder().addAllGameIds(gameIds).setSlide(slide).setGameId(gameId);
        if (top != null) b.setTop(top);
        if (bottom != null) b.setBottom(bottom);
        send(h, 1803, b.build(), GetFeedListSC.parser());
    }

    public static void addCollection(Handler h, eBodyType type, int id, String title, eBodyDimen dimen) {
        // Same request body as cancleCollection, but a different command and reply parser.
        send(h, 1805, FavoriteCS.newBuilder().setType(type).setObjId(id).setTitle(title).setDimen(dimen).build(), AddFavoriteSC.parser());
    }

    /** 返回请求号，回复的 arg2 带回它 */
    public static int cancleCollection(Handler h, eBodyType type, int id, String title, eBodyDimen dimen) {
        return send(h, 1806, FavoriteCS.newBuilder().setType(type).setObjId(id).setTitle(title).setDimen(dimen).build(),
                RemoveFavoriteSC.parser());
    }

    public static void getCollectionsList(Handler h, eSlide slide, PagingParam top, PagingParam bottom) {
        // Goes through paging, so a null top or bottom is left out.
        send(h, 1807, paging(slide, top, bottom), GetFavoriteListSC.parser());
    }

    public static void deleteContent(Handler h, eDataLayer layer, int id, int gameId, eBodyType type) {
        send(h, 1808, DeleteObjectCS.newBuilder().setLayer(layer).setId(id).setGameId(gameId).setType(type).build(),
                DeleteObjectSC.parser());
    }

    public static void addElite(Handler h, eBodyType type, int id, int num, int gameId) {
        send(h, 1809, EliteObjectCS.newBuilder().setType(type).setId(id).setNum(num).setGameId(gameId).build(), EliteObjectSC.parser());
    }

    public static void makeUsersNoTalk(Handler h, int uid, int hours, int gameId) {
        // This uid is in the body, separate from the header uid.
        send(h, 1810, SilenceUserCS.newBuilder().setUid(uid).setHours(hours).setGameId(gameId).build(), SilenceUserSC.parser());
    }

    public static void sendFeed(Handler h, String content, String qq, int type) {
        send(h, 1811, FeedbackCS.newBuilder().setContent(content).setQq(qq).setType(type).build(), FeedbackSC.parser());
    }

    public static void getFriendCircleList(Handler h, eSlide slide, PagingParam top, PagingParam bottom) {
        send(h, 1812, paging(slide, top, bottom), GetFriendDynamicsSC.parser());
    }

    public static void getBannerInfos(Handler h, String version, List<Integer> gameIds) {
        // version and gameIds must both be non-null.
        send(h, 1814, GetBannersCS.newBuilder().setVersion(version).addAllGameIds(gameIds).build(), GetBannersSC.parser());
    }

    public static void getConfigData(Handler h) {
        send(h, 1815, GetConfigDataCS.getDefaultInstance(), GetConfigDataSC.parser());
    }

    public static void getAdList(Handler h) {
        send(h, 3001, AdSystemGetListCS.getDefaultInstance(), AdSystemGetListSC.parser());
    }

    public static void followUserOrGame(Handler h, eBodyDimen dimen, List<Integer> ids) {
        send(h, 2009, UserFollowCS.newBuilder().setDimen(dimen).addAllObjectIds(ids).build(), UserFollowSC.parser());
    }

    public static void unfollowUserOrGame(Handler h, eBodyDimen dimen, List<Integer> ids) {
        // Follow and unfollow send the same UserFollowCS body; only the command and reply parser
        // differ.
        send(h, 2010, UserFollowCS.newBuilder().setDimen(dimen).addAllObjectIds(ids).build(), UserUnfollowSC.parser());
    }

    public static void getUserDetail(Handler h, int uid) {
        send(h, 2011, UserGetDetailCS.newBuilder().setUid(uid).build(), UserGetDetailSC.parser());
    }

    /** 直播横幅走应用服务器，回复命令号 100008 */
    public static void getAnchorBanner(final Handler h, Context context) {
        Request.getInstance(context).loadAnchorBanner(new ResultCallback<AnchorBannerResultList>() {
            @Override
            public void onCallback(AnchorBannerResultList result) {
                // No request number exists here, so arg2 is 0 and the command code is fixed at
                // 100008; on failure obj is the Integer 100008 instead of the result.
                h.sendMessage(h.obtainMessage(result.isSuccess() ? 1 : 0, 100008, 0, result.isSuccess() ? result : 100008));
            }
        });
    }

    /** 视频举报走应用服务器，回复命令号 100009 */
    public static void addReport(final Handler h, Context context, String uid, String videoType, String objId,
            String reasonNo, String text) {
        // The four numeric strings are parsed on the calling thread; a null or non-numeric one
        // throws NumberFormatException and nothing is sent.
        Request.getInstance(context).addReport(Integer.parseInt(uid), Integer.parseInt(reasonNo), Integer.parseInt(objId),
                Integer.parseInt(videoType), text, new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        // Same reply shape as getAnchorBanner, under code 100009.
                        h.sendMessage(h.obtainMessage(result.isSuccess() ? 1 : 0, 100009, 0, result.isSuccess() ? result : 100009));
                    }
                });
    }
}
