/*
 * Gathers the app's backend calls into one shared object. Each public method copies its arguments
 * into a string-keyed map and hands it to one of three private senders, together with an endpoint
 * path and the Result subclass to parse the reply into. Two Volley queues are shared: a plain one
 * for form requests and one built on MultiPartStack for file uploads. Requests from the senders
 * carry the class name of whichever Context last called getInstance, and cancel matches on that
 * name. Replies reach callers through ResponseListener; login adds LoginResultCallback to store
 * the returned user first. getLiveUrlSync alone blocks its thread while it chains two requests
 * through futures.
 */
package com.ixsatro.common.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.KuPlays.common.utils.DateUtil;
import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.PreferencesUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldaro.yxgl.data.Settings;
import com.seldaro.yxgl.engine.AppEngine;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixsatro.common.http.rs.ADLiveResult;
import com.ixsatro.common.http.rs.ActivityShareResult;
import com.ixsatro.common.http.rs.AddTagResult;
import com.ixsatro.common.http.rs.AlbumListResult;
import com.ixsatro.common.http.rs.AlbumUploadResult;
import com.ixsatro.common.http.rs.AnchorBannerResultList;
import com.ixsatro.common.http.rs.AnchorGiftResult;
import com.ixsatro.common.http.rs.AnchorHouseResult;
import com.ixsatro.common.http.rs.AnchorInfoResult;
import com.ixsatro.common.http.rs.AnchorInitialInfoResult;
import com.ixsatro.common.http.rs.AnchorOnlineStatusResult;
import com.ixsatro.common.http.rs.BuyCourseInfoResult;
import com.ixsatro.common.http.rs.CatLiveResult;
import com.ixsatro.common.http.rs.CatLiveResultList;
import com.ixsatro.common.http.rs.CateInfoResult;
import com.ixsatro.common.http.rs.CheckVerifiedResult;
import com.ixsatro.common.http.rs.ChunkResult;
import com.ixsatro.common.http.rs.CityResult;
import com.ixsatro.common.http.rs.CollectVideoResult;
import com.ixsatro.common.http.rs.CommentListResult;
import com.ixsatro.common.http.rs.CommentaryListResult;
import com.ixsatro.common.http.rs.ConfigResult;
import com.ixsatro.common.http.rs.CourseInfoResult;
import com.ixsatro.common.http.rs.DailyCheckInResult;
import com.ixsatro.common.http.rs.DefaultUserResult;
import com.ixsatro.common.http.rs.GameDownloadInfoResult;
import com.ixsatro.common.http.rs.GameResult;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.http.rs.GiftNumDescResultList;
import com.ixsatro.common.http.rs.GuardianStarResult;
import com.ixsatro.common.http.rs.HotGameRecommendResult;
import com.ixsatro.common.http.rs.HotSreachKeyResultList;
import com.ixsatro.common.http.rs.HotWordsListResult;
import com.ixsatro.common.http.rs.HouseInfoResult;
import com.ixsatro.common.http.rs.IndexRecommendVideoResult;
import com.ixsatro.common.http.rs.InfoResultList;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.LiveEndResult;
import com.ixsatro.common.http.rs.LiveInfoResult;
import com.ixsatro.common.http.rs.LiveRecordResult;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.http.rs.LiveSearchResultList;
import com.ixsatro.common.http.rs.LiveTaskFinishResult;
import com.ixsatro.common.http.rs.LiveUserResultList;
import com.ixsatro.common.http.rs.OrderDetailResult;
import com.ixsatro.common.http.rs.OrderRecordResultList;
import com.ixsatro.common.http.rs.OrderResult;
import com.ixsatro.common.http.rs.OriginalCommentListResult;
import com.ixsatro.common.http.rs.PayPriceOptionResultList;
import com.ixsatro.common.http.rs.ProductResultList;
import com.ixsatro.common.http.rs.PushTokenResult;
import com.ixsatro.common.http.rs.RankingResultList;
import com.ixsatro.common.http.rs.RechargeTypeResultList;
import com.ixsatro.common.http.rs.RecommendActResult;
import com.ixsatro.common.http.rs.RecommendVideoResult;
import com.ixsatro.common.http.rs.ReprintResult;
import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.http.rs.RoomTokenResult;
import com.ixsatro.common.http.rs.RootToolsResult;
import com.ixsatro.common.http.rs.RtmpTokenResult;
import com.ixsatro.common.http.rs.SearchTagResult;
import com.ixsatro.common.http.rs.SignInResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.SwitchResultList;
import com.ixsatro.common.http.rs.SystemInfoResultList;
import com.ixsatro.common.http.rs.TagResult;
import com.ixsatro.common.http.rs.TaskResult;
import com.ixsatro.common.http.rs.ThreeCityResult;
import com.ixsatro.common.http.rs.UserMsgCountResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.http.rs.VersionResult;
import com.ixsatro.common.http.rs.VideoDetailResult;
import com.ixsatro.common.http.rs.VideoResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.http.rs.WelcomeInfoResult;
import com.ixsatro.common.http.rs.WxPayInfoResult;
import com.ixsatro.common.http.rs.XmppConfigResult;
import com.ixsatro.common.model.AnchorDefaultInfo;
import com.ixsatro.common.model.AnchorHouse;
import com.ixsatro.common.model.CheckVerified;
import com.ixsatro.common.model.DnLivePush;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.QnResult;
import com.ixsatro.common.model.RtmpToken;
import com.ixsatro.common.model.Tag;
import com.ixsatro.common.model.User;
import com.ixsatro.community.WanbaLoginManager;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.Util;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.config.Constants;
import com.ixsatro.video.db.Video;
import com.ixsania.utils.LocationUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class Request {

    /**
     * Used only as the log tag in the Video overload of getChunk.
     */
    private static final String TAG = Request.class.getSimpleName();

    /**
     * Form-field names shared by many endpoints. These two are package-visible, while the names
     * below are private to this class.
     */
    static final String LIMIT = "limit";
    static final String ORDER = "order";

    /**
     * Created lazily by getInstance. terminate does not clear it, so later calls still get this
     * same instance.
     */
    private static Request sRequest;
    private static final String ID = "id";
    private static final String UID = "uid";
    private static final String CID = "cid";
    private static final String TYPE = "type";
    private static final String OID = "oid";
    /**
     * The application context, not the caller's, so the long-lived singleton holds no reference to
     * an Activity.
     */
    private Context mContext;
    /**
     * Queue for every form request and for both requests in getLiveUrlSync.
     */
    private RequestQueue mRequestQueue;
    /**
     * Queue built on MultiPartStack; only the file-carrying postRequest overload adds to it.
     */
    private RequestQueue mFileRequestQueue;
    /**
     * Tag given to each request the private senders build. It is overwritten on every getInstance
     * call, so it names the most recent caller.
     */
    private String mRequestTag;
    /**
     * Written by LoginResultCallback from the logged-in user's token.
     */
    private String token;

    /**
     * The first call builds the instance; later calls only retag it. Because the tag is shared, a
     * caller should fetch the instance right before issuing its request. For example, if ScreenA
     * calls getInstance and then ScreenB calls getInstance before ScreenA sends, ScreenA's request
     * is tagged "ScreenB" and cancel(ScreenA) will not reach it.
     */
    public static Request getInstance(Context context) {
        if (sRequest == null) {
            sRequest = new Request(context, 5);
        }
        // Runs on every call, including the first, so the tag always matches the context just
        // passed in.
        sRequest.setRequestTag(context.getClass().getSimpleName());
        return sRequest;
    }

    /**
     * Volley.newRequestQueue starts each queue's dispatcher threads, so both queues accept work as
     * soon as the constructor returns.
     */
    private Request(Context context, int maxConnections) {
        mContext = context.getApplicationContext();
        // The upload queue gets MultiPartStack as its HTTP stack; the plain queue uses Volley's
        // default stack.
        MultiPartStack stack = new MultiPartStack();
        mFileRequestQueue = Volley.newRequestQueue(mContext, stack);
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    public void setRequestTag(String requestTag) {
        mRequestTag = requestTag;
    }

    /**
     * Builds the tag the same way getInstance does and cancels matching requests on both queues.
     * Requests already delivered are unaffected, and the untagged requests from getLiveUrlSync are
     * never matched.
     */
    public void cancel(Context context) {
        String tag = context.getClass().getSimpleName();
        System.out.println("===cancel====tag[" + tag + "]");
        mRequestQueue.cancelAll(tag);
        mFileRequestQueue.cancelAll(context.getClass().getSimpleName());
    }

    /**
     * Stops both queues' dispatchers. Nothing here restarts them, and getInstance keeps returning
     * this instance.
     */
    public void terminate() {
        mRequestQueue.stop();
        mFileRequestQueue.stop();
    }

    /**
     * The URL is Constants.HOST followed by action. Each action already carries its own query
     * string (most add ysx_api_version=2.0), so nothing is appended here. The Class argument tells
     * ResponseListener which Result subclass to parse the reply into before it calls
     * resultCallback. A null map is passed through unchanged; several parameter-less calls rely on
     * that.
     */
    private <T, V extends Result<T>> void postRequest(String action, Map<String, ? extends Object> map, Class<V> clz,
            ResultCallback<V> resultCallback) {
        GameShowRequest<T, V> request = new GameShowRequest<T, V>(mContext, Constants.HOST + action, map,
                new ResponseListener(clz, resultCallback));
        // Tagging happens before the request is queued, so cancel can find it from the moment it
        // is added.
        request.setTag(mRequestTag);

        System.out.println("===postRequest====tag[" + mRequestTag + "]");
        mRequestQueue.add(request);
        LogUtils.i("dev", "postRequest : " + Constants.HOST + action + "SequenceNumber = "
                + mRequestQueue.getSequenceNumber());
    }

    /**
     * Same as postRequest, but the base URL comes from the other Constants class's WAP_HOST. Only
     * kuaiQuangLogin and kuaiQuangLoginUrl use it.
     */
    private <T, V extends Result<T>> void postWapRequest(String action, Map<String, ? extends Object> map,
            Class<V> clz, ResultCallback<V> resultCallback) {
        GameShowRequest<T, V> request = new GameShowRequest<T, V>(mContext,
                com.KuPlays.common.Constants.WAP_HOST + action, map, new ResponseListener(clz, resultCallback));
        request.setTag(mRequestTag);

        System.out.println("===postRequest====tag[" + mRequestTag + "]");
        mRequestQueue.add(request);
    }

    /**
     * Upload variant: the map must hold only strings, and exactly one file is attached under the
     * field name filekey. Callers check that the file exists before choosing this overload, except
     * uploadPhoto and sendErrorLogs, whose handling is noted at each. The request goes to the
     * MultiPartStack queue.
     */
    private <T, V extends Result<T>> void postRequest(String action, Map<String, String> map, String filekey, File file,
            Class<V> clz, ResultCallback<V> resultCallback) {
        MultiPartRequest<T, V> request = new MultiPartRequest<T, V>(mContext, Constants.HOST + action, map,
                new ResponseListener(clz, resultCallback));
        // The file is attached after construction and before the request is queued, so it is in
        // place before any dispatcher can pick the request up.
        request.addFile(filekey, file);
        request.setTag(mRequestTag);

        System.out.println("===postRequest====tag[" + mRequestTag + "]");
        mFileRequestQueue.add(request);
    }

    /**
     * Identifies the video by numeric id. The md5key overload below hits the same endpoint and
     * replaces id with md5key.
     */
    public void loadVideoDetail(int vid, int oid, ResultCallback<VideoDetailResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(vid));
        map.put("oid", String.valueOf(oid));
        postRequest("/v2_video/detail?ysx_api_version=2.0", map, VideoDetailResult.class, callback);
    }

    /**
     * For callers that know a video's md5key rather than its numeric id; the reply type is the
     * same VideoDetailResult.
     */
    public void loadVideoDetail(String md5key, int oid, ResultCallback<VideoDetailResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("md5key", md5key);
        map.put("oid", String.valueOf(oid));
        postRequest("/v2_video/detail?ysx_api_version=2.0", map, VideoDetailResult.class, callback);
    }

    /**
     * limit bounds the page size; oid identifies the viewing user.
     */
    public void loadCollectVideoList(int limit, int oid, ResultCallback<CollectVideoResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put("oid", String.valueOf(oid));
        postRequest("/v2_collect?ysx_api_version=2.0", map, CollectVideoResult.class, callback);
    }

    /**
     * Sends an empty map rather than null; the endpoint takes no parameters.
     */
    public void loadCityList(ResultCallback<CityResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        postRequest("/v2_area/get_city_list?ysx_api_version=2.0", map, CityResult.class, callback);
    }

    public void loadThreeCityList(ResultCallback<ThreeCityResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        postRequest("/v2_area/get_list?ysx_api_version=2.0", map, ThreeCityResult.class, callback);
    }

    /**
     * The vid argument is sent as anchor_id.
     */
    public void loadAnchorHouse(int vid, ResultCallback<AnchorHouseResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(vid));
        postRequest("/v2_anchor/get_anchor_house?ysx_api_version=2.0", map, AnchorHouseResult.class, callback);
    }

    /**
     * Name, description and the two price strings are put as they are, so a null getter value
     * stays null. The other fields go through String.valueOf, which turns a null object into the
     * text "null". The image is optional: a null or non-existent file sends a plain form, and an
     * existing file sends a multipart request with the image under the field "file".
     */
    public void updateAnchorHouse(AnchorHouse video_data, File imgfile, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(video_data.getAnchor_id()));
        map.put("cid", String.valueOf(video_data.getCid()));
        map.put("type", String.valueOf(video_data.getType()));
        map.put("vid", String.valueOf(video_data.getVid()));
        map.put("name", video_data.getName());
        map.put("description", video_data.getDescription());
        map.put("general_mode_each_day_price", video_data.getGeneral_mode_each_day_price());
        map.put("general_mode_each_month_price", video_data.getGeneral_mode_each_month_price());
        map.put("orientation", String.valueOf(video_data.getOrientation()));
        map.put("province", String.valueOf(video_data.getProvince()));
        map.put("city", String.valueOf(video_data.getCity()));
        map.put("area", String.valueOf(video_data.getArea()));
        // The existence check chooses the queue. Without it, a path to a deleted image would still
        // go down the multipart route.
        if (null == imgfile || !imgfile.exists()) {
            postRequest("/v2_anchor/update_anchor_house?ysx_api_version=2.0", map, SimpleResult.class, callback);
        } else {
            postRequest("/v2_anchor/update_anchor_house?ysx_api_version=2.0", map, "file", imgfile, SimpleResult.class,
                    callback);
        }
    }

    /**
     * 热聊动态详情
     * 
     * @param vid
     * @param oid
     * @param limit
     * @param resultCallback
     */
    public void loadReprintDetail(int vid, int oid, int limit, ResultCallback<ReprintResult> resultCallback) {
        // Paging uses LIMIT; id and oid name the post and the viewing user.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(vid));
        map.put("oid", String.valueOf(oid));
        map.put(LIMIT, String.valueOf(limit));
        postRequest("/v2_reprint/detail?ysx_api_version=2.0", map, ReprintResult.class, resultCallback);
    }

    /**
     * Comment page for a post, bounded by limit; the hot variant below sends no limit.
     */
    public void loadReprintComments(int id, int oid, int limit, ResultCallback<CommentListResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(ID, String.valueOf(id));
        map.put(OID, String.valueOf(oid));
        map.put(LIMIT, String.valueOf(limit));

        postRequest("/v2_reprint/get_reprint_comment?ysx_api_version=2.0", map, CommentListResult.class, resultCallback);

    }

    /**
     * Same keys as loadReprintComments minus LIMIT, against the hot-comment endpoint.
     */
    public void loadReprintHotComments(int id, int oid, ResultCallback<CommentListResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(ID, String.valueOf(id));
        map.put(OID, String.valueOf(oid));
        postRequest("/v2_reprint/get_reprint_hot_comment?ysx_api_version=2.0", map, CommentListResult.class,
                resultCallback);

    }

    /**
     * The game id goes out as cid and the user id as oid.
     */
    public void loadVideoBySameGame(int game_id, int user_id, int limit, ResultCallback<VideoResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(CID, String.valueOf(game_id));
        map.put(OID, String.valueOf(user_id));
        map.put(LIMIT, String.valueOf(limit));

        postRequest("/v2_video/get_game_video?ysx_api_version=2.0", map, VideoResultList.class, resultCallback);
    }

    /**
     * The first argument is sent as the uid field, naming whose videos to list; user_id goes out
     * as oid.
     */
    public void loadVideoByAuthor(int vid, int user_id, int limit, ResultCallback<VideoResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, String.valueOf(vid));
        map.put(OID, String.valueOf(user_id));
        map.put(LIMIT, String.valueOf(limit));

        postRequest("/v2_video/get_user_video?ysx_api_version=2.0", map, VideoResultList.class, resultCallback);
    }

    /**
     * Unlike most actions, this path carries no ysx_api_version query.
     */
    public void loadHotSreachKey(int type, ResultCallback<HotSreachKeyResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(TYPE, String.valueOf(type));

        postRequest("/hot_search/get_hot_search", map, HotSreachKeyResultList.class, resultCallback);
    }

    /**
     * The type argument is sent as the uid field.
     */
    public void loadDefaultUserInfo(int type, ResultCallback<DefaultUserResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, String.valueOf(type));

        postRequest("/v2_user/get_user_default_info?ysx_api_version=2.0", map, DefaultUserResult.class, resultCallback);
    }

    /**
     * Every text field goes through String.valueOf, so a null value is sent as the text "null".
     * getHead_image_url is treated as a local file path. Only an existing file switches the
     * request to multipart with the image under "file"; anything else, such as a remote URL
     * string, falls through to the plain form without an image.
     */
    public void saveUserInfo(User info, ResultCallback<IntegralResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nick", String.valueOf(info.getNick()));
        map.put("nature", String.valueOf(info.getNature()));
        map.put("sex", String.valueOf(info.getSex()));
        map.put("birthday", String.valueOf(info.getBirthday()));
        map.put("signature", String.valueOf(info.getSignature()));
        map.put("province", String.valueOf(info.getProvince()));
        map.put("city", String.valueOf(info.getCity()));
        map.put("area", String.valueOf(info.getArea()));

        File savePath = null;
        String filePath = info.getHead_image_url();
        // An empty or null path skips the file check entirely and sends the plain form.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                savePath = new File(filePath);
            } catch (Exception e) {
                savePath = null;
                e.printStackTrace();
            }
            // The return after the upload prevents the plain-form call at the end from sending the
            // same fields a second time.
            if (savePath != null && savePath.exists()) {
                postRequest("/v2_user/save_user_info?ysx_api_version=2.0", map, "file", savePath,
                        IntegralResult.class, resultCallback);
                return;
            }
        }
        postRequest("/v2_user/save_user_info?ysx_api_version=2.0", map, IntegralResult.class, resultCallback);
    }

    /**
     * Passes null instead of a map; no parameters are sent.
     */
    public void loadWelcomeImage(ResultCallback<WelcomeInfoResult> resultCallback) {
        postRequest("/v2_index/get_run_image?ysx_api_version=2.0", null, WelcomeInfoResult.class, resultCallback);
    }

    /**
     * Sends exactly one identifier: the mobile number when it is non-empty and passes
     * Validator.isMobileNum, otherwise the username. For example, "abc" with an empty mobile is
     * sent as username=abc. The third-party fields (openid, nickname, sex, avatar) are always
     * included whatever the login type.
     */
    public void login(User user, ResultCallback<UserResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        String username = user.getUsername();
        String mobile = user.getMobile();
        if (!TextUtils.isEmpty(mobile) && Validator.isMobileNum(mobile)) {
            map.put("mobile", mobile);
        } else {
            map.put("username", username);
        }
        map.put("userpwd", user.getUserpwd());
        map.put("type", user.getType());
        map.put("openid", user.getOpenid());
        map.put("nickname", user.getNick());
        map.put("sex", String.valueOf(user.getSex()));
        map.put("user_avatars", user.getHead_image_url());

        // The reply goes through LoginResultCallback first. It stores the user and token, then
        // forwards to resultCallback. The typed password is handed over so it can be put back on
        // the user object the server returns.
        postRequest("/v2_user/login?ysx_api_version=2.0", map, UserResult.class, new LoginResultCallback(user
                .getUserpwd(), resultCallback));
    }

    public void getUserMsgTotal(int oid, ResultCallback<UserMsgCountResult> resultCallback) {

    }

    /**
     * @param type
     * @param oid
     * @param id
     *            视频和评论都是id
     * @param resultCallback
     */
    public void praise(int type, int oid, int id, ResultCallback<IntegralResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put(ID, String.valueOf(id));

        postRequest("/v2_up/add?ysx_api_version=2.0", map, IntegralResult.class, resultCallback);
    }

    /**
     * uid is the profile being read; oid is the viewing user.
     */
    public void loadUserInfo(int uid, int oid, ResultCallback<UserResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, String.valueOf(uid));
        map.put(OID, String.valueOf(oid));
        postRequest("/v2_user/get_user_info_by_uid?ysx_api_version=2.0", map, UserResult.class, resultCallback);
    }

    /**
     * One endpoint serves three kinds of list, so type picks the parse class: 1 gives videos, 2
     * users and 3 comments. Any other type queues nothing, and the callback never fires. The
     * callback is raw, so the caller must supply one whose result type matches its type value.
     * orderType is sent as oid, and user_type is sent as ORDER only when positive.
     */
    public void loadDataByGame(int type, long game_id, int orderType, int limit, int user_type, ResultCallback resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(TYPE, String.valueOf(type));
        map.put(OID, String.valueOf(orderType));
        map.put(CID, String.valueOf(game_id));
        map.put(LIMIT, String.valueOf(limit));
        if (user_type > 0)
            map.put(ORDER, String.valueOf(user_type));

        switch (type) {
        case 1:
            postRequest("/v2_game/get_game_list?ysx_api_version=2.0", map, VideoResultList.class, resultCallback);
            break;
        case 2:
            postRequest("/v2_game/get_game_list?ysx_api_version=2.0", map, UserResultList.class, resultCallback);
            break;
        case 3:
            postRequest("/v2_game/get_game_list?ysx_api_version=2.0", map, CommentListResult.class, resultCallback);
            break;
        }
    }

    /**
     * Reuses the game-list endpoint with type fixed at 4, parsed as comments. Unlike
     * loadDataByGame, it sends no LIMIT.
     */
    public void loadGameHotComment(long game_id, int oid, ResultCallback<CommentListResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(TYPE, String.valueOf(4));
        map.put(OID, String.valueOf(oid));
        map.put(CID, String.valueOf(game_id));

        postRequest("/v2_game/get_game_list?ysx_api_version=2.0", map, CommentListResult.class, resultCallback);
    }

    public void loadVideoHotComment(int vid, int oid, ResultCallback<CommentListResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(oid));
        map.put(ID, String.valueOf(vid));

        postRequest("/v2_video/get_video_hot_comment?ysx_api_version=2.0", map, CommentListResult.class, resultCallback);
    }

    public void loadGameInfo(long game_id, int oid, ResultCallback<GameResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(CID, String.valueOf(game_id));
        map.put(OID, String.valueOf(oid));

        postRequest("/v2_game/get_game_info?ysx_api_version=2.0", map, GameResult.class, resultCallback);
    }

    /**
     * sign is sent only for a positive type, so 0 or less asks for the unfiltered list.
     */
    public void loadADList(int type, ResultCallback<AnchorBannerResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        if (type > 0) {
            map.put("sign", String.valueOf(type));
        }
        postRequest("/v2_anchor/app_ad_list?ysx_api_version=2.0", map, AnchorBannerResultList.class, resultCallback);
    }

    /**
     * Type picks the parse class for the shared user-list endpoint: 1 gives videos, 3 and 6 users,
     * 4 games. Any other type queues nothing, and mCallback never fires. order is sent as "sort"
     * only when positive.
     */
    public void loadDataByUid(int uid, int user_id, int type, int limit, int order, ResultCallback mCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, String.valueOf(uid));
        map.put(OID, String.valueOf(user_id));
        map.put(TYPE, String.valueOf(type));
        map.put(LIMIT, String.valueOf(limit));
        if (order > 0)
            map.put("sort", String.valueOf(order));
        switch (type) {
        case 1:
            postRequest("/v2_user/get_user_list?ysx_api_version=2.0", map, VideoResultList.class, mCallback);
            break;
        case 3:
            postRequest("/v2_user/get_user_list?ysx_api_version=2.0", map, UserResultList.class, mCallback);
            break;
        case 4:
            postRequest("/v2_user/get_user_list?ysx_api_version=2.0", map, GameResultList.class, mCallback);
            break;
        case 6:
            postRequest("/v2_user/get_user_list?ysx_api_version=2.0", map, UserResultList.class, mCallback);
            break;
        }

    }

    /**
     * Here ORDER is always sent, even when order is 0.
     */
    public void getCloudVideo(int userId, int order, int limit, ResultCallback<VideoResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, String.valueOf(userId));
        map.put(ORDER, String.valueOf(order));
        map.put(LIMIT, String.valueOf(limit));

        postRequest("/v2_video/get_cloud_video?ysx_api_version=2.0", map, VideoResultList.class, callback);
    }

    /**
     * Type 1 marks the follow target as a game, named by cid. withFocusUser uses type 2 on the
     * same endpoint.
     */
    public void withFocusGame(int oid, long cid, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(TYPE, String.valueOf(1));
        map.put(CID, String.valueOf(cid));

        postRequest("/v2_common/with_focus?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    // 批量关注
    public void withFocusGames(int uid, List<Game> list, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(uid));
        String gameCids = "";
        for (Game game : list) {
            gameCids = gameCids + game.getCat_name() + "|";
        }
        // 去掉末尾的分隔符
        if (gameCids.length() > 0) {
            gameCids = gameCids.substring(0, gameCids.length() - 1);
        }
        map.put("games", gameCids);
        postRequest("/v2_common/batch_focus_game?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * Type 2 marks a user follow; the target goes in to_uid.
     */
    public void withFocusUser(int oid, int to_uid, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(TYPE, String.valueOf(2));
        map.put("to_uid", String.valueOf(to_uid));
        map.put(OID, String.valueOf(oid));

        postRequest("/v2_common/with_focus?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * Mirror of withFocusGame on the cancel endpoint, with the same type 1 and cid.
     */
    public void cancelFocusGame(int oid, long cid, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(TYPE, String.valueOf(1));
        map.put(CID, String.valueOf(cid));

        postRequest("/v2_common/cancel_focus?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * Mirror of withFocusUser on the cancel endpoint. oid is not in the map here.
     */
    public void cancelFocusUser(int oid, int to_uid, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(TYPE, String.valueOf(2));
        map.put("to_uid", String.valueOf(to_uid));

        postRequest("/v2_common/cancel_focus?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * The owner's oid and the video id are both sent so the server can match them.
     */
    public void deleteVideo(int oid, int vid, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(oid));
        map.put("vid", String.valueOf(vid));

        postRequest("/v2_video/del_video?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * The map is typed to Object so that "tag" can hold a String[] of tag ids next to plain
     * strings. For tags with tids 3 and 7 the array is {"3","7"}. A null or empty list omits the
     * field entirely.
     */
    public void editVideo(int vid, String title, String content, long cid, ArrayList<Tag> tags,
            ResultCallback<SimpleResult> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("vid", String.valueOf(vid));
        map.put("title", title);
        map.put("content", content);
        map.put("cid", String.valueOf(cid));
        if (tags != null && tags.size() > 0) {
            String[] ids = new String[tags.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = String.valueOf(tags.get(i).getTid());
            }
            map.put("tag", ids);
        }

        postRequest("/v2_video/edit_video?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * Pages by LIMIT for the given user id.
     */
    public void loadPlayMate(int userId, int limit, ResultCallback<VideoResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, String.valueOf(userId));
        map.put(LIMIT, String.valueOf(limit));

        postRequest("/v2_user/playmate?ysx_api_version=2.0", map, VideoResultList.class, callback);
    }

    /**
     * @param type
     *            搜索类型(2视频3游戏4用户5游戏6标签7直播)
     * @param text
     * @param oid
     * @param limit
     * @param order
     * @param callback
     */
    public void sreach(int type, String text, int oid, int limit, int order, ResultCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(TYPE, String.valueOf(type));
        map.put("text", String.valueOf(text));
        map.put(OID, String.valueOf(oid));
        map.put(LIMIT, String.valueOf(limit));
        if (order > 0)
            map.put("sort", String.valueOf(order));

        switch (type) {
        case 2:
            postRequest("/v2_search/index?ysx_api_version=2.0", map, VideoResultList.class, callback);
            break;
        case 3:
        case 5:
            postRequest("/v2_search/index?ysx_api_version=2.0", map, GameResultList.class, callback);
            break;
        case 4:
            postRequest("/v2_search/index?ysx_api_version=2.0", map, UserResultList.class, callback);
            break;
        case 6:
            postRequest("/v2_search/index?ysx_api_version=2.0", map, SearchTagResult.class, callback);
            break;
        case 7:
            postRequest("/v2_search/index?ysx_api_version=2.0", map, LiveSearchResultList.class, callback);
            break;
        }
    }

    /**
     * 添加举报
     * 
     * @param uid
     *            被举报人ID
     * @param type
     *            举报类型
     * @param report_id
     *            被举报对象ID
     * @param report_type
     *            被举报类型
     */
    public void addReport(int uid, int type, int report_id, int report_type, String content,
            ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("report_id", String.valueOf(report_id));
        map.put("report_type", String.valueOf(report_type));
        map.put("content", content);

        postRequest("/v2_report/add_report?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * Converts the SHARE_MEDIA constant to the server's number: QQ 1, QZONE 2, SINA 3,
     * WEIXIN_CIRCLE 4, WEIXIN 5. Any other constant stays 0. A null share_type throws
     * NullPointerException at the enum switch.
     */
    public void addShareInfo(int type, int from_uid, SHARE_MEDIA share_type, int top_id,
            ResultCallback<IntegralResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        int newShareType = 0;
        switch (share_type) {
        case QQ:
            newShareType = 1;
            break;
        case QZONE:
            newShareType = 2;
            break;
        case SINA:
            newShareType = 3;
            break;
        case WEIXIN_CIRCLE:
            newShareType = 4;
            break;
        case WEIXIN:
            newShareType = 5;
            break;
        }
        // The shared object is named by top_id in this overload and by md5key in the one below.
        map.put("share_type", String.valueOf(newShareType));
        map.put("top_id", String.valueOf(top_id));
        postRequest("/v2_user/add_share_msg?ysx_api_version=2.0", map, IntegralResult.class, callback);
    }

    /**
     * Same platform numbering as the top_id overload. This one also sends from_uid, and md5key
     * goes through String.valueOf, so null is sent as "null".
     */
    public void addShareInfo(int type, int from_uid, SHARE_MEDIA share_type, String md5key,
            ResultCallback<IntegralResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("from_uid", String.valueOf(from_uid));

        int newShareType = 0;
        switch (share_type) {
        case QQ:
            newShareType = 1;
            break;
        case QZONE:
            newShareType = 2;
            break;
        case SINA:
            newShareType = 3;
            break;
        case WEIXIN_CIRCLE:
            newShareType = 4;
            break;
        case WEIXIN:
            newShareType = 5;
            break;
        }
        map.put("share_type", String.valueOf(newShareType));
        map.put("md5key", String.valueOf(md5key));

        postRequest("/v2_user/add_share_msg?ysx_api_version=2.0", map, IntegralResult.class, callback);
    }

    /**
     * 重置密码
     * 
     * @param mobile
     * @param userpwd
     * @param con_userpwd
     * @param callback
     */
    public void changePwd(String mobile, String userpwd, String con_userpwd, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("userpwd", String.valueOf(userpwd));
        map.put("con_userpwd", String.valueOf(con_userpwd));

        postRequest("/user/change_pwd", map, SimpleResult.class, callback);
    }

    /**
     * 修改密码
     * 
     * @param old_password
     * @param new_password
     * @param callback
     */
    public void modifyPwd(String old_password, String new_password, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("old_password", old_password);
        map.put("password", new_password);

        postRequest("/v2_user/change_pwd?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    // 旧手机号和密码验证
    public void checkMobileAndPwd(String old_mobile, String old_pwd, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", old_mobile);
        map.put("userpwd", String.valueOf(old_pwd));

        postRequest("/v2_user/check_mob_register?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    // 绑定手机 3发送验证码含密码 4更换绑定手机
    public void sendMobileBind(String mobile, int type, int user_id, String userpwd, String old_mobile,
            ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("send_no", mobile);
        map.put("is_reg", String.valueOf(type));
        if (type == 2 || type == 3 || type == 4) {
            map.put("oid", String.valueOf(user_id));
        }
        if (type == 3) {
            map.put("password", userpwd);
        }
        if (type == 4) {
            map.put("old_mobile", String.valueOf(old_mobile));
        }

        postRequest("/v2_send_sms/send?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * Same endpoint as sendMobileBind, with none of its conditional fields.
     */
    public void sendSMSToMobile(String mobile, int is_reg, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("send_no", mobile);
        map.put("is_reg", String.valueOf(is_reg));

        postRequest("/v2_send_sms/send?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * The invitation code is added only when non-empty; the other fields are always sent.
     */
    public void checkSMSCode(String mobile, String code, String userpwd, int is_reg, String invitation_code,
            ResultCallback<IntegralResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("send_no", mobile);
        map.put("code", code);
        map.put("userpwd", userpwd);
        map.put("is_reg", String.valueOf(is_reg));
        if (!TextUtils.isEmpty(invitation_code)) {
            map.put("invitation_code", invitation_code);
        }

        postRequest("/v2_send_sms/check_code?ysx_api_version=2.0", map, IntegralResult.class, callback);
    }

    /**
     * is_reg travels under "type" here, not "is_reg", and the password is added only when it
     * equals 3.
     */
    public void checkBindingCode(String mobile, String code, String password, int oid, int is_reg,
            ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("send_no", mobile);
        map.put("code", code);
        map.put("oid", String.valueOf(oid));
        map.put("type", String.valueOf(is_reg));
        if (3 == is_reg) {
            map.put("password", password);
        }

        postRequest("/v2_send_sms/check_binding_code?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * Only oid is sent.
     */
    public void findGirls(int userId, ResultCallback<UserResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(userId));

        postRequest("/v2_user/find_girls?ysx_api_version=2.0", map, UserResult.class, resultCallback);
    }

    /**
     * Pages by LIMIT for the given user id.
     */
    public void loadSuperiorList(int limit, int userId, ResultCallback<UserResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OID, String.valueOf(userId));

        postRequest("/v2_user/daren_list?ysx_api_version=2.0", map, UserResultList.class, resultCallback);
    }

    /**
     * null map: the recommendation list takes no parameters.
     */
    public void loadRecommentVideo(ResultCallback<RecommendVideoResult> resultCallback) {
        postRequest("/v2_video/recommend_list?ysx_api_version=2.0", null, RecommendVideoResult.class, resultCallback);
    }

    public void loadRecommentGame(ResultCallback<HotGameRecommendResult> resultCallback) {
        postRequest("/v2_game/recommend_list?ysx_api_version=2.0", null, HotGameRecommendResult.class, resultCallback);
    }

    /**
     * Empty map; the reply is parsed as a single VideoResult, not a list.
     */
    public void loadRandomVideo(ResultCallback<VideoResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        postRequest("/v2_video/random_videos?ysx_api_version=2.0", map, VideoResult.class, resultCallback);
    }

    /**
     * LIMIT bounds how many games come back.
     */
    public void loadHotGame(int oid, int limit, ResultCallback<GameResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OID, String.valueOf(oid));
        postRequest("/v2_game/hot_games?ysx_api_version=2.0", map, GameResultList.class, resultCallback);
    }

    /**
     * content is URL-encoded with Util.urlEncode before it enters the map. pid names the parent
     * comment when replying. type and id name what is being commented on.
     */
    public void comment(int type, int uid, int id, String content, int pid, ResultCallback<IntegralResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(TYPE, String.valueOf(type));
        map.put(ID, String.valueOf(id));
        content = Util.urlEncode(content);
        map.put("content", content);
        map.put("pid", String.valueOf(pid));

        postRequest("/v2_comment/add_comment?ysx_api_version=2.0", map, IntegralResult.class, resultCallback);
    }

    /**
     * Same encoding as comment. top_id names the item being reposted.
     */
    public void reprint(int type, int uid, int top_id, String content, ResultCallback<SimpleResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(TYPE, String.valueOf(type));
        map.put("top_id", String.valueOf(top_id));
        content = Util.urlEncode(content);
        map.put("content", content);

        postRequest("/v2_reprint/add?ysx_api_version=2.0", map, SimpleResult.class, resultCallback);
    }

    /**
     * Video comment page; id is the video id.
     */
    public void loadComment(int vid, int oid, int limit, ResultCallback<CommentListResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(ID, String.valueOf(vid));
        map.put(OID, String.valueOf(oid));
        map.put(LIMIT, String.valueOf(limit));

        postRequest("/v2_video/get_video_comment?ysx_api_version=2.0", map, CommentListResult.class, resultCallback);

    }

    /**
     * Hot-video page, bounded by LIMIT for the given user.
     */
    public void loadHotVideo(int limit, int userId, ResultCallback<VideoResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OID, String.valueOf(userId));
        postRequest("/v2_video/get_hot_video?ysx_api_version=2.0", map, VideoResultList.class, resultCallback);
    }

    /**
     * Same keys as loadHotVideo, against the plaza endpoint.
     */
    public void loadSquareVideo(int limit, int userId, ResultCallback<VideoResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OID, String.valueOf(userId));
        postRequest("/v2_video/get_plaza_video?ysx_api_version=2.0", map, VideoResultList.class, resultCallback);
    }

    /**
     * Legacy path without the version query, with the same keys as loadHotVideo.
     */
    public void loadWeekHotVideo(int limit, int userId, ResultCallback<VideoResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OID, String.valueOf(userId));
        postRequest("/video/get_week_hot_video", map, VideoResultList.class, resultCallback);
    }

    /**
     * String.valueOf makes a null nick the text "null". oid is sent only when positive, so 0 looks
     * the user up anonymously.
     */
    public void loadUidByNick(String nick, int oid, ResultCallback<UserResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nick", String.valueOf(nick));
        if (oid > 0)
            map.put(OID, String.valueOf(oid));

        postRequest("/v2_user/get_user_for_nick?ysx_api_version=2.0", map, UserResult.class, resultCallback);

    }

    /**
     * Only LIMIT is sent; the user is not named in the map.
     */
    public void loadMyInfos(int userId, int limit, ResultCallback<InfoResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));

        postRequest("/v2_user/get_user_message?ysx_api_version=2.0", map, InfoResultList.class, resultCallback);
    }

    /**
     * oid and offset are each sent only when positive, so the first page (flag 0) omits offset.
     */
    public void loadSystemInfos(int userId, int limit, int flag, ResultCallback<SystemInfoResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        if (userId > 0)
            map.put(OID, String.valueOf(userId));
        if (flag > 0)
            map.put("offset", String.valueOf(flag));

        postRequest("/v2_message/get_message?ysx_api_version=2.0", map, SystemInfoResultList.class, resultCallback);
    }

    /**
     * type is fixed at 1, and the game goes out as cid.
     */
    public void loadGameURL(long cid, int uid, ResultCallback<GameDownloadInfoResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(CID, String.valueOf(cid));
        map.put(TYPE, String.valueOf(1));

        postRequest("/v2_user/user_download?ysx_api_version=2.0", map, GameDownloadInfoResult.class, resultCallback);
    }

    /**
     * 首页-APP首页推荐视频
     * 
     * @param limit
     * @param resultCallback
     */
    public void loadIndexRecommendVideo(int limit, ResultCallback<IndexRecommendVideoResult> resultCallback) {
        // Only LIMIT is sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        postRequest("/v2_video/index_recommended?ysx_api_version=2.0", map, IndexRecommendVideoResult.class,
                resultCallback);
    }

    /**
     * Both ints become strings by concatenation with "", which matches String.valueOf.
     */
    public void loadCommentrayList(int place, int type, ResultCallback<CommentaryListResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("place", place + "");
        map.put("type", type + "");
        postRequest("/v2_recommended/get_commentary_user_recomm?ysx_api_version=2.0", map,
                CommentaryListResult.class, resultCallback);
    }

    /**
     * Province, city and area come from LocationUtils' static selection fields. They are read when
     * the call is made, so a selection changed afterwards does not affect a request already
     * queued.
     */
    public void loadLiveListByGameId(int limit, long cid, int offset, ResultCallback<LiveResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(CID, String.valueOf(cid));
        map.put("offset", String.valueOf(offset));

        map.put("province", String.valueOf(LocationUtils.selectProvinceId));
        map.put("city", String.valueOf(LocationUtils.selectCityId));
        map.put("area", String.valueOf(LocationUtils.selectAreaId));

        postRequest("/v2_anchor/get_live_list_game_cid?ysx_api_version=2.0", map, LiveResultList.class, resultCallback);
    }

    /**
     * user_type is sent under TYPE and type under "offset". Location is added the same way as in
     * loadLiveListByGameId.
     */
    public void loadLiveList(int limit, int user_type, int type, ResultCallback<LiveResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(TYPE, String.valueOf(user_type));
        map.put("offset", String.valueOf(type));

        map.put("province", String.valueOf(LocationUtils.selectProvinceId));
        map.put("city", String.valueOf(LocationUtils.selectCityId));
        map.put("area", String.valueOf(LocationUtils.selectAreaId));
        postRequest("/v2_anchor/get_live_list?ysx_api_version=2.0", map, LiveResultList.class, resultCallback);
    }

    /**
     * uid names the viewer; paging uses limit and offset.
     */
    public void loadUserLookHistory(int uid, int limit, int offset, ResultCallback<LiveResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(UID, String.valueOf(uid));
        map.put("offset", String.valueOf(offset));

        postRequest("/v2_anchor/get_user_pay_anchor?ysx_api_version=2.0", map, LiveResultList.class, resultCallback);
    }

    /**
     * oid goes out as uid. anchor_id and vid are each sent only when positive, so callers can ask
     * by anchor, by video or by neither.
     */
    public void getBuyCourseInfo(int oid, int vid, int anchorId, ResultCallback<BuyCourseInfoResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, String.valueOf(oid));
        if (anchorId > 0)
            map.put("anchor_id", String.valueOf(anchorId));
        if (vid > 0)
            map.put("vid", String.valueOf(vid));

        postRequest("/v2_order/get_buy_course_info?ysx_api_version=2.0", map, BuyCourseInfoResult.class, resultCallback);
    }

    /**
     * uid is optional and sent only when positive; anchor_id is always sent.
     */
    public void getCourseInfo(int anchorId, int uid, ResultCallback<CourseInfoResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        if (uid > 0)
            map.put("uid", String.valueOf(uid));
        map.put("anchor_id", String.valueOf(anchorId));

        postRequest("/v2_anchor/get_course_info?ysx_api_version=2.0", map, CourseInfoResult.class, resultCallback);
    }

    /**
     * Only uid is sent.
     */
    public void getBuyLiveList(int uid, ResultCallback<LiveResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, String.valueOf(uid));

        postRequest("/v2_anchor/get_buy_anchor?ysx_api_version=2.0", map, LiveResultList.class, resultCallback);
    }

    /**
     * null map; no parameters.
     */
    public void getAPPIndexAd(ResultCallback<ADLiveResult> resultCallback) {
        postRequest("/v2_anchor/app_live_ad_list?ysx_api_version=2.0", null, ADLiveResult.class, resultCallback);
    }

    /**
     * Posts only the order number to the balance-payment endpoint; the reply is parsed with the
     * same class as getBuyCourseInfo.
     */
    public void buyCourseInfo(String order_no, ResultCallback<BuyCourseInfoResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_no", String.valueOf(order_no));

        postRequest("/v2_payment_return/balancepay?ysx_api_version=2.0", map, BuyCourseInfoResult.class, resultCallback);
    }

    /**
     * null map; the category list needs no input.
     */
    public void getCateList(ResultCallback<CateInfoResult> callback) {
        postRequest("/v2_game/cate_list?ysx_api_version=2.0", null, CateInfoResult.class, callback);
    }

    /**
     * Pages by page number and size instead of limit and offset.
     */
    public void loadNewAnchorList(int page, int size, ResultCallback<LiveResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));

        postRequest("/v2_anchor/new_anchor?ysx_api_version=2.0", map, LiveResultList.class, callback);
    }

    /**
     * 
     * @param game_cid
     * @param cycle
     *            周期
     * @param callback
     */
    public void loadTopVideos(long game_cid, String cycle, ResultCallback<VideoResultList> callback) {
        // game_cid is sent as a string; cycle is passed through untouched.
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_cid", String.valueOf(game_cid));
        map.put("cycle", cycle);

        postRequest("/v2_video/top_videos?ysx_api_version=2.0", map, VideoResultList.class, callback);
    }

    /**
     * offset is sent only when positive, so the first page omits it. Only offset and limit reach
     * the server.
     */
    public void loadCommunityByUser(int uid, int limit, int offset, ResultCallback<LiveResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        if (offset > 0)
            map.put("offset", String.valueOf(offset));// 偏移量
        map.put("limit", String.valueOf(limit));

        postRequest("/v2_anchor/get_community_by_user?ysx_api_version=2.0", map, LiveResultList.class, resultCallback);
    }

    /**
     * is_show_ad is always "1", so the banner list includes ads.
     */
    public void loadAnchorBanner(ResultCallback<AnchorBannerResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("is_show_ad", "1");
        postRequest("/v2_anchor/get_anchor_banner?ysx_api_version=2.0", map, AnchorBannerResultList.class,
                resultCallback);
    }

    /**
     * null map; no parameters.
     */
    public void loadAnchorList(ResultCallback<CatLiveResultList> resultCallback) {
        postRequest("/v2_anchor/get_anchor_list_game?ysx_api_version=2.0", null, CatLiveResultList.class,
                resultCallback);
    }

    public void loadOriginalComment(ResultCallback<OriginalCommentListResult> resultCallback) {
        postRequest("/v2_recommended/original_comment?ysx_api_version=2.0", null, OriginalCommentListResult.class,
                resultCallback);
    }

    // 获取其他游戏下的直播列表
    public void loadAnchorOtherList(int limit, int type, ResultCallback<CatLiveResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        if (type > 0) {
            map.put("offset", String.valueOf(type));

        }
        postRequest("/v2_anchor/get_other_game_anchor_list?ysx_api_version=2.0", map, CatLiveResult.class,
                resultCallback);
    }

    // 用户订阅的主播列表
    public void loadLiveFocusList(int limit, int uid, int type, ResultCallback<LiveResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OID, String.valueOf(uid));
        if (type > 0) {
            map.put("offset", String.valueOf(type));

        }
        postRequest("/v2_anchor/get_focus_list?ysx_api_version=2.0", map, LiveResultList.class, resultCallback);
    }

    /**
     * Only anchor_id is sent. The reply is parsed as XmppConfigResult, carrying the configuration
     * for the live session.
     */
    public void startLive(int userId, ResultCallback<XmppConfigResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(userId));

        postRequest("/v2_anchor/start_live?ysx_api_version=2.0", map, XmppConfigResult.class, resultCallback);
    }

    /**
     * Only anchor_id is sent; the reply is a LiveEndResult.
     */
    public void endLive(int userId, ResultCallback<LiveEndResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(userId));

        postRequest("/v2_anchor/end_live?ysx_api_version=2.0", map, LiveEndResult.class, resultCallback);

    }

    /**
     * The cookie argument is sent under the key "card", and String.valueOf makes a null cookie
     * "null".
     */
    public void entry_anchor_house(int chatRoomId, int uid, String cookie, ResultCallback<LiveInfoResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_house_id", String.valueOf(chatRoomId));
        map.put("card", String.valueOf(cookie));

        postRequest("/v2_anchor/entry_anchor_house?ysx_api_version=2.0", map, LiveInfoResult.class, resultCallback);
    }

    /**
     * Same keys as entry_anchor_house, against the leave endpoint.
     */
    public void leave_anchor_house(int chatRoomId, int uid, String cookie, ResultCallback<SimpleResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_house_id", String.valueOf(chatRoomId));
        map.put("card", String.valueOf(cookie));

        postRequest("/v2_anchor/leave_anchor_house?ysx_api_version=2.0", map, SimpleResult.class, resultCallback);
    }

    /**
     * The room is named by anchor_house_id and the user by oid.
     */
    public void get_room_token(int chatRoomId, int uid, ResultCallback<RoomTokenResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_house_id", String.valueOf(chatRoomId));
        map.put(OID, String.valueOf(uid));

        postRequest("/v2_anchor/get_room_token?ysx_api_version=2.0", map, RoomTokenResult.class, resultCallback);
    }

    /**
     * entry_time is sent with the room and limit.
     */
    public void get_anchor_house_user_list(int limit, int chatRoomId, int entry_time,
            ResultCallback<LiveUserResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put("anchor_house_id", String.valueOf(chatRoomId));
        map.put("entry_time", String.valueOf(entry_time));

        postRequest("/v2_anchor/get_anchor_house_user_list?ysx_api_version=2.0", map, LiveUserResultList.class,
                resultCallback);
    }

    /**
     * Only the room id reaches the server.
     */
    public void getAnchorHouseInfo(int chatRoomId, int entry_time, ResultCallback<HouseInfoResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_house_id", String.valueOf(chatRoomId));

        postRequest("/v2_anchor/anchor_house_info?ysx_api_version=2.0", map, HouseInfoResult.class, resultCallback);
    }

    /**
     * null map; no parameters.
     */
    public void getHotWords(ResultCallback<HotWordsListResult> resultCallback) {
        postRequest("/v2_anchor/get_hot_words?ysx_api_version=2.0", null, HotWordsListResult.class, resultCallback);
    }

    /**
     * popularity is the amount to add; oid and anchor_id name giver and receiver.
     */
    public void addPopularity(int popularity, int oid, int anchor_id, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("popularity", String.valueOf(popularity));
        map.put(OID, String.valueOf(oid));
        map.put("anchor_id", String.valueOf(anchor_id));

        postRequest("/v2_popularity/add_popularity?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * os is the numeric string "1" here, while checkVersion sends "android". version is the app's
     * version name from AndroidUtils.
     */
    public void getModuleSwitch(final ResultCallback<SwitchResultList> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        String os = "1";
        map.put("os", String.valueOf(os));
        String version = AndroidUtils.getAppVersionName(mContext);
        map.put("version", String.valueOf(version));

        postRequest("/v2_switchs/get_all_switch?ysx_api_version=2.0", map, SwitchResultList.class, resultCallback);
    }

    public void loadRootTools(ResultCallback<RootToolsResult> resultCallback) {
        postRequest("/root_tool", null, RootToolsResult.class, resultCallback);
    }

    /**
     * Reads the installed versionCode for this package. If the package lookup throws
     * NameNotFoundException, "0" is sent instead, so the request still goes out. This path carries
     * no version query.
     */
    public void checkVersion(final ResultCallback<VersionResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        String version_code = "0";
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version_code = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("version_code", version_code);
        map.put("os", "android");
        map.put("project", "app_android");
        postRequest("/version", map, VersionResult.class, resultCallback);
    }

    // 快抢
    public void kuaiQuangLogin(String oid, ResultCallback<SimpleResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, oid);
        postWapRequest("/kuaiqiang/login", map, SimpleResult.class, resultCallback);
    }

    /**
     * Also on WAP_HOST. The target url and oid are sent, and the reply is a SimpleResult.
     */
    public void kuaiQuangLoginUrl(String oid, String url, ResultCallback<SimpleResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        map.put(OID, oid);
        postWapRequest("/kuaiqiang/get_web_login_url", map, SimpleResult.class, resultCallback);
    }

    // 获取推荐活动
    public void getRecommendAct(ResultCallback<RecommendActResult> callback) {
        // null map; no parameters.
        postRequest("/v2_activity/get_recommend_activity_info?ysx_api_version=2.0", null, RecommendActResult.class,
                callback);
    }

    // 获取分享活动次数
    public void getActivityShareNum(ResultCallback<ActivityShareResult> callback) {
        // null map; no parameters.
        postRequest("/v2_activity/get_share_num?ysx_api_version=2.0", null, ActivityShareResult.class,
                callback);
    }

    /**
     * Only tag_id is sent.
     */
    public void getTagDetail(int tag_id, ResultCallback<TagResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag_id", String.valueOf(tag_id));

        postRequest("/v2_tag/get_tag_detail?ysx_api_version=2.0", map, TagResult.class, callback);
    }

    public void getTagVideos(int tag_id, int oid, int limit,int order_type,
                             ResultCallback<VideoResultList> callback) {
        // tag_id, LIMIT and order_type are sent. oid does not go into the map.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag_id", String.valueOf(tag_id));
        map.put(LIMIT, String.valueOf(limit));
        map.put("order_type",String.valueOf(order_type));

        postRequest("/v2_tag_relation/get_tag_relation_video?ysx_api_version=2.0", map, VideoResultList.class, callback);
    }

    // 获取推荐标签
    public void getRecommentTag(ResultCallback<AddTagResult> callback) {
        // null map; the reply is parsed as AddTagResult.
        postRequest("/v2_tag/get_recomment_tag?ysx_api_version=2.0", null, AddTagResult.class, callback);
    }

    /*
     * 新任务系统
     */

    public void getTask(int oid, ResultCallback<TaskResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(oid));

        postRequest("/v2_task/index?ysx_api_version=2.0", map, TaskResult.class, callback);
    }

    /**
     * task_id names the finished task, and the reply is a LiveTaskFinishResult.
     */
    public void submitTask(int oid, int task_id, ResultCallback<LiveTaskFinishResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(oid));
        map.put("task_id", String.valueOf(task_id));

        postRequest("/v2_task/finish_live_task?ysx_api_version=2.0", map, LiveTaskFinishResult.class, callback);
    }

    /**
     * Only oid is sent.
     */
    public void getDailyCheckIn(int oid, ResultCallback<DailyCheckInResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(oid));

        postRequest("/v2_task/get_today_checkin?ysx_api_version=2.0", map, DailyCheckInResult.class, callback);
    }

    /**
     * Empty map: the endpoint receives no fields from this method.
     */
    public void userSign(int uid, ResultCallback<SignInResult> callback) {
        Map<String, String> map = new HashMap<String, String>();

        postRequest("/v2_user/user_checkin?ysx_api_version=2.0", map, SignInResult.class, callback);
    }

    /**
     * Sends only when the log file exists. Otherwise nothing is queued and callback is never
     * called, so callers must not wait on it in that case.
     */
    public void sendErrorLogs(final User user, File logfile, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();

        if (null != logfile && logfile.exists()) {
            postRequest("/v2_user/save_user_error_file_log?ysx_api_version=2.0", map, "file", logfile,
                    SimpleResult.class, callback);
        }

    }

    // 收藏
    public void collectVideo(int oid, int top_id, int type, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(oid));
        map.put("top_id", String.valueOf(top_id));
        map.put(TYPE, String.valueOf(type));

        postRequest("/v2_collect/add?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    // 取消收藏
    public void removeCollectVideo(int oid, int top_id, int type, ResultCallback<SimpleResult> callback) {
        // Same fields as collectVideo, against the remove endpoint.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(oid));
        map.put("top_id", String.valueOf(top_id));
        map.put(TYPE, String.valueOf(type));

        postRequest("/v2_collect/remove?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * paid_flag is sent under TYPE only when non-empty; otherwise only LIMIT goes out.
     */
    public void getProductList(int limit, String paid_flag, ResultCallback<ProductResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));

        if (!TextUtils.isEmpty(paid_flag)) {
            map.put(TYPE, paid_flag);
        }

        postRequest("/v2_product/product_list?ysx_api_version=2.0", map, ProductResultList.class, callback);
    }

    public void getGiftNumberDesList(ResultCallback<GiftNumDescResultList> callback) {

        // null map; no parameters.
        postRequest("/v2_product/gift_number_des_list?ysx_api_version=2.0", null, GiftNumDescResultList.class, callback);
    }

    /**
     * product_id is a long and quantity the count. The reply is a UserResult.
     */
    public void giveGifts(int uid, int anchor_id, long product_id, int quantity,
            ResultCallback<UserResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        map.put("product_id", String.valueOf(product_id));
        map.put("quantity", String.valueOf(quantity));

        postRequest("/v2_product/give_gifts?ysx_api_version=2.0", map, UserResult.class, callback);
    }
    
    /**
     * oid is sent twice, under both OID and UID. anchor_id and vid are each added only when
     * positive, so an order for a plain product can pass 0 for both.
     */
    public void createOrder(String product_id, int oid, int type, int order_type, int mode_type, int unit_price_type,
            int qty, int anchor_id, int vid, ResultCallback<OrderResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("yb_item_id", String.valueOf(product_id));
        map.put(TYPE, String.valueOf(type));
        map.put("order_type", String.valueOf(order_type));
        map.put("mode_type", String.valueOf(mode_type));
        map.put("unit_price_type", String.valueOf(unit_price_type));
        map.put("qty", String.valueOf(qty));
        if (anchor_id > 0)
            map.put("anchor_id", String.valueOf(anchor_id));
        if (vid > 0)
            map.put("vid", String.valueOf(vid));
        map.put(OID, String.valueOf(oid));
        map.put(UID, String.valueOf(oid));

        postRequest("/v2_order/create_order?ysx_api_version=2.0", map, OrderResult.class, callback);
    }
    /**
     * Short form of createOrder with only item, type and user. The user id is again sent under
     * both OID and UID.
     */
    public void createOrder(String product_id, int oid, int type, ResultCallback<OrderResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("yb_item_id", String.valueOf(product_id));
        map.put(TYPE, String.valueOf(type));
        map.put(OID, String.valueOf(oid));
        map.put(UID, String.valueOf(oid));

        postRequest("/v2_order/create_order?ysx_api_version=2.0", map, OrderResult.class, callback);
    }

    /**
     * null map; no parameters.
     */
    public void getPriceOption(ResultCallback<PayPriceOptionResultList> callback) {
        postRequest("/v2_order/get_price_option?ysx_api_version=2.0", null, PayPriceOptionResultList.class, callback);
    }

    /**
     * is_balancepay is the only field.
     */
    public void getPaymentType(int is_balancepay, ResultCallback<RechargeTypeResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("is_balancepay", String.valueOf(is_balancepay));
        postRequest("/v2_order/get_payment_type?ysx_api_version=2.0", map, RechargeTypeResultList.class, callback);
    }

    // 人气排行榜
    public void getPopularityRanking(int anchor_id, final ResultCallback<RankingResultList> resultCallback) {
        // anchor_id is the only field.
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        postRequest("/v2_popularity/anchor_popularity_ranking?ysx_api_version=2.0", map, RankingResultList.class,
                resultCallback);
    }

    // 礼物排行榜
    public void getGiftRanking(int anchor_id, final ResultCallback<RankingResultList> resultCallback) {
        // Same input as getPopularityRanking, against the gift ranking.
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        postRequest("/v2_popularity/anchor_gift_ranking?ysx_api_version=2.0", map, RankingResultList.class,
                resultCallback);
    }

    // 守护之星
    public void guardianStar(int anchor_id, final ResultCallback<GuardianStarResult> resultCallback) {
        // anchor_id is the only field.
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        postRequest("/v2_anchor/guardian_star?ysx_api_version=2.0", map, GuardianStarResult.class, resultCallback);
    }

    // 每周排行榜
    public void guardianWeekStar(int anchor_id, final ResultCallback<GuardianStarResult> resultCallback) {
        // Weekly statistics for one anchor.
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        postRequest("/v2_statis/anchor_weeks_statis?ysx_api_version=2.0", map, GuardianStarResult.class, resultCallback);
    }

    // 总排行榜
    public void guardianTotalStar(int anchor_id, final ResultCallback<GuardianStarResult> resultCallback) {
        // All-time statistics, with the same input as the weekly call.
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        postRequest("/v2_statis/anchor_total_statis?ysx_api_version=2.0", map, GuardianStarResult.class, resultCallback);
    }

    // 主播礼物榜
    public void getAnchorGift(int anchor_id, int type, final ResultCallback<AnchorGiftResult> resultCallback) {
        // The second argument is sent as LIMIT.
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        map.put(LIMIT, String.valueOf(type));
        postRequest("/v2_anchor/anchor_gifts?ysx_api_version=2.0", map, AnchorGiftResult.class, resultCallback);
    }

    // 主播相册上传
    public void uploadAnchorAlbum(int anchor_id, final File file, ResultCallback<AlbumUploadResult> resultCallback) {
        // A missing or null file still sends the anchor id as a plain form; only an existing file
        // switches to the multipart queue under the field "file".
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        if (null == file || !file.exists())
            postRequest("/v2_anchor/upload_anchor_album?ysx_api_version=2.0", map, AlbumUploadResult.class,
                    resultCallback);
        else
            postRequest("/v2_anchor/upload_anchor_album?ysx_api_version=2.0", map, "file", file,
                    AlbumUploadResult.class, resultCallback);
    }

    // 主播相册查询
    public void getAlbumList(int anchor_id, final ResultCallback<AlbumListResult> resultCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        postRequest("/v2_anchor/get_album_list?ysx_api_version=2.0", map, AlbumListResult.class, resultCallback);
    }

    // 编辑主播相册
    public void editAnchorAlbum(int anchor_id, int album_id, final File file,
            ResultCallback<AlbumUploadResult> resultCallback) {
        // album_id picks the entry to replace. The file rule is the same as in uploadAnchorAlbum.
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        map.put("album_id", String.valueOf(album_id));

        if (null == file || !file.exists())
            postRequest("/v2_anchor/edit_anchor_album?ysx_api_version=2.0", map, AlbumUploadResult.class,
                    resultCallback);
        else
            postRequest("/v2_anchor/edit_anchor_album?ysx_api_version=2.0", map, "file", file,
                    AlbumUploadResult.class, resultCallback);
    }

    // 删除主播相册
    public void deleteAnchorAlbum(int anchor_id, int album_id, ResultCallback<IntegralResult> resultCallback) {
        // anchor_id and album_id name the entry to delete. The reply is parsed as IntegralResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        map.put("album_id", String.valueOf(album_id));
        postRequest("/v2_anchor/delete_anchor_album?ysx_api_version=2.0", map, IntegralResult.class, resultCallback);
    }

    // 获取主播初始信息
    public void getAnchorDefaultInfo(int oid, final ResultCallback<AnchorInitialInfoResult> resultCallback) {
        // Empty map; the server identifies the user without fields from here.
        Map<String, String> map = new HashMap<String, String>();
        postRequest("/v2_user/get_anchor_user_default_info?ysx_api_version=2.0", map, AnchorInitialInfoResult.class,
                resultCallback);
    }

    // 保存主播信息
    public void saveAnchorDefaultInfo(AnchorDefaultInfo info, final File file, ResultCallback<IntegralResult> callback) {
        // Every field goes through String.valueOf, so null values are sent as "null". An existing
        // file is attached under "file"; otherwise the form is sent without it.
        Map<String, String> map = new HashMap<String, String>();

        map.put("sex", String.valueOf(info.getSex()));
        map.put("birthday", String.valueOf(info.getBirthday()));
        map.put("signature", String.valueOf(info.getSignature()));
        map.put("grade", String.valueOf(info.getGrade()));
        map.put("tag_one", String.valueOf(info.getTag_one()));
        map.put("tag_two", String.valueOf(info.getTag_two()));
        map.put("hobby", String.valueOf(info.getHobby()));

        if (null == file || !file.exists()) {
            postRequest("/v2_user/save_anchor_user_info?ysx_api_version=2.0", map, IntegralResult.class, callback);
        } else {
            postRequest("/v2_user/save_anchor_user_info?ysx_api_version=2.0", map, "file", file, IntegralResult.class,
                    callback);
        }

    }

    // 编辑主播昵称
    public void editAnchorNick(int oid, String nick, int type, ResultCallback<SimpleResult> callback) {
        // type goes with the nick; oid names the user.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(oid));
        map.put("nick", nick);
        map.put(TYPE, String.valueOf(type));

        postRequest("/v2_user/edit_nick?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    // 主播信息查询
    public void getAnchorInfo(int oid, int anchor_id, ResultCallback<AnchorInfoResult> callback) {
        // oid is the viewer and anchor_id the anchor being read.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(oid));
        map.put("anchor_id", String.valueOf(anchor_id));

        postRequest("/v2_anchor/get_anchor_info?ysx_api_version=2.0", map, AnchorInfoResult.class, callback);
    }

    // 主播推流地址获取接口
    public void getPushToken(int anchor_id, ResultCallback<PushTokenResult> callback) {
        // The asynchronous form of the token request that getLiveUrlSync makes synchronously.
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        postRequest("/v2_anchor/get_push_token?ysx_api_version=2.0", map, PushTokenResult.class, callback);
    }

    // 账单流水记录
    public void getOrderRecord(int oid, int limit, int offset, ResultCallback<OrderRecordResultList> callback) {
        // limit and offset are the paging fields, and they are the only ones sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put("offset", String.valueOf(offset));

        postRequest("/v2_user/order_record?ysx_api_version=2.0", map, OrderRecordResultList.class, callback);
    }

    // 主播认证信息获取
    public void checkVerified(int oid, ResultCallback<CheckVerifiedResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(oid));
        postRequest("/v2_anchor/check_verified?ysx_api_version=2.0", map, CheckVerifiedResult.class, callback);
    }

    // 主播认证
    public void verified(int oid, CheckVerified verified, ResultCallback<SimpleResult> callback) {
        // mobile and card_photo3 are sent only when non-empty. full_name, qq, id_card and the
        // first two photos are put as they are, so a null stays null.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OID, String.valueOf(oid));
        map.put("full_name", verified.getFull_name());
        map.put("qq", verified.getQQ());

        String mobile = verified.getMobile();
        if (!TextUtils.isEmpty(mobile))
            map.put("mobile", mobile);
        map.put("id_card", verified.getId_card());
        map.put("card_photo1", verified.getCard_photo1());
        map.put("card_photo2", verified.getCard_photo2());
        if (!TextUtils.isEmpty(verified.getCard_photo3()))
            map.put("card_photo3", verified.getCard_photo3());

        postRequest("/v2_anchor/verified?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    // 上传图片
    public void uploadPhoto(File logfile, ResultCallback<SimpleResult> callback) {
        // The file is always sent through the multipart queue under "file", with an empty map.
        Map<String, String> map = new HashMap<String, String>();

        postRequest("/v2_anchor/upload?ysx_api_version=2.0", map, "file", logfile, SimpleResult.class, callback);
    }

    // 拉取支付列表
    public void getPayList(ResultCallback<RechargeTypeResultList> callback) {
        // Empty map; no parameters.
        Map<String, String> map = new HashMap<String, String>();

        postRequest("/v2_order/pay_list?ysx_api_version=2.0", map, RechargeTypeResultList.class, callback);
    }

    // 充值时获取微信支付信息
    public void returnWxInfo(String orderNo, String amount, ResultCallback<WxPayInfoResult> callback) {
        // amount is passed as a string exactly as given.
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_no", orderNo);
        map.put("amount", amount);
        postRequest("/v2_order/return_wx_info?ysx_api_version=2.0", map, WxPayInfoResult.class, callback);
    }

    // 订单详情
    public void getOrderDetail(int order_id, ResultCallback<OrderDetailResult> callback) {
        // Only order_id is sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", String.valueOf(order_id));

        postRequest("/v2_order/order_detail?ysx_api_version=2.0", map, OrderDetailResult.class, callback);
    }

    /**
     * The type argument is sent under the key "id".
     */
    public void getConfig(int type, ResultCallback<ConfigResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(type));
        postRequest("/v2_config/index?ysx_api_version=2.0", map, ConfigResult.class, callback);
    }

    // 富姐榜
    public void getRachmanRank(int type, ResultCallback<RankingResultList> callback) {
        // type is the only field.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        postRequest("/v2_statis/user_tyrants_ranking?ysx_api_version=2.0", map, RankingResultList.class, callback);
    }

    // 财富榜
    public void getWealthRank(int type, ResultCallback<RankingResultList> callback) {
        // Same input as getRachmanRank, for anchors.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        postRequest("/v2_statis/anchor_randing?ysx_api_version=2.0", map, RankingResultList.class, callback);
    }

    // 工会榜
    public void getWorkHeardRank(int type, ResultCallback<RankingResultList> callback) {
        // Same input again, against the live-ranking endpoint.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        postRequest("/v2_statis/anchor_live_ranking?ysx_api_version=2.0", map, RankingResultList.class, callback);
    }

    public void postUmengDeviceToken(String apkKey, String userid, String devicetoken, ResultCallback<SimpleResult> callback) {
        // Sends the push app key and device token; userid does not go into the map.
        Map<String, String> map = new HashMap<String, String>();
        map.put("umeng_app_key", apkKey);
        map.put("device_token", devicetoken);

        postRequest("/v2_user/save_umeng_app_device_token?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    // 推送消息
    public void umengPush(int anchor_id, ResultCallback<SimpleResult> callback) {
        // anchor_id is the only field.
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));

        postRequest("/v2_anchor/umeng_push_by_anchor_id?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * room_id is sent as anchor_house_id.
     */
    public void anchorOnlineStatus(int room_id, ResultCallback<AnchorOnlineStatusResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_house_id", String.valueOf(room_id));

        postRequest("/v2_anchor/anchor_online_status?ysx_api_version=2.0", map, AnchorOnlineStatusResult.class,
                callback);
    }

    /**
     * The room id is sent as anchor_house_id.
     */
    public void anchorHouseBaseInfo(int chatRoomId, ResultCallback<HouseInfoResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_house_id", String.valueOf(chatRoomId));

        postRequest("/v2_anchor/anchor_house_base_info?ysx_api_version=2.0", map, HouseInfoResult.class, callback);
    }

    /**
     * The chatRoomId argument is sent as anchor_id.
     */
    public void anchorBeat(int chatRoomId, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(chatRoomId));

        postRequest("/v2_anchor/anchor_beat?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * The map is typed to Object so "tag" can hold a String[]. The comma-separated tag text is
     * split, so "a,b" becomes {"a","b"}. chunks is fixed at 1, and app_id is read from the "appId"
     * preference when the call is made. The map is logged before sending.
     */
    public void getChunk(Video video, int oid, ResultCallback<ChunkResult> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", video.getVideoName());
        map.put("size", String.valueOf(video.getVideoSize()));
        map.put("chunks", String.valueOf(1));
        map.put("uid", String.valueOf(oid));
        map.put("title", video.getVideoTitle());
        map.put("content", video.getVideoDesc());
        map.put("md5key", video.getVideoId());
        map.put("cid", video.getCid());
        map.put("app_id", PreferencesUtils.getString(mContext, "appId"));

        if (!TextUtils.isEmpty(video.getTag())) {
            String[] tags = video.getTag().split(",");
            if (tags != null || tags.length > 0) {
                map.put("tag", tags);
            }
        }

        LogUtils.d(TAG, "getChunk map = " + map);

        postRequest("/v2_video/get_chunk?ysx_api_version=2.0", map, ChunkResult.class, callback);
    }

    /** The upload token for a local recording, as for a shot clip */
    public void getChunk(LocalVideo video, int oid, ResultCallback<ChunkResult> callback) {
        // Same fields as the Video overload, read through LocalVideo's getters. Tags are split the
        // same way but are not logged.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", video.getVideo_name());
        map.put("size", String.valueOf(video.getVideo_size()));
        map.put("chunks", String.valueOf(1));
        map.put("uid", String.valueOf(oid));
        map.put("title", video.getVideoTitle());
        map.put("content", video.getVideoDesc());
        map.put("md5key", video.getVideo_id());
        map.put("cid", video.getCid());
        map.put("app_id", PreferencesUtils.getString(mContext, "appId"));
        if (!TextUtils.isEmpty(video.getTag())) {
            map.put("tag", video.getTag().split(","));
        }
        postRequest("/v2_video/get_chunk?ysx_api_version=2.0", map, ChunkResult.class, callback);
    }

    /**
     * The video id is sent as both md5key and key. duration is the video length formatted by
     * DateUtil.formatTime. The icon path becomes a cover upload under the field "cover", not
     * "file", only when it names an existing file.
     */
    public void saveVideoData(LocalVideo localvideo, QnResult result, ResultCallback<IntegralResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("md5key", localvideo.getVideo_id());
        map.put("hash", result.getHash());
        map.put("key", localvideo.getVideo_id());
        map.put("persistentId", result.getPersistentId());
        map.put("duration", DateUtil.formatTime(localvideo.getVideo_duration()));
        // qiniu_swich is always sent as "1".
        map.put("qiniu_swich", String.valueOf(1));

        String filePath = localvideo.getVideo_icon_url();
        if (!TextUtils.isEmpty(filePath)) {
            File savePath = null;
            try {
                savePath = new File(filePath);
            } catch (Exception e) {
                savePath = null;
                e.printStackTrace();
            }
            if (savePath != null && savePath.exists()) {
                postRequest("/v2_video/save_video_data?ysx_api_version=2.0", map, "cover", savePath,
                        IntegralResult.class, callback);
                // Returning here keeps the plain-form call below from sending the same metadata a
                // second time.
                return;
            }
        }
        postRequest("/v2_video/save_video_data?ysx_api_version=2.0", map, IntegralResult.class, callback);
    }

    /**
     * The path argument becomes "key", and videoPath is used twice: as the image_url field and as
     * the local cover to upload. An existing file there is sent under "cover"; otherwise the plain
     * form goes out.
     */
    public void saveVideoData(String path, String persistentId, String videoTitle, String videoDuration,
            String videoPath, String md5key, String hash_path, String cid, ResultCallback<IntegralResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("md5key", md5key);
        map.put("key", path);
        map.put("persistentId", persistentId);
        map.put("title", videoTitle);
        map.put("duration", videoDuration);
        map.put("image_url", videoPath);
        map.put("qiniu_swich", String.valueOf(1));

        if (!TextUtils.isEmpty(videoPath)) {
            File savePath = null;
            try {
                savePath = new File(videoPath);
            } catch (Exception e) {
                savePath = null;
                e.printStackTrace();
            }
            if (savePath != null && savePath.exists()) {
                postRequest("/v2_video/save_video_data?ysx_api_version=2.0", map, "cover", savePath,
                        IntegralResult.class, callback);
                return;
            }
        }
        postRequest("/v2_video/save_video_data?ysx_api_version=2.0", map, IntegralResult.class, callback);
    }

    // 主播申请
    public void sendSMSForApply(String mobile, ResultCallback<SimpleResult> callback) {
        // Uses the v2_sms endpoint, not v2_send_sms, and sends only the mobile number.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        postRequest("/v2_sms/send?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * Sends mobile and code to the verify endpoint; the reply is a SimpleResult.
     */
    public void verifyCodeForApply(String mobile, String code, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("code", code);
        postRequest("/v2_sms/verify_mobile?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    /**
     * Blocks the calling thread on two futures in turn, so call it off the main thread. Volley
     * delivers responses on the main thread by default, so waiting there would never finish.
     * Neither request is tagged, so cancel does not reach them. The mContext parameter shadows the
     * field, so the token request is built with the caller's context. Returns the push token, or
     * null on any failure.
     */
    public <T, V extends Result<T>> String getLiveUrlSync(Context mContext, int anchor_id) {

        String dnIp = "";
        RequestFuture<String> future = RequestFuture.newFuture();
        String url = com.KuPlays.common.Constants.PUSH_DISPATCH_HOST + "/ysxpush";

        // Three-argument StringRequest is a GET. The future is both listener and error listener,
        // so get() returns the body or throws ExecutionException.
        StringRequest request = new StringRequest(url, future, future);
        mRequestQueue.add(request);

        Gson gson = new Gson();
        String resp = null;
        try {
            // If the dispatch call fails or its body is empty or not JSON, dnIp stays empty and
            // the token is returned unchanged.
            resp = future.get();
            String body = resp;
            if (!TextUtils.isEmpty(body)) {
                if (StringUtils.isJson(body)) {
                    Type type = new TypeToken<DnLivePush>() {
                    }.getType();
                    DnLivePush rs = gson.fromJson(body, type);
                    // Only the first suggested entry is used.
                    dnIp = rs.getSug()[0];
                } else {
                    LogUtils.e("the result of get_push_token is not json");
                }
            } else
                LogUtils.e("the response_body of get_push_token is null");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        LogUtils.i("dnIp = " + dnIp);

        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchor_id));
        // Does nothing; the result is taken from responseFuture instead.
        ResultCallback<RtmpTokenResult> callback = new ResultCallback<RtmpTokenResult>() {
            @Override
            public void onCallback(RtmpTokenResult entity) {

            }
        };
        // Wraps the reply parsing so that get() below can wait for the parsed RtmpTokenResult.
        ResponseFuture<RtmpToken, RtmpTokenResult> responseFuture = new ResponseFuture<RtmpToken, RtmpTokenResult>(
                RtmpTokenResult.class, callback);

        GameShowRequest<RtmpToken, RtmpTokenResult> pushTokenRequest = new GameShowRequest<RtmpToken, RtmpTokenResult>(
                mContext, com.android.volley.Request.Method.POST,
                Constants.HOST + "/v2_anchor/get_push_token?ysx_api_version=2.0", map, responseFuture);

        mRequestQueue.add(pushTokenRequest);
        try {
            // Waits for the token reply. A non-success code or missing data is logged, and the
            // method falls through to return null.
            RtmpTokenResult rs = responseFuture.get();
            if (rs.isSuccess() && rs.getResult_data() != null) {
                String pushToken = rs.getResult_data().getPush_token();
                // Inserts dnIp and a slash in front of the fixed host name inside the token. For
                // example, with dnIp "D", a token "x/H/s" whose host part is H becomes "x/D/H/s".
                // When dnIp is empty or the host is absent, the token is returned untouched.
                if (!TextUtils.isEmpty(dnIp) && pushToken.contains("ysxup.dnion.com")) {
                    pushToken = pushToken.replace("ysxup.dnion.com", dnIp + "/ysxup.dnion.com");
                    LogUtils.e("PushToken = " + pushToken);
                }

                return pushToken;
            } else
                LogUtils.e("getRtmpURL() code = " + rs.getResult_code());
        } catch (InterruptedException e) {
            // Interruption and failed requests are only printed, and the method then returns null.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void getPushSwitch(int oid, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<>();
        // Only oid is sent.
        map.put("oid", String.valueOf(oid));
        postRequest("/v2_anchor/get_push_switch?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    public void setPushSwitch(boolean switch_status, int oid, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<>();
        // true is sent as "0" and false as "1".
        map.put("switch_status", switch_status ? "0" : "1");
        map.put("oid", String.valueOf(oid));
        postRequest("/v2_anchor/set_push_switch?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    // +++++++++++++++++++++直播观众端++++++++++++++++++++++++++++++++++++++
    // 修改开播提醒
    public void setPushSwitchByAnchorId(boolean switch_status, int oid, int anchor_id, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("switch_status", switch_status ? "0" : "1");
        map.put("oid", String.valueOf(oid));
        map.put("anchor_id", String.valueOf(anchor_id));
        postRequest("/v2_anchor/set_push_switch_by_anchor_id?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    // 查询直播推送开关
    public void getPushSwitchByAnchorId(int oid, int anchor_id, ResultCallback<SimpleResult> callback) {
        // oid and anchor_id name the viewer and the anchor.
        Map<String, String> map = new HashMap<>();
        map.put("oid", String.valueOf(oid));
        map.put("anchor_id", String.valueOf(anchor_id));
        postRequest("/v2_anchor/get_push_switch_by_anchor_id?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    // 查询主播月直播统计
    public void getLiveReportByAnchorId(int anchor_id, String month, ResultCallback<LiveRecordResult> callback) {
        // month is sent as given under "year_month".
        Map<String, String> map = new HashMap<>();
        map.put("anchor_id", String.valueOf(anchor_id));
        map.put("year_month", month);
        postRequest("/v2_live_record/get_live_record_by_month?ysx_api_version=2.0", map, LiveRecordResult.class, callback);
    }

    // 获取阿里支付宝支付的字符串info
    public void getAliPayInfo(String order_no, String orderName, String order_describe, String price, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("service", "mobile.securitypay.pay");
        map.put("partner", "YOUR_ALIPAY_PARTNER_ID");
        map.put("_input_charset", "utf-8");
        map.put("notify_url", com.KuPlays.common.Constants.API_HOST + "/payment_notify/alipay");
        map.put("out_trade_no", order_no);
        map.put("subject", orderName);
        map.put("payment_type", "1");
        map.put("seller_id", "seller@mail.example");
        map.put("total_fee", price);
        map.put("body", order_describe);
        map.put("it_b_pay", "30m");
        postRequest("/v2_order/return_alipay_info?ysx_api_version=2.0", map, SimpleResult.class, callback);
    }

    // 登录成功后保存用户信息和令牌
    class LoginResultCallback implements ResultCallback<UserResult> {
        ResultCallback<UserResult> callback;
        private String pwd;

        public LoginResultCallback(String pwd, ResultCallback<UserResult> c) {
            this.callback = c;
            this.pwd = pwd;
        }

        @Override
        public void onCallback(UserResult entity) {

            if (entity.isSuccess()) {
                User user = entity.getResult_data();
                // The server's user object is given the password the user typed, so the stored
                // user keeps it.
                user.setUserpwd(pwd);

                token = user.getToken();
                GameShowApp.getInstance().setUser(user);

                // Settings is created on first login if missing. new Handler() binds to the looper
                // of the thread running this callback.
                if (AppEngine.getInstance().getSettings() == null) {
                    Settings settings = new Settings(mContext, new Handler());
                    AppEngine.getInstance().setSettings(settings);
                }
                // Points Settings at the returned user's wb_user_id, then asks WanbaLoginManager
                // for that user's detail.
                AppEngine.getInstance().getSettings().setUserId(user.getWb_user_id());
                new WanbaLoginManager(mContext).getWanbaUserDetail(user);
            }
            // Forwards both successes and failures. A null callback is allowed, in which case only
            // the side effects above happen.
            if (callback != null) {
                callback.onCallback(entity);
            }
        }
    }

}
