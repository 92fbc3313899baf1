// Stand-in for the community server, which can't be had. It answers each command the app's
// com.seldaro.yxgl.communication.HttpHelper sends (POST /cmd/<id>, body the CSProto *CS message,
// header uid = the caller's community id; reply body the *SC message) from state kept in memory,
// seeded by community.json beside it.
package stub.community;

import com.google.gson.Gson;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import CSProtocol.CSProto.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CommunityServer {
    private static final int PAGE = 10;
    /** The Qiniu key pair of the bucket; the API stand-in, which takes the uploads, checks tokens with the same secret. */
    private static final String QINIU_AK = "stand-in", QINIU_SECRET = "stand-in-qiniu-secret";
    private static CommunityServer sInstance;

    private final HttpServer http;
    private final Store db;
    private int uid;

    /** Starts the stand-in once per JVM on a free loopback port and returns the port. */
    public static synchronized int start() throws IOException {
        if (sInstance == null)
            sInstance = new CommunityServer();
        return sInstance.http.getAddress().getPort();
    }

    private CommunityServer() throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("ksl.community_seed",
                "stubs/community-server/stub/community/community.json"))), UTF_8);
        db = new Gson().fromJson(seed.replace("{api}", System.getProperty("ksl.api_host", "http://127.0.0.1:8360")), Store.class);
        db.init();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/cmd/", this::handle);
        http.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out = null;
        try (InputStream in = ex.getRequestBody()) {
            int cmd = Integer.parseInt(ex.getRequestURI().getPath().substring(5));
            String u = ex.getRequestHeaders().getFirst("uid");
            byte[] body = in.readAllBytes();
            synchronized (this) {
                uid = u == null ? 0 : Integer.parseInt(u);
                MessageLite sc = answer(cmd, body);
                if (sc != null)
                    out = sc.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    // ---- the commands ----

    private MessageLite answer(int cmd, byte[] b) throws Exception {
        switch (cmd) {
            case 4: {
                Store.Article a = db.article(ArticleDetailCS.parseFrom(b).getArticleId());
                if (a == null) return ArticleDetailSC.newBuilder().setRet(eCommRet.Deleted).build();
                a.views++;
                ArticleDetailSC.Builder r = ArticleDetailSC.newBuilder().setRet(eCommRet.Succ).setUserInfo(user(a.uid))
                        .setCStruct(ContentStruct.newBuilder().setTid(a.id).setTitle(a.title).setSummary(a.summary).setContent(a.content)
                                .setSourceUrl("").setBonusCoinNum(a.bonus).setGoodNum(a.likes.size()).setCommentNum(db.objComments(0, a.id).size())
                                .setLookNum(a.views).setLastModTime(a.time)).setContentTips("");
                db.articles.stream().filter(o -> o.game == a.game && o.id != a.id).limit(3).forEach(o -> r.addRecentArticleInfos(feedStruct(o)));
                return r.build();
            }
            case 5: {
                UserActionCS cs = UserActionCS.parseFrom(b);
                Store.Article a = db.article(cs.getObjId());
                if (a == null || uid == 0) return UserActionSC.newBuilder().setRet(eCommRet.Fail).build();
                if (cs.getAction() == eAction.E_Action_Like && !a.likes.add(uid)) return UserActionSC.newBuilder().setRet(eCommRet.Save1).build();
                if (cs.getAction() == eAction.E_Action_Like)
                    message(a.uid, eMessageType.E_Message_TypeGood, eMessageSubType.E_MsgSub_Like, eMessageObjType.E_MsgObj_Article, a.id, 0, a.game, a.title, "", "");
                return UserActionSC.newBuilder().setRet(eCommRet.Succ).build();
            }
            case 17: {
                CommentCS cs = CommentCS.parseFrom(b);
                Store.Article a = cs.getType() == 0 ? db.article(cs.getObjId()) : null;
                Store.Video v = cs.getType() == 1 ? db.video(cs.getObjId()) : null;
                eCommRet ret = uid == 0 || a == null && v == null ? eCommRet.Fail : check(cs.getContent(), 0);
                if (ret != eCommRet.Succ) return CommentSC.newBuilder().setRet(ret).build();
                Store.ObjComment c = new Store.ObjComment();
                c.id = db.objComments.size() + 1;
                c.type = cs.getType();
                c.obj = cs.getObjId();
                c.uid = uid;
                c.father = cs.getFatherCommentId();
                c.content = cs.getContent();
                c.time = now();
                db.objComments.add(c);
                int owner = cs.getToUid() != 0 ? cs.getToUid() : a != null ? a.uid : v.uid;
                message(owner, eMessageType.E_Message_TypeComment, cs.getToUid() != 0 ? eMessageSubType.E_MsgSub_Reply : eMessageSubType.E_MsgSub_Comment,
                        a != null ? eMessageObjType.E_MsgObj_Article : eMessageObjType.E_MsgObj_Video, cs.getObjId(), 0,
                        a != null ? a.game : v.game, a != null ? a.title : v.name, c.content, "");
                return CommentSC.newBuilder().setRet(eCommRet.Succ).build();
            }
            case 18: {
                GetCommentCS cs = GetCommentCS.parseFrom(b);
                List<Store.ObjComment> all = db.objComments(cs.getType(), cs.getObjId());
                int pages = (all.size() + PAGE - 1) / PAGE;
                if (cs.getPageNum() >= pages) return GetCommentSC.newBuilder().setRet(eCommRet.NoData).setTotalNum(pages).build();
                GetCommentSC.Builder r = GetCommentSC.newBuilder().setRet(eCommRet.Succ).setPageNum(cs.getPageNum()).setTotalNum(pages);
                for (Store.ObjComment c : all.subList(cs.getPageNum() * PAGE, Math.min(all.size(), cs.getPageNum() * PAGE + PAGE)))
                    r.addComments(StCommentInfo.newBuilder().setCommentId(c.id).setFatherCommentId(c.father).setUserId(c.uid)
                            .setNickName(db.user(c.uid).name).setComment(c.content).setTime(c.time).setUserInfo(user(c.uid)));
                return r.build();
            }
            case 23: {
                NewLoveAccountCS cs = NewLoveAccountCS.parseFrom(b);
                if (uid == 0) return NewLoveAccountSC.newBuilder().setRet(eCommRet.Fail).build();
                if (db.loves.stream().anyMatch(l -> l.game == cs.getGameId() && l.type == cs.getType().getNumber() && l.account.equals(cs.getAccount())))
                    return NewLoveAccountSC.newBuilder().setRet(eCommRet.Save1).build();
                Store.Love l = new Store.Love();
                l.id = db.loves.size() + 1;
                l.uid = uid;
                l.game = cs.getGameId();
                l.type = cs.getType().getNumber();
                l.sex = cs.getSex().getNumber();
                l.account = cs.getAccount();
                l.nick = cs.getNickName();
                l.info = cs.getInfo();
                l.time = now();
                db.loves.add(0, l);
                return NewLoveAccountSC.newBuilder().setRet(eCommRet.Succ).build();
            }
            case 24:
            case 28: {
                GetLoveAccountListCS cs = GetLoveAccountListCS.parseFrom(b);
                List<Store.Love> all = db.loves.stream().filter(l -> (cs.getGameId() == 0 || l.game == cs.getGameId()) && (cmd == 24 || l.uid == uid)).collect(Collectors.toList());
                int pages = (all.size() + PAGE - 1) / PAGE;
                List<StLoveAccountDetail> items = new ArrayList<>();
                for (Store.Love l : all.subList(Math.min(all.size(), cs.getPageNum() * PAGE), Math.min(all.size(), cs.getPageNum() * PAGE + PAGE)))
                    items.add(StLoveAccountDetail.newBuilder().setId(l.id).setUid(l.uid).setType(eLoveAccount.forNumber(l.type)).setAccount(l.account)
                            .setSex(eSex.forNumber(l.sex)).setNickName(l.nick).setInfo(l.info).setGameId(l.game).setTime(l.time).build());
                return cmd == 24
                        ? GetLoveAccountListSC.newBuilder().setRet(eCommRet.Succ).setPageNum(cs.getPageNum()).setTotalNum(pages).addAllList(items).build()
                        : GetMyLoveAccountSC.newBuilder().setRet(eCommRet.Succ).setPageNum(cs.getPageNum()).setTotalNum(pages).addAllList(items).build();
            }
            case 33: {
                int game = GetVideoCatalogCS.parseFrom(b).getGameId();
                GetVideoCatalogSC.Builder r = GetVideoCatalogSC.newBuilder().setRet(eCommRet.Succ);
                db.catalogs.stream().filter(c -> game == 0 || c.game == game)
                        .forEach(c -> r.addCatalogs(StVideoCatalog.newBuilder().setCatalogId(c.id).setCatalogName(c.name)));
                return r.build();
            }
            case 34: {
                GetVideoListCS cs = GetVideoListCS.parseFrom(b);
                List<Store.Video> all = db.videos.stream().filter(v -> v.catalog == cs.getCatalogId()).collect(Collectors.toList());
                GetVideoListSC.Builder r = GetVideoListSC.newBuilder().setRet(eCommRet.Succ).setPageNum(cs.getPageNum());
                for (Store.Video v : all.subList(Math.min(all.size(), cs.getPageNum() * PAGE), Math.min(all.size(), cs.getPageNum() * PAGE + PAGE)))
                    r.addVideos(video(v));
                return r.build();
            }
            case 35: {
                VideoUserActionCS cs = VideoUserActionCS.parseFrom(b);
                Store.Video v = db.video(cs.getVideoId());
                VideoUserActionSC.Builder r = VideoUserActionSC.newBuilder().setAction(cs.getAction());
                if (v == null) return r.setRet(eCommRet.Deleted).build();
                if (cs.getAction() == eVideoUserAction.E_VideoAction_Play) v.plays++;
                if (cs.getAction() == eVideoUserAction.E_VideoAction_Like) {
                    if (uid == 0 || !v.likes.add(uid)) return r.setRet(eCommRet.Save1).build();
                    message(v.uid, eMessageType.E_Message_TypeGood, eMessageSubType.E_MsgSub_Like, eMessageObjType.E_MsgObj_Video, v.id, 0, v.game, v.name, "", "");
                }
                return r.setRet(eCommRet.Succ).build();
            }
            case 77:
                // No order is ever placed with the stand-in, so no trade can be confirmed.
                return ChangeGoodsTradeStatusSC.newBuilder().setRet(eCommRet.Fail).setOrderId(ChangeGoodsTradeStatusCS.parseFrom(b).getOrderId()).build();
            case 300: {
                GetRecommendDataSC.Builder r = GetRecommendDataSC.newBuilder().setRet(eCommRet.Succ).setRefreshTime(now());
                for (Store.User u : db.users)
                    if (u.v && u.uid != uid && !db.user(uid).follow_users.contains(u.uid))
                        r.addItems(RecommendStruct.newBuilder().setActionType(eRecommendType.E_Recommend_User).setUserInfo(user(u.uid)));
                return r.build();
            }
            case 305: {
                Store.Video v = db.video(GetVideoDetailCS.parseFrom(b).getVideoId());
                return v == null ? GetVideoDetailSC.newBuilder().setRet(eCommRet.Deleted).build()
                        : GetVideoDetailSC.newBuilder().setRet(eCommRet.Succ).setVideoStruct(video(v)).build();
            }
            case 317: {
                GetMessageCenterCS cs = GetMessageCenterCS.parseFrom(b);
                Store.User me = db.user(uid);
                List<Store.Msg> all = db.msgs.stream().filter(m -> m.to == uid && m.type == cs.getType().getNumber()).collect(Collectors.toList());
                int start = 0;
                if (!cs.getBGetNewerPage() && cs.hasBotPageParam()) {
                    start = all.size();
                    for (int i = 0; i < all.size(); i++)
                        if (all.get(i).id.equals(cs.getBotPageParam().getId())) start = i + 1;
                }
                List<Store.Msg> page = all.subList(start, Math.min(all.size(), start + PAGE));
                GetMessageCenterSC.Builder r = GetMessageCenterSC.newBuilder().setRet(eCommRet.Succ).setType(cs.getType())
                        .setBGetNewerPage(cs.getBGetNewerPage());
                for (Store.Msg m : page)
                    r.addMessageCenterInfo(MessageCenter.newBuilder().setMessageId(m.id).setObjType(eMessageObjType.forNumber(m.obj_type))
                            .setSubType(eMessageSubType.forNumber(m.sub)).setObjId(m.obj_id).setObjIdBak(m.obj_id_bak).setObjValue(m.value)
                            .setGameInfo(game(m.game)).setUserInfo(user(m.from)).setAnswerContent(m.content).setTitle(m.title).setTime(m.time));
                if (!page.isEmpty())
                    r.setTopPageParam(PageParam.newBuilder().setId(page.get(0).id).setTime(page.get(0).time))
                            .setBotPageParam(PageParam.newBuilder().setId(page.get(page.size() - 1).id).setTime(page.get(page.size() - 1).time));
                if (cs.getBGetNewerPage())
                    me.msg_read.put(cs.getType().getNumber(), now());
                return r.build();
            }
            case 320: {
                Store.User me = db.user(uid);
                int[] unread = new int[4];
                for (Store.Msg m : db.msgs)
                    if (m.to == uid && m.time > me.msg_read.getOrDefault(m.type, 0)) unread[m.type]++;
                int news = (int) db.topics.stream().filter(t -> !t.deleted && t.uid != uid && me.follow_games.contains(t.game)
                        && t.time > me.community_read).count();
                return GetMessageBadgeSC.newBuilder().setRet(uid == 0 ? eCommRet.Fail : eCommRet.Succ).setCommentNum(unread[1]).setGoodNum(unread[2])
                        .setNotifyNum(unread[3]).setCommunityNum(news).build();
            }
            case 321:
                return ReadTabBadgeSC.newBuilder().setRet(eCommRet.Succ).build();
            case 322: {
                DelMessageCenterItemCS cs = DelMessageCenterItemCS.parseFrom(b);
                db.msgs.removeIf(m -> m.to == uid && cs.getMessageIdsList().contains(m.id));
                return DelMessageCenterItemSC.newBuilder().setRet(eCommRet.Succ).addAllMessageIds(cs.getMessageIdsList()).build();
            }
            case 1001: {
                CommunityPublishCS cs = CommunityPublishCS.parseFrom(b);
                eCommRet ret = uid == 0 ? eCommRet.Fail : cs.getTagIdsCount() == 0 ? eCommRet.NoTag : check(cs.getTitle() + cs.getContent(), cs.getGameId());
                if (ret != eCommRet.Succ) return CommunityPublishSC.newBuilder().setRet(ret).build();
                Store.Topic t = new Store.Topic();
                t.tid = db.topics.stream().mapToInt(o -> o.tid).max().orElse(0) + 1;
                t.game = cs.getGameId();
                t.uid = uid;
                t.title = cs.getTitle();
                t.content = cs.getContent();
                t.time = now();
                t.tags.addAll(cs.getTagIdsList());
                cs.getPicItemsList().forEach(p -> t.pics.add(p.getUrl()));
                db.topics.add(0, t);
                return CommunityPublishSC.newBuilder().setRet(eCommRet.Succ).setTid(t.tid).build();
            }
            case 1003: {
                CommunityPostCS cs = CommunityPostCS.parseFrom(b);
                Store.Topic t = db.topic(cs.getTid());
                eCommRet ret = t == null ? eCommRet.Deleted : uid == 0 ? eCommRet.Fail : check(cs.getContent(), t.game);
                if (ret != eCommRet.Succ) return CommunityPostSC.newBuilder().setRet(ret).build();
                Store.Post p = new Store.Post();
                p.pid = db.posts.stream().mapToInt(o -> o.pid).max().orElse(0) + 1;
                p.tid = t.tid;
                p.uid = uid;
                p.floor = db.posts.stream().filter(o -> o.tid == t.tid).mapToInt(o -> o.floor).max().orElse(1) + 1;
                p.content = cs.getContent();
                p.time = now();
                cs.getPicItemsList().forEach(pic -> p.pics.add(pic.getUrl()));
                db.posts.add(p);
                message(t.uid, eMessageType.E_Message_TypeComment, eMessageSubType.E_MsgSub_Comment, eMessageObjType.E_MsgObj_Community, t.tid, 0, t.game, t.title, p.content, "");
                return CommunityPostSC.newBuilder().setRet(eCommRet.Succ).setData(post(p, t)).build();
            }
            case 1004: {
                CommunityCommentCS cs = CommunityCommentCS.parseFrom(b);
                Store.Post p = db.post(cs.getPid());
                Store.Topic t = db.topic(cs.getTid());
                eCommRet ret = p == null || t == null ? eCommRet.Deleted : uid == 0 ? eCommRet.Fail : check(cs.getContent(), t.game);
                if (ret != eCommRet.Succ) return CommunityCommentSC.newBuilder().setRet(ret).build();
                Store.Comment c = new Store.Comment();
                c.cid = db.comments.stream().mapToInt(o -> o.cid).max().orElse(0) + 1;
                c.pid = p.pid;
                c.tid = t.tid;
                c.uid = uid;
                c.at = cs.getAtUid();
                c.content = cs.getContent();
                c.time = now();
                db.comments.add(c);
                message(c.at != 0 ? c.at : p.uid, eMessageType.E_Message_TypeComment, eMessageSubType.E_MsgSub_PostComment,
                        eMessageObjType.E_MsgObj_Community, p.pid, t.tid, t.game, t.title, c.content, "");
                return CommunityCommentSC.newBuilder().setRet(eCommRet.Succ).setData(comment(c, t)).build();
            }
            case 1006: {
                Store.Topic t = db.topic(CommunityLikeCS.parseFrom(b).getTid());
                if (t == null) return CommunityLikeSC.newBuilder().setRet(eCommRet.Deleted).build();
                if (uid == 0 || !t.likes.add(uid)) return CommunityLikeSC.newBuilder().setRet(eCommRet.Save1).setTid(t.tid).build();
                message(t.uid, eMessageType.E_Message_TypeGood, eMessageSubType.E_MsgSub_Like, eMessageObjType.E_MsgObj_Community, t.tid, 0, t.game, t.title, "", "");
                return CommunityLikeSC.newBuilder().setRet(eCommRet.Succ).setTid(t.tid).build();
            }
            case 1007: {
                CommunityGetTopicListCS cs = CommunityGetTopicListCS.parseFrom(b);
                List<Integer> ids = cs.getIdsList();
                Predicate<Store.Topic> in;
                switch (cs.getMode()) {
                    case SCREENING_MODE_TAG: in = t -> t.tags.stream().anyMatch(ids::contains); break;
                    case SCREENING_MODE_USER: in = t -> ids.contains(t.uid); break;
                    case SCREENING_MODE_ELITE: in = t -> t.elite && ids.contains(t.game); break;
                    default: in = t -> ids.contains(t.game);
                }
                List<Store.Topic> all = db.topics.stream().filter(t -> !t.deleted).filter(in).collect(Collectors.toList());
                if (cs.getMode() == eScreeningMode.SCREENING_MODE_HOT)
                    all.sort(Comparator.comparingInt((Store.Topic t) -> t.likes.size() + db.posts(t.tid).size()).reversed());
                if (cs.getMode() == eScreeningMode.SCREENING_MODE_NEWEST && cs.getSlide() == eSlide.SLIDE_DOWN)
                    db.user(uid).community_read = now();
                List<Store.Topic> page = page(all, cs.getSlide(), cs.getBottom(), t -> t.tid);
                CommunityGetTopicListSC.Builder r = CommunityGetTopicListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide());
                page.forEach(t -> r.addItems(topic(t)));
                return r.setTop(cursor(page, t -> t.tid, true, cs.getTop())).setBottom(cursor(page, t -> t.tid, false, cs.getBottom())).build();
            }
            case 1008: {
                Store.Topic t = db.topic(CommunityGetTopicDetailCS.parseFrom(b).getTid());
                if (t == null) return CommunityGetTopicDetailSC.newBuilder().setRet(eCommRet.Deleted).build();
                t.views++;
                TopicDetailInfo.Builder info = TopicDetailInfo.newBuilder().setTid(t.tid).setTitle(t.title).setContent(t.content)
                        .setShareUrl(System.getProperty("ksl.share_host", "") + "/community/" + t.tid).setLikeNum(t.likes.size())
                        .setPostNum(db.posts(t.tid).size()).setStatusSet(status(t)).setGameInfo(game(t.game)).setUserInfo(user(t.uid))
                        .setTime(t.time).setLookNum(t.views);
                t.tags.forEach(id -> info.addTags(tag(db.tag(id))));
                t.pics.forEach(url -> info.addPicItems(PicItem.newBuilder().setUrl(url)));
                return CommunityGetTopicDetailSC.newBuilder().setRet(eCommRet.Succ).setInfo(info).build();
            }
            case 1009: {
                CommunityGetPostListCS cs = CommunityGetPostListCS.parseFrom(b);
                Store.Topic t = db.topic(cs.getTid());
                if (t == null) return CommunityGetPostListSC.newBuilder().setRet(eCommRet.Deleted).build();
                List<Store.Post> all = db.posts(t.tid);
                if (cs.getSequence() == eSequenceType.SEQUENCE_TYPE_REVERSE)
                    java.util.Collections.reverse(all);
                List<Store.Post> page = page(all, cs.getSlide(), cs.getBottom(), p -> p.pid);
                CommunityGetPostListSC.Builder r = CommunityGetPostListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide());
                for (Store.Post p : page) {
                    r.addItems(post(p, t));
                    db.comments(p.pid).stream().limit(3).forEach(c -> r.addItems(DataItem.newBuilder().setId(c.cid).setParentId(p.pid)
                            .setLayer(eDataLayer.DATA_LAYER_3).setBHost(c.uid == t.uid).setContent(c.content).setTime(c.time)
                            .setUserInfo(user(c.uid)).addAllAtUsers(atUsers(c.at))));
                }
                return r.setTop(cursor(page, p -> p.pid, true, cs.getTop())).setBottom(cursor(page, p -> p.pid, false, cs.getBottom())).build();
            }
            case 1010: {
                CommunityGetCommentListCS cs = CommunityGetCommentListCS.parseFrom(b);
                Store.Topic t = db.topic(cs.getTid());
                if (t == null || db.post(cs.getPid()) == null) return CommunityGetCommentListSC.newBuilder().setRet(eCommRet.Deleted).build();
                List<Store.Comment> page = page(db.comments(cs.getPid()), cs.getSlide(), cs.getBottom(), c -> c.cid);
                CommunityGetCommentListSC.Builder r = CommunityGetCommentListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide());
                page.forEach(c -> r.addItems(comment(c, t)));
                return r.setTop(cursor(page, c -> c.cid, true, cs.getTop())).setBottom(cursor(page, c -> c.cid, false, cs.getBottom())).build();
            }
            case 1012: {
                CommunityGetPostDetailCS cs = CommunityGetPostDetailCS.parseFrom(b);
                Store.Post p = db.post(cs.getPid());
                Store.Topic t = db.topic(cs.getTid());
                if (p == null || t == null) return CommunityGetPostDetailSC.newBuilder().setRet(eCommRet.Deleted).build();
                PostDetailInfo.Builder info = PostDetailInfo.newBuilder().setPid(p.pid).setTid(t.tid).setHostUid(t.uid).setUserInfo(user(p.uid))
                        .setTime(p.time).setFloorNo(p.floor).setContent(p.content);
                p.pics.forEach(url -> info.addPicItems(PicItem.newBuilder().setUrl(url)));
                List<Store.Comment> page = page(db.comments(p.pid), eSlide.SLIDE_DOWN, null, c -> c.cid);
                CommunityGetPostDetailSC.Builder r = CommunityGetPostDetailSC.newBuilder().setRet(eCommRet.Succ).setInfo(info);
                page.forEach(c -> r.addItems(comment(c, t)));
                return r.setTop(cursor(page, c -> c.cid, true, null)).setBottom(cursor(page, c -> c.cid, false, null)).build();
            }
            case 1014: {
                int game = CommunityGetTopTopicsCS.parseFrom(b).getGameId();
                CommunityGetTopTopicsSC.Builder r = CommunityGetTopTopicsSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC);
                db.topics.stream().filter(t -> t.top && !t.deleted && t.game == game).forEach(t -> r.addItems(topic(t)));
                return r.build();
            }
            case 1015: {
                Store.Tag tag = db.tag(CommunityGetTagInfoCS.parseFrom(b).getTagId());
                if (tag == null) return CommunityGetTagInfoSC.newBuilder().setRcode(eResultCode.RESULT_CODE_FAIL).build();
                tag.views++;
                return CommunityGetTagInfoSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC).setTagInfo(TagInfo.newBuilder().setId(tag.id)
                        .setName(tag.name).setPicUrl(tag.pic).setViewNum(tag.views).setTopicNum(db.tagTopics(tag.id)).setDesc(tag.desc)).build();
            }
            case 1401: {
                AdditiveNewTagCS cs = AdditiveNewTagCS.parseFrom(b);
                String name = cs.getName().trim();
                if (uid == 0 || name.isEmpty() || name.length() > 6) return AdditiveNewTagSC.newBuilder().setRet(eCommRet.Fail).build();
                if (check(name, 0) != eCommRet.Succ) return AdditiveNewTagSC.newBuilder().setRet(eCommRet.SensitiveWord).build();
                Store.Tag tag = db.tags.stream().filter(o -> o.game == cs.getGameId() && o.name.equals(name)).findFirst().orElse(null);
                if (tag == null) {
                    tag = new Store.Tag();
                    tag.id = db.tags.stream().mapToInt(o -> o.id).max().orElse(0) + 1;
                    tag.game = cs.getGameId();
                    tag.name = name;
                    db.tags.add(tag);
                }
                return AdditiveNewTagSC.newBuilder().setRet(eCommRet.Succ).setData(tag(tag)).build();
            }
            case 1402: {
                AdditiveSearchTagCS cs = AdditiveSearchTagCS.parseFrom(b);
                AdditiveSearchTagSC.Builder r = AdditiveSearchTagSC.newBuilder().setRet(eCommRet.Succ);
                db.tags.stream().filter(t -> t.game == cs.getGameId() && t.name.contains(cs.getKeyWord())).forEach(t -> r.addItems(tag(t)));
                return r.build();
            }
            case 1403: {
                int game = AdditiveGetAdviceTagsCS.parseFrom(b).getGameId();
                AdditiveGetAdviceTagsSC.Builder r = AdditiveGetAdviceTagsSC.newBuilder().setRet(eCommRet.Succ);
                db.tags.stream().filter(t -> t.game == game).sorted(Comparator.comparingInt((Store.Tag t) -> db.tagTopics(t.id)).reversed())
                        .limit(PAGE).forEach(t -> r.addItems(tag(t)));
                return r.build();
            }
            case 1404: {
                AdditiveTipOffCS cs = AdditiveTipOffCS.parseFrom(b);
                db.reports.add(uid + " " + cs.getObjType() + " " + cs.getObjId() + " " + cs.getContentId() + " " + cs.getText());
                return AdditiveTipOffSC.newBuilder().setRet(uid == 0 ? eCommRet.Fail : eCommRet.Succ).build();
            }
            case 1405: {
                String policy = Base64.getUrlEncoder().encodeToString(("{\"scope\":\"community\",\"deadline\":" + (now() + 3600) + "}").getBytes(UTF_8));
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(QINIU_SECRET.getBytes(UTF_8), "HmacSHA1"));
                String token = QINIU_AK + ":" + Base64.getUrlEncoder().encodeToString(mac.doFinal(policy.getBytes(UTF_8))) + ":" + policy;
                String host = System.getProperty("ksl.qiniu_host", System.getProperty("ksl.api_host", "http://127.0.0.1:8360"));
                return AdditiveQiNiuAuthSC.newBuilder().setRet(eCommRet.Succ).setAccessKey(QINIU_AK).setSecretKey("")
                        .setUploadToken(token).setDomainName(host + "/files").build();
            }
            case 1605: {
                int game = GameIdCS.parseFrom(b).getGameId();
                return GameGetBatchNumSC.newBuilder().setRet(eCommRet.Succ)
                        .setTopicNum((int) db.topics.stream().filter(t -> t.game == game && !t.deleted).count())
                        .setEliteNum((int) db.topics.stream().filter(t -> t.game == game && !t.deleted && t.elite).count()).build();
            }
            case 1606: {
                Store.Game g = db.game(GameIdCS.parseFrom(b).getGameId());
                if (g == null) return GameGetAreaDataSC.newBuilder().setRet(eCommRet.Fail).build();
                GameGetAreaDataSC.Builder r = GameGetAreaDataSC.newBuilder().setRet(eCommRet.Succ).setGameMiniInfo(game(g.id)).setPosition(position(g, uid));
                if (g.host != 0) r.setHost(user(g.host));
                g.stewards.forEach(s -> r.addStewards(user(s)));
                return r.build();
            }
            case 1607: {
                GameApplyManagerCS cs = GameApplyManagerCS.parseFrom(b);
                Store.Game g = db.game(cs.getGameId());
                if (g == null || uid == 0) return GameApplyManagerSC.newBuilder().setRet(eCommRet.Fail).build();
                if (position(g, uid) != eGamePosition.GAME_POSITION_COMMON
                        || db.apps.stream().anyMatch(a -> a.game == g.id && a.uid == uid && a.status == eApplyStatus.APPLY_STATUS_PENDING_VALUE))
                    return GameApplyManagerSC.newBuilder().setRet(eCommRet.Save1).build();
                Store.Application a = db.apply(g.id, uid, cs.getQq(), cs.getReason(), eApplyStatus.APPLY_STATUS_PENDING_VALUE);
                message(g.host, eMessageType.E_Message_TypeNotify, eMessageSubType.E_MsgSub_ManagerApply, eMessageObjType.E_MsgObj_None, a.id, 0, g.id,
                        "管家申请", a.reason, "");
                return GameApplyManagerSC.newBuilder().setRet(eCommRet.Succ).build();
            }
            case 1608: {
                GameReplyApplicationCS cs = GameReplyApplicationCS.parseFrom(b);
                Store.Application a = db.app(cs.getAuditId());
                Store.Game g = a == null ? null : db.game(a.game);
                if (g == null || g.host != uid) return GameReplyApplicationSC.newBuilder().setRet(eCommRet.NoPermission).build();
                if (a.status != eApplyStatus.APPLY_STATUS_PENDING_VALUE) return GameReplyApplicationSC.newBuilder().setRet(eCommRet.Save1).build();
                a.status = cs.getStatus().getNumber();
                boolean ok = cs.getStatus() == eApplyStatus.APPLY_STATUS_APPROVED;
                if (ok) g.stewards.add(a.uid);
                message(a.uid, eMessageType.E_Message_TypeNotify, eMessageSubType.E_MsgSub_ManagerReply, eMessageObjType.E_MsgObj_None, a.id, 0, g.id,
                        ok ? "管家申请已通过" : "管家申请未通过", "", "");
                return GameReplyApplicationSC.newBuilder().setRet(eCommRet.Succ).setStatus(cs.getStatus()).build();
            }
            case 1609: {
                GameRemoveStewardCS cs = GameRemoveStewardCS.parseFrom(b);
                Store.Application a = db.app(cs.getAuditId());
                Store.Game g = db.game(cs.getGameId());
                if (g == null || g.host != uid || a == null || a.game != g.id) return GameRemoveStewardSC.newBuilder().setRet(eCommRet.NoPermission).build();
                a.status = eApplyStatus.APPLY_STATUS_REMOVED_VALUE;
                g.stewards.remove((Integer) a.uid);
                return GameRemoveStewardSC.newBuilder().setRet(eCommRet.Succ).build();
            }
            case 1610: {
                GameGetApplicationListCS cs = GameGetApplicationListCS.parseFrom(b);
                Store.Game g = db.game(cs.getGameId());
                if (g == null || g.host != uid) return GameGetApplicationListSC.newBuilder().setRet(eCommRet.NoPermission).build();
                List<Store.Application> all = db.apps.stream().filter(a -> a.game == g.id
                        && (cs.getStatus() == eApplyStatus.APPLY_STATUS_ALL || a.status == cs.getStatus().getNumber())).collect(Collectors.toList());
                List<Store.Application> page = page(all, cs.getSlide(), cs.getBottom(), a -> a.id);
                GameGetApplicationListSC.Builder r = GameGetApplicationListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide());
                page.forEach(a -> r.addItems(application(a)));
                return r.setTop(cursor(page, a -> a.id, true, cs.getTop())).setBottom(cursor(page, a -> a.id, false, cs.getBottom())).build();
            }
            case 1611: {
                Store.Application a = db.app(GameGetApplicationDetailCS.parseFrom(b).getAuditId());
                return a == null ? GameGetApplicationDetailSC.newBuilder().setRet(eCommRet.Fail).build()
                        : GameGetApplicationDetailSC.newBuilder().setRet(eCommRet.Succ).setItem(application(a)).build();
            }
            case 1612: {
                int game = GameIdCS.parseFrom(b).getGameId();
                GameGetStewardListSC.Builder r = GameGetStewardListSC.newBuilder().setRet(eCommRet.Succ);
                db.apps.stream().filter(a -> a.game == game && a.status == eApplyStatus.APPLY_STATUS_APPROVED_VALUE).forEach(a -> r.addItems(application(a)));
                return r.build();
            }
            case 1613: {
                int game = GameGetExtraInfoCS.parseFrom(b).getGameId();
                GameGetExtraInfoSC.Builder r = GameGetExtraInfoSC.newBuilder().setRet(eCommRet.Succ);
                db.groups.stream().filter(g -> g.game == game && g.parent == 0).forEach(g -> r.addGroups(GroupItem.newBuilder().setGroupId(g.id)
                        .setGroupName(g.name).setType(eGroupFlag.forNumber(g.type)).setGameId(g.game).setIconUrl(g.icon).setOnHomepage(g.home)));
                db.plugins.stream().filter(p -> p.game == game).forEach(p -> r.addPlugins(PluginInfo.newBuilder().setGameId(p.game).setGroupId(p.group)
                        .setPluginName(p.name).setPluginType(ePluginType.E_Plugin_Normal).setPluginUrl(p.url).setPluginVerCode(p.ver)));
                return r.build();
            }
            case 1614: {
                int group = GameGetSubGroupsCS.parseFrom(b).getGroupId();
                GameGetSubGroupsSC.Builder r = GameGetSubGroupsSC.newBuilder().setRet(eCommRet.Succ);
                db.groups.stream().filter(g -> g.parent == group).forEach(g -> r.addItems(SubGroupItem.newBuilder().setGroupId(g.id).setGroupName(g.name)));
                return r.build();
            }
            case 1615: {
                GameGetGroupArticlesCS cs = GameGetGroupArticlesCS.parseFrom(b);
                GameGetGroupArticlesSC.Builder r = GameGetGroupArticlesSC.newBuilder().setRet(eCommRet.Succ);
                db.articles.stream().filter(a -> (a.group == cs.getGroupId() || db.parent(a.group) == cs.getGroupId()) && (a.elite || !cs.getGood()))
                        .forEach(a -> r.addItems(feedStruct(a)));
                return r.build();
            }
            case 1802: {
                GetAdvancedUserListCS cs = GetAdvancedUserListCS.parseFrom(b);
                GetAdvancedUserListSC.Builder r = GetAdvancedUserListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide());
                for (Store.User u : db.users) {
                    if (!u.v) continue;
                    List<Store.Article> own = db.articles.stream().filter(a -> a.uid == u.uid).collect(Collectors.toList());
                    AdvancedUserItem.Builder item = AdvancedUserItem.newBuilder().setUserInfo(user(u.uid)).setHomeUrl("").setContentNum(own.size());
                    if (!own.isEmpty()) item.setTitle(own.get(0).title).setTime(own.get(0).time);
                    r.addItems(item);
                }
                return r.build();
            }
            case 1803: {
                GetFeedListCS cs = GetFeedListCS.parseFrom(b);
                List<Integer> games = cs.getGameId() != 0 ? List.of(cs.getGameId()) : cs.getGameIdsList();
                List<Object[]> all = new ArrayList<>();
                db.articles.stream().filter(a -> games.contains(a.game)).forEach(a -> all.add(new Object[]{a.time, -a.id, feed(a)}));
                db.topics.stream().filter(t -> t.elite && !t.deleted && games.contains(t.game)).forEach(t -> all.add(new Object[]{t.time, t.tid, feed(t)}));
                all.sort(Comparator.comparingInt((Object[] o) -> (Integer) o[0]).reversed());
                List<Object[]> page = page(all, cs.getSlide(), cs.getBottom(), o -> (Integer) o[1]);
                GetFeedListSC.Builder r = GetFeedListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide());
                page.forEach(o -> r.addItems((FeedItem) o[2]));
                return r.setTop(cursor(page, o -> (Integer) o[1], true, cs.getTop())).setBottom(cursor(page, o -> (Integer) o[1], false, cs.getBottom())).build();
            }
            case 1805:
            case 1806: {
                FavoriteCS cs = FavoriteCS.parseFrom(b);
                Store.User me = db.user(uid);
                String key = cs.getDimen().getNumber() + ":" + cs.getObjId();
                boolean changed = uid != 0 && (cmd == 1805 ? !me.favorites.contains(key) && me.favorites.add(key) : me.favorites.remove(key));
                eCommRet ret = changed ? eCommRet.Succ : cmd == 1805 && uid != 0 ? eCommRet.Save1 : eCommRet.Fail;
                return cmd == 1805 ? AddFavoriteSC.newBuilder().setRet(ret).build() : RemoveFavoriteSC.newBuilder().setRet(ret).build();
            }
            case 1807:
            case 1812: {
                PagingCS cs = PagingCS.parseFrom(b);
                Store.User me = db.user(uid);
                if (cmd == 1807) {
                    List<String> favs = new ArrayList<>(me.favorites);
                    java.util.Collections.reverse(favs);
                    List<FavoriteItem> all = new ArrayList<>();
                    for (String f : favs) {
                        int dimen = Integer.parseInt(f.split(":")[0]), id = Integer.parseInt(f.split(":")[1]);
                        Store.Article a = dimen == eBodyDimen.BODY_DIMEN_GAME_VALUE ? db.article(id) : null;
                        Store.Topic t = dimen == eBodyDimen.BODY_DIMEN_USER_VALUE ? db.topic(id) : null;
                        if (a != null || t != null)
                            all.add(FavoriteItem.newBuilder().setDimen(eBodyDimen.forNumber(dimen)).setTopic(a != null ? feed(a).getTopic() : topic(t)).build());
                    }
                    ToIntFunction<FavoriteItem> key = f -> f.getDimen().getNumber() * 1000000 + f.getTopic().getTid();
                    List<FavoriteItem> page = page(all, cs.getSlide(), cs.getBottom(), key);
                    return GetFavoriteListSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide()).addAllItems(page)
                            .setTop(cursor(page, key, true, cs.getTop())).setBottom(cursor(page, key, false, cs.getBottom())).build();
                }
                List<Store.Topic> page = page(db.topics.stream().filter(t -> !t.deleted && me.follow_users.contains(t.uid)).collect(Collectors.toList()),
                        cs.getSlide(), cs.getBottom(), t -> t.tid);
                GetFriendDynamicsSC.Builder r = GetFriendDynamicsSC.newBuilder().setRet(eCommRet.Succ).setSlide(cs.getSlide());
                page.forEach(t -> r.addItems(feed(t)));
                return r.setTop(cursor(page, t -> t.tid, true, cs.getTop())).setBottom(cursor(page, t -> t.tid, false, cs.getBottom())).build();
            }
            case 1808: {
                DeleteObjectCS cs = DeleteObjectCS.parseFrom(b);
                DeleteObjectSC.Builder r = DeleteObjectSC.newBuilder().setId(cs.getId()).setLayer(cs.getLayer());
                Store.Topic t = cs.getLayer() == eDataLayer.DATA_LAYER_1 ? db.topic(cs.getId()) : null;
                Store.Post p = cs.getLayer() == eDataLayer.DATA_LAYER_2 ? db.post(cs.getId()) : null;
                Store.Comment c = cs.getLayer() == eDataLayer.DATA_LAYER_3 ? db.comment(cs.getId()) : null;
                int owner = t != null ? t.uid : p != null ? p.uid : c != null ? c.uid : -1;
                int game = t != null ? t.game : p != null ? db.topic(p.tid).game : c != null ? db.topic(c.tid).game : 0;
                if (owner < 0) return r.setRet(eCommRet.Deleted).build();
                if (owner != uid && (uid == 0 || position(db.game(game), uid) == eGamePosition.GAME_POSITION_COMMON))
                    return r.setRet(eCommRet.NoPermission).build();
                if (t != null) t.deleted = true;
                if (p != null) p.deleted = true;
                if (c != null) c.deleted = true;
                if (owner != uid)
                    message(owner, eMessageType.E_Message_TypeNotify, eMessageSubType.E_MsgSub_Deleted, eMessageObjType.E_MsgObj_None, cs.getId(), 0, game, "内容已被删除", "", "");
                return r.setRet(eCommRet.Succ).build();
            }
            case 1809: {
                EliteObjectCS cs = EliteObjectCS.parseFrom(b);
                Store.Topic t = db.topic(cs.getId());
                if (t == null) return EliteObjectSC.newBuilder().setRet(eCommRet.Deleted).build();
                if (uid == 0 || position(db.game(t.game), uid) == eGamePosition.GAME_POSITION_COMMON) return EliteObjectSC.newBuilder().setRet(eCommRet.NoPermission).build();
                if (t.elite) return EliteObjectSC.newBuilder().setRet(eCommRet.Save1).build();
                t.elite = true;
                db.user(t.uid).wbd += cs.getNum();
                message(t.uid, eMessageType.E_Message_TypeNotify, eMessageSubType.E_MsgSub_TopicElite, eMessageObjType.E_MsgObj_Community, t.tid, 0, t.game, t.title, "", "");
                return EliteObjectSC.newBuilder().setRet(eCommRet.Succ).build();
            }
            case 1810: {
                SilenceUserCS cs = SilenceUserCS.parseFrom(b);
                Store.Game g = db.game(cs.getGameId());
                if (g == null || uid == 0 || position(g, uid) == eGamePosition.GAME_POSITION_COMMON) return SilenceUserSC.newBuilder().setRet(eCommRet.NoPermission).build();
                Store.User target = db.user(cs.getUid());
                if (target.silenced.getOrDefault(g.id, 0) > now()) return SilenceUserSC.newBuilder().setRet(eCommRet.Save1).build();
                int until = now() + cs.getHours() * 3600;
                target.silenced.put(g.id, until);
                message(target.uid, eMessageType.E_Message_TypeNotify, eMessageSubType.E_MsgSub_Silence, eMessageObjType.E_MsgObj_None, 0, 0, g.id, "禁言", "",
                        String.valueOf(until));
                return SilenceUserSC.newBuilder().setRet(eCommRet.Succ).build();
            }
            case 1811: {
                FeedbackCS cs = FeedbackCS.parseFrom(b);
                db.feedbacks.add(uid + " " + cs.getType() + " " + cs.getQq() + " " + cs.getContent());
                return FeedbackSC.newBuilder().setRet(eCommRet.Succ).build();
            }
            case 1814: {
                List<Integer> games = GetBannersCS.parseFrom(b).getGameIdsList();
                GetBannersSC.Builder r = GetBannersSC.newBuilder().setRet(eCommRet.Succ);
                db.banners.stream().filter(x -> x.game == 0 || games.contains(x.game)).forEach(x -> r.addItems(BannerInfo.newBuilder().setPicUrl(x.pic)
                        .setJumpUrl(x.url).setBeTop(x.top).setType(eBannerType.forNumber(x.type)).setObjectId(x.object_id)));
                return r.build();
            }
            case 1815: {
                ConfigNums.Builder nums = ConfigNums.newBuilder();
                db.silence_hours.forEach(n -> nums.addSilences(NumItem.newBuilder().setNum(n)));
                db.elite_nums.forEach(n -> nums.addElites(NumItem.newBuilder().setNum(n)));
                return GetConfigDataSC.newBuilder().setRet(eCommRet.Succ).setNums(nums).setLevelBases(LevelBases.getDefaultInstance())
                        .setLimitInfo(LimitInfo.newBuilder().setLimit1(false).setLimit2(false).setLimit3(false).setLimit4(false).setLimit5(false)).build();
            }
            case 2009:
            case 2010: {
                UserFollowCS cs = UserFollowCS.parseFrom(b);
                if (uid == 0) return cmd == 2009 ? UserFollowSC.newBuilder().setRcode(eResultCode.RESULT_CODE_FAIL).build()
                        : UserUnfollowSC.newBuilder().setRcode(eResultCode.RESULT_CODE_FAIL).build();
                List<Integer> list = cs.getDimen() == eBodyDimen.BODY_DIMEN_GAME ? db.user(uid).follow_games : db.user(uid).follow_users;
                for (Integer id : cs.getObjectIdsList()) {
                    list.remove(id);
                    if (cmd == 2009) list.add(id);
                }
                return cmd == 2009 ? UserFollowSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC).setDimen(cs.getDimen()).addAllObjectIds(cs.getObjectIdsList()).build()
                        : UserUnfollowSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC).setDimen(cs.getDimen()).addAllObjectIds(cs.getObjectIdsList()).build();
            }
            case 2011: {
                int target = UserGetDetailCS.parseFrom(b).getUid();
                Store.User u = db.user(target);
                if (u.uid == 0) return UserGetDetailSC.newBuilder().setRcode(eResultCode.RESULT_CODE_FAIL).build();
                Store.User me = db.user(uid);
                boolean follow = me.follow_users.contains(target), fan = u.follow_users.contains(uid);
                UserDetail.Builder d = UserDetail.newBuilder().setUid(u.uid).setYsxUid(u.ysx_uid)
                        .setProfile(UserProfile.newBuilder().setNickName(u.name).setPortraitUrl(u.head).setSignature(u.desc).setSex(eSex.forNumber(u.sex))
                                .setLevel(u.head_level).setWbd(u.wbd))
                        .setStatistics(UserStatistics.newBuilder().setFansNum((int) db.users.stream().filter(o -> o.follow_users.contains(target)).count())
                                .setFollowNum(u.follow_users.size()).setTopicNum((int) db.topics.stream().filter(t -> t.uid == target && !t.deleted).count()))
                        .setRelation(!follow ? eUserRelation.USER_RELATION_NONE : fan ? eUserRelation.USER_RELATION_MUTUAL_FANS : eUserRelation.USER_RELATION_UNIDIR_FOLLOW);
                if (u.v) d.addGroups(eAdvancedGroup.ADVANCED_GROUP_V_USER);
                u.follow_games.forEach(g -> d.addFollowedGames(game(g)));
                for (Store.Game g : db.games)
                    if (position(g, target) != eGamePosition.GAME_POSITION_COMMON)
                        d.addPositions(GamePositionItem.newBuilder().setGameId(g.id).setPosition(position(g, target)));
                return UserGetDetailSC.newBuilder().setRcode(eResultCode.RESULT_CODE_SUCC).setDetail(d).build();
            }
            case 3001: {
                AdSystemGetListSC.Builder r = AdSystemGetListSC.newBuilder().setRet(eCommRet.Succ).setLastupdate(now());
                db.ads.forEach(a -> r.addItems(AdInfo.newBuilder().setChannelId(a.channel).setPlace(eAdPlace.forNumber(a.place)).setName(a.name)
                        .setDescription(a.desc).setProviderName(a.provider).setHeadPicUrl(a.pic).setMainPicUrl(a.pic).setClickUrl(a.url).setDlButtonTxt("")));
                return r.build();
            }
            default:
                return null;
        }
    }

    // ---- paging: lists are in display order; a load-more (SLIDE_UP) continues after the bottom item of the last page ----

    private static <T> List<T> page(List<T> all, eSlide slide, PagingParam bottom, ToIntFunction<T> id) {
        int start = 0;
        if (slide == eSlide.SLIDE_UP && bottom != null && bottom.hasId()) {
            start = all.size();
            for (int i = 0; i < all.size(); i++)
                if (id.applyAsInt(all.get(i)) == bottom.getId()) start = i + 1;
        }
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + PAGE)));
    }

    private static <T> PagingParam cursor(List<T> page, ToIntFunction<T> id, boolean top, PagingParam old) {
        if (page.isEmpty()) return old != null ? old : PagingParam.getDefaultInstance();
        return PagingParam.newBuilder().setId(id.applyAsInt(page.get(top ? 0 : page.size() - 1))).setTime(now()).build();
    }

    // ---- the caller's view of stored things ----

    private void message(int to, eMessageType type, eMessageSubType sub, eMessageObjType objType, int objId, int objIdBak, int game, String title,
            String content, String value) {
        if (to == 0 || to == uid) return;
        Store.Msg m = new Store.Msg();
        m.id = "m" + (db.msgs.size() + 1) + "-" + now();
        m.to = to;
        m.from = uid;
        m.type = type.getNumber();
        m.sub = sub.getNumber();
        m.obj_type = objType.getNumber();
        m.obj_id = objId;
        m.obj_id_bak = objIdBak;
        m.game = game;
        m.title = title;
        m.content = content;
        m.value = value;
        m.time = now();
        db.msgs.add(0, m);
    }

    /** Sensitive words, then a silence in the game, refuse what the caller writes. */
    private eCommRet check(String text, int game) {
        for (String w : db.sensitive_words) if (text.contains(w)) return eCommRet.SensitiveWord;
        return game != 0 && db.user(uid).silenced.getOrDefault(game, 0) > now() ? eCommRet.NoPermission : eCommRet.Succ;
    }

    private eGamePosition position(Store.Game g, int who) {
        return g == null || who == 0 ? eGamePosition.GAME_POSITION_COMMON : g.host == who ? eGamePosition.GAME_POSITION_HOST
                : g.stewards.contains(who) ? eGamePosition.GAME_POSITION_STEWARD : eGamePosition.GAME_POSITION_COMMON;
    }

    private StForumUser user(int id) {
        Store.User u = db.user(id), me = db.user(uid);
        boolean follow = me.follow_users.contains(id), fan = u.follow_users.contains(uid);
        eRelation rel = uid == 0 ? eRelation.RELATION_NONE : id == uid ? eRelation.RELATION_SELF
                : follow ? (fan ? eRelation.RELATION_MUTUAL : eRelation.RELATION_FOLLOW) : fan ? eRelation.RELATION_FANS : eRelation.RELATION_NONE;
        StForumUser.Builder b = StForumUser.newBuilder().setUserId(u.uid).setUserName(u.name).setUserHeadPic(u.head).setSex(eSex.forNumber(u.sex))
                .setRelations(rel).setYsxUid(u.ysx_uid).setDescText(u.desc).setHeadLevel(u.head_level);
        if (u.v) b.addGroups(eAdvancedGroup.ADVANCED_GROUP_V_USER);
        return b.build();
    }

    private GameMiniInfo game(int id) {
        Store.Game g = db.game(id);
        if (g == null) return GameMiniInfo.getDefaultInstance();
        return GameMiniInfo.newBuilder().setGameId(g.id).setName(g.name).setGameName(g.name).setYsxGameId(g.ysx_id).setIconUrl(g.logo)
                .setGameLogoUrl(g.logo).setFollowedNum((int) db.users.stream().filter(u -> u.follow_games.contains(g.id)).count()).build();
    }

    private static TagItem tag(Store.Tag t) {
        return TagItem.newBuilder().setId(t.id).setName(t.name).setGameId(t.game).build();
    }

    private StatusSet status(Store.Topic t) {
        return StatusSet.newBuilder().setLiked(t.likes.contains(uid)).setElited(t.elite).setTop(t.top)
                .setHot(t.likes.size() + db.posts(t.tid).size() >= PAGE).setCollected(db.user(uid).favorites.contains(eBodyDimen.BODY_DIMEN_USER_VALUE + ":" + t.tid)).build();
    }

    private TopicItem topic(Store.Topic t) {
        String text = t.content.replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
        TopicItem.Builder b = TopicItem.newBuilder().setTid(t.tid).setTitle(t.title).setBrief(text.length() > 60 ? text.substring(0, 60) : text)
                .setJumpUrl("").setUserInfo(user(t.uid)).setGameInfo(game(t.game)).setPostNum(db.posts(t.tid).size()).setLikeNum(t.likes.size())
                .setPublishTime(t.time).setStatusSet(status(t));
        t.pics.forEach(url -> b.addPicItems(PicItem.newBuilder().setUrl(url)));
        t.tags.forEach(id -> b.addTags(tag(db.tag(id))));
        return b.build();
    }

    private FeedItem feed(Store.Topic t) {
        return FeedItem.newBuilder().setType(eBodyType.BODY_TYPE_COMMUNITY).setDimen(eBodyDimen.BODY_DIMEN_USER).setSource(eBodySource.BODY_SOURCE_RECOMMD)
                .setTopic(topic(t)).build();
    }

    /** An article shows in feeds and favourites as a game-dimension topic whose tid is the article id. */
    private FeedItem feed(Store.Article a) {
        TopicItem.Builder t = TopicItem.newBuilder().setTid(a.id).setTitle(a.title).setBrief(a.summary).setJumpUrl("").setUserInfo(user(a.uid))
                .setGameInfo(game(a.game)).setPostNum(db.objComments(0, a.id).size()).setLikeNum(a.likes.size()).setPublishTime(a.time)
                .setStatusSet(StatusSet.newBuilder().setElited(a.elite).setLiked(a.likes.contains(uid)));
        if (!a.pic.isEmpty()) t.addPicItems(PicItem.newBuilder().setUrl(a.pic));
        return FeedItem.newBuilder().setType(eBodyType.BODY_TYPE_COMMUNITY).setDimen(eBodyDimen.BODY_DIMEN_GAME).setSource(eBodySource.BODY_SOURCE_ORIGINAL)
                .setTopic(t).build();
    }

    private FeedStruct feedStruct(Store.Article a) {
        return FeedStruct.newBuilder().setActionType(eRecommendType.E_Recommend_Article).setIntVal(a.id).setTitle(a.title).setCreateTime(a.time)
                .setGameInfo(game(a.game)).setThumbPicUrl(a.pic).setCommentNum(db.objComments(0, a.id).size()).setGoodNum(a.likes.size()).build();
    }

    private DataItem post(Store.Post p, Store.Topic t) {
        DataItem.Builder b = DataItem.newBuilder().setId(p.pid).setParentId(t.tid).setLayer(eDataLayer.DATA_LAYER_2).setBHost(p.uid == t.uid)
                .setContent(p.content).setTime(p.time).setFloorNo(p.floor).setChildNum(db.comments(p.pid).size()).setUserInfo(user(p.uid));
        p.pics.forEach(url -> b.addPicItems(PicItem.newBuilder().setUrl(url)));
        return b.build();
    }

    private CommentItem comment(Store.Comment c, Store.Topic t) {
        return CommentItem.newBuilder().setCid(c.cid).setTopicUid(t.uid).setTime(c.time).setContent(c.content).setUserInfo(user(c.uid))
                .addAllAtUsers(atUsers(c.at)).build();
    }

    private List<UserMiniInfo> atUsers(int at) {
        List<UserMiniInfo> list = new ArrayList<>();
        if (at != 0) list.add(UserMiniInfo.newBuilder().setUid(at).setNickname(db.user(at).name).build());
        return list;
    }

    private StVideo video(Store.Video v) {
        Store.User u = db.user(v.uid);
        return StVideo.newBuilder().setVideoId(v.id).setUserId(v.uid).setUserName(u.name).setUserHeadPic(u.head).setVideoName(v.name).setDescText(v.desc)
                .setPicUrl(v.pic).setCreateTime(v.time).setPlayCount(v.plays).setPlayTime(v.duration).setGoodNum(v.likes.size())
                .setCommentNum(db.objComments(1, v.id).size()).setGameId(v.game).setVideoBakUrl(v.url).build();
    }

    private ApplicationItem application(Store.Application a) {
        return ApplicationItem.newBuilder().setId(a.id).setGameId(a.game).setUserInfo(user(a.uid)).setQq(a.qq).setStatus(eApplyStatus.forNumber(a.status))
                .setReason(a.reason).setPosition(eGamePosition.GAME_POSITION_STEWARD).setTime(a.time).build();
    }

    /** What community.json holds, kept and changed in memory. */
    static class Store {
        List<User> users = new ArrayList<>();
        List<Game> games = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<Plugin> plugins = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        List<ObjComment> objComments = new ArrayList<>();
        List<Catalog> catalogs = new ArrayList<>();
        List<Video> videos = new ArrayList<>();
        List<Msg> msgs = new ArrayList<>();
        List<Love> loves = new ArrayList<>();
        List<Application> apps = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
        List<Integer> silence_hours = new ArrayList<>();
        List<Integer> elite_nums = new ArrayList<>();
        List<String> sensitive_words = new ArrayList<>();
        List<String> reports = new ArrayList<>();
        List<String> feedbacks = new ArrayList<>();

        static class User {
            int uid, ysx_uid, sex = 1, wbd, head_level, community_read;
            String name = "", head = "", desc = "";
            boolean v;
            List<Integer> follow_games = new ArrayList<>(), follow_users = new ArrayList<>();
            List<String> favorites = new ArrayList<>();
            Map<Integer, Integer> silenced = new HashMap<>(), msg_read = new HashMap<>();
        }

        static class Game {
            int id, ysx_id, host;
            String name = "", logo = "";
            List<Integer> stewards = new ArrayList<>();
        }

        static class Group {
            int id, game, parent, type;
            String name = "", icon = "";
            boolean home;
        }

        static class Plugin {
            int game, group, ver;
            String name = "", url = "";
        }

        static class Tag {
            int id, game, views;
            String name = "", pic = "", desc = "";
        }

        static class Topic {
            int tid, game, uid, time, views;
            String title = "", content = "";
            boolean elite, top, deleted;
            List<String> pics = new ArrayList<>();
            List<Integer> tags = new ArrayList<>();
            Set<Integer> likes = new HashSet<>();
        }

        static class Post {
            int pid, tid, uid, floor, time;
            String content = "";
            boolean deleted;
            List<String> pics = new ArrayList<>();
        }

        static class Comment {
            int cid, pid, tid, uid, at, time;
            String content = "";
            boolean deleted;
        }

        static class Article {
            int id, game, group, uid, time, views, bonus;
            String title = "", summary = "", content = "", pic = "";
            boolean elite;
            Set<Integer> likes = new HashSet<>();
        }

        /** A comment on an article (type 0) or a video (type 1). */
        static class ObjComment {
            int id, type, obj, uid, father, time;
            String content = "";
        }

        static class Catalog {
            int id, game;
            String name = "";
        }

        static class Video {
            int id, catalog, game, uid, time, duration, plays;
            String name = "", desc = "", pic = "", url = "";
            Set<Integer> likes = new HashSet<>();
        }

        /** A message-centre row: type 1 comment, 2 like, 3 notice. */
        static class Msg {
            String id, title = "", content = "", value = "";
            int to, from, type, sub, obj_type, obj_id, obj_id_bak, game, time;
        }

        static class Love {
            int id, uid, game, type = 1, sex = 1, time;
            String account = "", nick = "", info = "";
        }

        static class Application {
            int id, game, uid, status, time;
            String qq = "", reason = "";
        }

        static class Banner {
            int game, type, object_id;
            String pic = "", url = "";
            boolean top;
        }

        static class Ad {
            int channel, place;
            String name = "", desc = "", provider = "", pic = "", url = "";
        }

        /** Seeded things without a time get times a few minutes apart, the first the newest; seeded stewards get an approved application. */
        void init() {
            int t = now();
            for (Topic o : topics) if (o.time == 0) o.time = t -= 600;
            for (Post o : posts) if (o.time == 0) o.time = t += 60;
            for (Comment o : comments) if (o.time == 0) o.time = t += 60;
            for (Article o : articles) if (o.time == 0) o.time = t -= 600;
            for (ObjComment o : objComments) if (o.time == 0) o.time = t += 60;
            for (Video o : videos) if (o.time == 0) o.time = t -= 600;
            for (Msg o : msgs) if (o.time == 0) o.time = t -= 60;
            for (Love o : loves) if (o.time == 0) o.time = t -= 60;
            for (Game g : games)
                for (int s : g.stewards) apply(g.id, s, "", "", eApplyStatus.APPLY_STATUS_APPROVED_VALUE);
        }

        Application apply(int game, int uid, String qq, String reason, int status) {
            Application a = new Application();
            a.id = apps.size() + 1;
            a.game = game;
            a.uid = uid;
            a.qq = qq;
            a.reason = reason;
            a.status = status;
            a.time = now();
            apps.add(0, a);
            return a;
        }

        /** Unknown users (and the anonymous caller 0) read as a blank user that follows nothing. */
        User user(int uid) {
            for (User u : users) if (u.uid == uid) return u;
            User u = new User();
            if (uid == 0) return u;
            u.uid = uid;
            u.name = "用户" + uid;
            users.add(u);
            return u;
        }

        Game game(int id) {
            return games.stream().filter(g -> g.id == id).findFirst().orElse(null);
        }

        int parent(int group) {
            return groups.stream().filter(g -> g.id == group).mapToInt(g -> g.parent).findFirst().orElse(0);
        }

        Tag tag(int id) {
            return tags.stream().filter(g -> g.id == id).findFirst().orElseGet(Tag::new);
        }

        int tagTopics(int id) {
            return (int) topics.stream().filter(o -> !o.deleted && o.tags.contains(id)).count();
        }

        Topic topic(int tid) {
            return topics.stream().filter(o -> o.tid == tid && !o.deleted).findFirst().orElse(null);
        }

        Post post(int pid) {
            return posts.stream().filter(o -> o.pid == pid && !o.deleted).findFirst().orElse(null);
        }

        Comment comment(int cid) {
            return comments.stream().filter(o -> o.cid == cid && !o.deleted).findFirst().orElse(null);
        }

        Article article(int id) {
            return articles.stream().filter(o -> o.id == id).findFirst().orElse(null);
        }

        Video video(int id) {
            return videos.stream().filter(o -> o.id == id).findFirst().orElse(null);
        }

        Application app(int id) {
            return apps.stream().filter(o -> o.id == id).findFirst().orElse(null);
        }

        /** The floors of a topic, first floor first. */
        List<Post> posts(int tid) {
            return posts.stream().filter(o -> o.tid == tid && !o.deleted).sorted(Comparator.comparingInt(o -> o.floor)).collect(Collectors.toList());
        }

        List<Comment> comments(int pid) {
            return comments.stream().filter(o -> o.pid == pid && !o.deleted).collect(Collectors.toList());
        }

        /** Newest first. */
        List<ObjComment> objComments(int type, int obj) {
            List<ObjComment> list = objComments.stream().filter(o -> o.type == type && o.obj == obj).collect(Collectors.toList());
            java.util.Collections.reverse(list);
            return list;
        }

    }
}
