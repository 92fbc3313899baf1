/*
 * Central table of the server endpoints the HTTP layer calls, each a public static final String
 * holding a path and, for most entries, the query string ysx_api_version=2.0; the class has no
 * methods and no state. Eleven entries carry neither that query nor the v2_ prefix. Every value is
 * a compile-time constant, so the compiler copies the literal into each class that reads it, and
 * an edit here reaches a caller only once that caller is recompiled too.
 */
package com.ixsatro.common.http;

/**
 * 请求类型
 *
 */
public class RequestType {

    /**
     * Values hold only a path and query, with no scheme or host, so a base address has to go in
     * front; with the leading '/', a base that already ends in '/' would yield '//'. Because this
     * value already contains '?', further parameters must be joined with '&', e.g. LOGIN +
     * "&page=1" gives /v2_user/login?ysx_api_version=2.0&page=1.
     */
    public static final String LOGIN = "/v2_user/login?ysx_api_version=2.0";
    public static final String RANDOM_VIDEO = "/v2_video/random_videos?ysx_api_version=2.0";
    /**
     * RECOMMENT_VIDEO, LOAD_GAME_RECOMMEND_LIST and RECOMMENT_PLAYER all end in recommend_list but
     * sit under /v2_video, /v2_game and /user, so they are three different routes;
     * LOAD_INDEX_RECOMMEND_VIDEO is yet another path.
     */
    public static final String RECOMMENT_VIDEO = "/v2_video/recommend_list?ysx_api_version=2.0";

    public static final String PAY_LIST = "/v2_order/pay_list?ysx_api_version=2.0";
    /**
     * BIND_PHONE_SEND and SEND_SMS hold the identical literal; as interned compile-time constants
     * they compare equal under both equals and ==, so code that switches or maps on these values
     * cannot tell the two apart.
     */
    public static final String BIND_PHONE_SEND = "/v2_send_sms/send?ysx_api_version=2.0";
    /**
     * CHECK_BINDING_CODE and CHECK_CODE share the /v2_send_sms prefix but name different actions,
     * so they are separate server calls.
     */
    public static final String CHECK_BINDING_CODE = "/v2_send_sms/check_binding_code?ysx_api_version=2.0";

    /**
     * When tracing an endpoint, search by the path rather than the constant name: names and path
     * segments often differ, as with RANK_RACHMAN pointing at user_tyrants_ranking and
     * RANK_WORKHEARD at anchor_live_ranking.
     */
    public static final String RANK_WEALTH = "/v2_statis/anchor_randing?ysx_api_version=2.0";
    public static final String RANK_RACHMAN = "/v2_statis/user_tyrants_ranking?ysx_api_version=2.0";
    public static final String ANCHOR_GIFT = "/v2_anchor/anchor_gifts?ysx_api_version=2.0";


    /**
     * First of the eleven entries without a query string, the others being LOAD_ROOT_TOOLS,
     * HOT_GAMES, CHANGE_PWD, SET_READED, RECOMMENT_PLAYER, both KUAIQIANG entries,
     * LOAD_WEEK_HOT_VIDEO, LOAD_MAINPAGE_INFO and GET_HOT_KEY; a parameter added to one of these
     * must start with '?', since CHECK_VERSION + "&a=1" would fold into the path as /version&a=1.
     */
    public static final String CHECK_VERSION = "/version";
    public static final String RECOMMENT_GAME = "/v2_game/hot_games?ysx_api_version=2.0";
    public static final String LOAD_HOT_VIDEO = "/v2_video/get_hot_video?ysx_api_version=2.0";
    public static final String GET_NEW_ANCHOR_LIST = "/v2_anchor/new_anchor?ysx_api_version=2.0";

    public static final String LOAD_GAME_DOWNLOAD_PATH = "/v2_user/user_download?ysx_api_version=2.0";
    public static final String LOAD_GAME_RECOMMEND_LIST = "/v2_game/recommend_list?ysx_api_version=2.0";

    /**
     * LOAD_SYSTEM_INFOS is the only /v2_message entry; GET_USER_MESSAGE_TOTAL further down is a
     * /v2_user path.
     */
    public static final String LOAD_SYSTEM_INFOS = "/v2_message/get_message?ysx_api_version=2.0";
    public static final String LOAD_ROOT_TOOLS = "/root_tool";
    /**
     * Differs from RECOMMENT_GAME only by the missing v2_ prefix and version query, so
     * /game/hot_games and /v2_game/hot_games are two distinct routes.
     */
    public static final String HOT_GAMES = "/game/hot_games";

    /**
     * CANCEL_FOCUS, WITH_FOCUS and BATCH_FOCUS_GAME are the three entries under /v2_common.
     */
    public static final String CANCEL_FOCUS = "/v2_common/cancel_focus?ysx_api_version=2.0";
    public static final String RANK_WORKHEARD = "/v2_statis/anchor_live_ranking?ysx_api_version=2.0";

    public static final String GET_ANCHOR_LIST = "/v2_anchor/get_anchor_list_game?ysx_api_version=2.0";
    public static final String GET_ANCHOR_OTHER_LIST = "/v2_anchor/get_other_game_anchor_list?ysx_api_version=2.0";
    /**
     * Unlike CREATE_ORDER and the other order entries under /v2_order, this one sits under
     * /v2_payment_return.
     */
    public static final String BUY_COURSE_USE_BALANCEPAY = "/v2_payment_return/balancepay?ysx_api_version=2.0";
    public static final String CREATE_ORDER = "/v2_order/create_order?ysx_api_version=2.0";
    public static final String GET_GAME_INFO = "/v2_game/get_game_info?ysx_api_version=2.0";

    public static final String COMMENT = "/v2_comment/add_comment?ysx_api_version=2.0";
    public static final String REPRINT = "/v2_reprint/add?ysx_api_version=2.0";
    /**
     * LOAD_USER_INFOS, GET_USER_INFO, GET_DEFAULT_USER_INFO and LOAD_USER_BY_NICK are four
     * different /v2_user paths despite their similar names.
     */
    public static final String LOAD_USER_INFOS = "/v2_user/get_user_message?ysx_api_version=2.0";
    public static final String SEND_SMS = "/v2_send_sms/send?ysx_api_version=2.0";
    public static final String MOBILE_REGISTER = "/v2_user/check_mob_register?ysx_api_version=2.0";
    public static final String VERIFY_MOBILE = "/v2_sms/verify_mobile?ysx_api_version=2.0";
    public static final String CHECK_CODE = "/v2_send_sms/check_code?ysx_api_version=2.0";
    public static final String MODIFY_PWD = "/v2_user/change_pwd?ysx_api_version=2.0";

    public static final String ANCHOR_BEAT = "/v2_anchor/anchor_beat?ysx_api_version=2.0";
    public static final String UMENG_PUSH = "/v2_anchor/umeng_push_by_anchor_id?ysx_api_version=2.0";

    public static final String PRAISE = "/v2_up/add?ysx_api_version=2.0";
    /**
     * CHANGE_PWD and MODIFY_PWD both end in change_pwd, but this one lacks the v2_ prefix and the
     * version query, so the two reach different routes.
     */
    public static final String CHANGE_PWD = "/user/change_pwd";
    public static final String SET_READED = "/user/set_readed";

    public static final String LOAD_WELCOME_IMAGE = "/v2_index/get_run_image?ysx_api_version=2.0";

    public static final String SAVE_USER_INFO = "/v2_user/save_user_info?ysx_api_version=2.0";
    public static final String EDIT_NICK = "/v2_user/edit_nick?ysx_api_version=2.0";
    public static final String RECOMMENT_PLAYER = "/user/recommend_list";
    public static final String KUAIQIANG_LOGIN_URL = "/kuaiqiang/get_web_login_url";
    public static final String KUAIQIANG_LOGIN = "/kuaiqiang/login";
    public static final String COLLECT_VIDEO = "/v2_collect/add?ysx_api_version=2.0";
    public static final String REMOVE_COLLECT_VIDEO = "/v2_collect/remove?ysx_api_version=2.0";
    public static final String POST_DEVICE_TOKEN = "/v2_user/save_umeng_app_device_token?ysx_api_version=2.0";
    /**
     * The version query follows /v2_collect directly with no action segment, unlike COLLECT_VIDEO
     * and REMOVE_COLLECT_VIDEO under the same prefix.
     */
    public static final String GET_COLLECT_LIST = "/v2_collect?ysx_api_version=2.0";
    public static final String PLAY_MATE = "/v2_user/playmate?ysx_api_version=2.0";
    public static final String SREACH = "/v2_search/index?ysx_api_version=2.0";
    public static final String FIND_GIRLS = "/v2_user/find_girls?ysx_api_version=2.0";
    public static final String DAREN_LIST = "/v2_user/daren_list?ysx_api_version=2.0";
    public static final String WITH_FOCUS = "/v2_common/with_focus?ysx_api_version=2.0";


    public static final String ANCHOR_HOUSE_INFO = "/v2_anchor/anchor_house_info?ysx_api_version=2.0";
    public static final String ANCHOR_HOUSE_BASE_INFO = "/v2_anchor/anchor_house_base_info?ysx_api_version=2.0";

    public static final String VERIFIED = "/v2_anchor/verified?ysx_api_version=2.0";
    /**
     * Shares the final segment send with SEND_SMS, but the prefix is /v2_sms rather than
     * /v2_send_sms; VERIFY_MOBILE is the other entry under /v2_sms.
     */
    public static final String SEND_SMS_CODE = "/v2_sms/send?ysx_api_version=2.0";
    public static final String UPLOAD_PHOTO = "/v2_anchor/upload?ysx_api_version=2.0";
    public static final String CHECK_VERIFIED = "/v2_anchor/check_verified?ysx_api_version=2.0";
    public static final String START_LIVE = "/v2_anchor/start_live?ysx_api_version=2.0";
    public static final String END_LIVE = "/v2_anchor/end_live?ysx_api_version=2.0";
    public static final String GET_ROOM_TOKEN = "/v2_anchor/get_room_token?ysx_api_version=2.0";

    /**
     * GUARDIAN_STAR is under /v2_anchor, whereas the week and total guardian entries further down
     * are under /v2_statis; the three are separate endpoints.
     */
    public static final String GUARDIAN_STAR = "/v2_anchor/guardian_star?ysx_api_version=2.0";
    public static final String GIVE_GIFTS = "/v2_product/give_gifts?ysx_api_version=2.0";
    public static final String LEAVE_ANCHOR_HOUSE = "/v2_anchor/leave_anchor_house?ysx_api_version=2.0";
    public static final String ENTRY_ANCHOR_HOUSE = "/v2_anchor/entry_anchor_house?ysx_api_version=2.0";
    public static final String GET_ANCHOR_HOUSE_USER_LIST = "/v2_anchor/get_anchor_house_user_list?ysx_api_version=2.0";
    public static final String UPDATE_ANCHOR_HOUSE = "/v2_anchor/update_anchor_house?ysx_api_version=2.0";

    public static final String LOAD_USER_BY_NICK = "/v2_user/get_user_for_nick?ysx_api_version=2.0";

    public static final String CHECK_ANCHOR_USER = "/v2_anchor/check_anchor_user?ysx_api_version=2.0";
    public static final String SAVE_ANCHOR_USER_INFO = "/v2_user/save_anchor_user_info?ysx_api_version=2.0";

    public static final String GET_ANCHOR_INFO = "/v2_anchor/get_anchor_info?ysx_api_version=2.0";
    /**
     * GET_TODAY_CHECKIN is under /v2_task while SIGN_IN, on the next line, is under /v2_user, so
     * the two check-in entries go to different prefixes.
     */
    public static final String GET_TODAY_CHECKIN = "/v2_task/get_today_checkin?ysx_api_version=2.0";
    public static final String SIGN_IN = "/v2_user/user_checkin?ysx_api_version=2.0";
    public static final String GET_PRODUCT_LIST = "/v2_product/product_list?ysx_api_version=2.0";
    public static final String LOAD_GET_ANCHOR_HOUSE = "/v2_anchor/get_anchor_house?ysx_api_version=2.0";
    public static final String GET_LIVE_LIST = "/v2_anchor/get_live_list?ysx_api_version=2.0";
    public static final String GET_VIDEO_BY_GAME = "/v2_video/get_game_video?ysx_api_version=2.0";
    public static final String GET_VIDEO_DETAIL = "/v2_video/detail?ysx_api_version=2.0";
    public static final String GET_CLOUD_VIDEO = "/v2_video/get_cloud_video?ysx_api_version=2.0";

    public static final String GET_USER_INFO = "/v2_user/get_user_info_by_uid?ysx_api_version=2.0";
    public static final String GET_COMMUNITY_BY_USER = "/v2_anchor/get_community_by_user?ysx_api_version=2.0";
    public static final String GET_VIDEO_BY_AUTHOR = "/v2_video/get_user_video?ysx_api_version=2.0";
    public static final String GET_PAYMENT_TYPE = "/v2_order/get_payment_type?ysx_api_version=2.0";
    public static final String GET_REPRINT_DETAIL = "/v2_reprint/detail?ysx_api_version=2.0";
    public static final String GET_DEFAULT_USER_INFO = "/v2_user/get_user_default_info?ysx_api_version=2.0";
    public static final String SAVE_VIDEO_DATA = "/v2_video/save_video_data?ysx_api_version=2.0";
    public static final String RETURN_WX_INFO = "/v2_order/return_wx_info?ysx_api_version=2.0";
    public static final String RETURN_ALIPAY_INFO = "/v2_order/return_alipay_info?ysx_api_version=2.0";

    public static final String GET_REPRINT_COMMENT = "/v2_reprint/get_reprint_comment?ysx_api_version=2.0";
    public static final String UPLOAD_ANCHOR_ALBUM = "/v2_anchor/upload_anchor_album?ysx_api_version=2.0";
    public static final String GET_ALBUM_LIST = "/v2_anchor/get_album_list?ysx_api_version=2.0";
    public static final String DELETE_ANCHOR_ALBUM = "/v2_anchor/delete_anchor_album?ysx_api_version=2.0";
    public static final String EDIT_ANCHOR_ALBUM = "/v2_anchor/edit_anchor_album?ysx_api_version=2.0";

    public static final String GET_GIFT_NUMBER_DES_LIST = "/v2_product/gift_number_des_list?ysx_api_version=2.0";
    public static final String ANCHOR_ONLINE_STATUS = "/v2_anchor/anchor_online_status?ysx_api_version=2.0";
    public static final String GET_LIVE_FOUS_LIST = "/v2_anchor/get_focus_list?ysx_api_version=2.0";
    public static final String GET_USER_LOOKHISTORY_LIST = "/v2_anchor/get_user_pay_anchor?ysx_api_version=2.0";
    public static final String GET_CHUNK = "/v2_video/get_chunk?ysx_api_version=2.0";

    public static final String ADD_REPORT = "/v2_report/add_report?ysx_api_version=2.0";
    public static final String LOAD_SQUARE_VIDEO = "/v2_video/get_plaza_video?ysx_api_version=2.0";
    public static final String LOAD_INDEX_RECOMMEND_VIDEO = "/v2_video/index_recommended?ysx_api_version=2.0";
    public static final String LOAD_WEEK_HOT_VIDEO = "/video/get_week_hot_video";
    public static final String LOAD_MAINPAGE_INFO = "/index_action/get_index_action";
    public static final String ORIGINAL_COLUMN_AUTHOR = "/v2_recommended/original_comment?ysx_api_version=2.0";
    public static final String GET_COMMENTARY_USER_RECOMM = "/v2_recommended/get_commentary_user_recomm?ysx_api_version=2.0";

    public static final String DELETE_VIDEO = "/v2_video/del_video?ysx_api_version=2.0";
    public static final String GET_TASK = "/v2_task/index?ysx_api_version=2.0";
    public static final String FINISH_LIVE_TASK = "/v2_task/finish_live_task?ysx_api_version=2.0";

    public static final String GET_PRICE_OPTION = "/v2_order/get_price_option?ysx_api_version=2.0";
    public static final String GET_BUY_LIVE_LIST = "/v2_anchor/get_buy_anchor?ysx_api_version=2.0";

    /**
     * Shares the get_live_list stem with GET_LIVE_LIST but ends in _game_cid, so it is its own
     * path.
     */
    public static final String LIVING_GAME_BYID = "/v2_anchor/get_live_list_game_cid?ysx_api_version=2.0";

    public static final String GET_GAME = "/v2_game/get_game_list?ysx_api_version=2.0";
    public static final String GET_CATE_LIST = "/v2_game/cate_list?ysx_api_version=2.0";

    public static final String GET_TAG_VIDEOS = "/v2_tag_relation/get_tag_relation_video?ysx_api_version=2.0";

    public static final String GET_TAG_DETAIL = "/v2_tag/get_tag_detail?ysx_api_version=2.0";

    public static final String GET_RECOMMENT_TAG = "/v2_tag/get_recomment_tag?ysx_api_version=2.0";

    public static final String GET_REMCOMMEND_ACT = "/v2_activity/get_recommend_activity_info?ysx_api_version=2.0";

    public static final String GET_CITY_LIST = "/v2_area/get_city_list?ysx_api_version=2.0";
    public static final String GET_AREA_THREE_LIST = "/v2_area/get_list?ysx_api_version=2.0";

    public static final String GET_LIVE_REPORT_BY_ANCHOR_ID = "/v2_live_record/get_live_record_by_month?ysx_api_version=2.0";
    public static final String GET_ORDER_RECORD = "/v2_user/order_record?ysx_api_version=2.0";
    public static final String GET_ORDER_DETAIL = "/v2_order/order_detail?ysx_api_version=2.0";


	/**********************************
	 * 礼物统计 **********************************
	 */
	public static final String GUARDIAN_WEEK_STAR = "/v2_statis/anchor_weeks_statis?ysx_api_version=2.0";
	/**
	 * Pairs with GUARDIAN_WEEK_STAR: the two paths differ only in the weeks_statis versus
	 * total_statis segment.
	 */
	public static final String GUARDIAN_TOTAL_STAR = "/v2_statis/anchor_total_statis?ysx_api_version=2.0";

    public static final String GET_COURSE_INFO = "/v2_anchor/get_course_info?ysx_api_version=2.0";
    public static final String GET_BUY_COURSE_INFO = "/v2_order/get_buy_course_info?ysx_api_version=2.0";

    public static final String GET_HOT_WORDS = "/v2_anchor/get_hot_words?ysx_api_version=2.0";

    public static final String GET_CONFIG = "/v2_config/index?ysx_api_version=2.0";
    public static final String GET_MODULE_SWITCH = "/v2_switchs/get_all_switch?ysx_api_version=2.0";
    public static final String GET_APP_AD_LIST = "/v2_anchor/app_ad_list?ysx_api_version=2.0";
    public static final String GET_APP_INDEX_AD = "/v2_anchor/app_live_ad_list?ysx_api_version=2.0";
    /**
     * Push switches come in two forms, plain and by anchor id, each with a get and a set entry,
     * giving four distinct paths under /v2_anchor.
     */
    public static final String GET_PUSH_SWITCH = "/v2_anchor/get_push_switch?ysx_api_version=2.0";
    public static final String GET_PUSH_SWITCH_BY_ANCHOR_ID = "/v2_anchor/get_push_switch_by_anchor_id?ysx_api_version=2.0";
    public static final String SET_PUSH_SWITCH_BY_ANCHOR_ID = "/v2_anchor/set_push_switch_by_anchor_id?ysx_api_version=2.0";
    public static final String SET_PUSH_SWITCH = "/v2_anchor/set_push_switch?ysx_api_version=2.0";
    public static final String SAVE_USER_ERROR_FILE = "/v2_user/save_user_error_file_log?ysx_api_version=2.0";

    public static final String ADD_POPULARITY = "/v2_popularity/add_popularity?ysx_api_version=2.0";

    public static final String GET_SHARE_NUM = "/v2_activity/get_share_num?ysx_api_version=2.0";

    public static final String GET_ANCHOR_BANNER = "/v2_anchor/get_anchor_banner?ysx_api_version=2.0";

    public static final String GET_TOP_VIDEOS = "/v2_video/top_videos?ysx_api_version=2.0";

    public static final String ADD_SHARE_MSG = "/v2_user/add_share_msg?ysx_api_version=2.0";
    public static final String GET_USER_MESSAGE_TOTAL = "/v2_user/get_user_message_total?ysx_api_version=2.0";

    public static final String GET_HOT_KEY = "/hot_search/get_hot_search";

    public static final String GET_PUSH_TOKEN = "/v2_anchor/get_push_token?ysx_api_version=2.0";
    public static final String GET_VIDEO_HOT_COMMENT = "/v2_video/get_video_hot_comment?ysx_api_version=2.0";
    public static final String GET_REPRINT_HOT_COMMENT = "/v2_reprint/get_reprint_hot_comment?ysx_api_version=2.0";

    public static final String GET_ANCHOR_DEFAULT_INFO = "/v2_user/get_anchor_user_default_info?ysx_api_version=2.0";
    /**
     * GET_PLAYER_INFO_GAMES, _FOCUS, _FANS and _ALL all hold this same string, so choosing one of
     * them never changes the URL; whatever separates those four lists has to come from the rest of
     * the request.
     */
    public static final String GET_PLAYER_INFO_GAMES = "/v2_user/get_user_list?ysx_api_version=2.0";
    public static final String GET_PLAYER_INFO_FOCUS = "/v2_user/get_user_list?ysx_api_version=2.0";
    public static final String GET_PLAYER_INFO_FANS = "/v2_user/get_user_list?ysx_api_version=2.0";
    public static final String GET_PLAYER_INFO_ALL = "/v2_user/get_user_list?ysx_api_version=2.0";

    /**
     * Targets /v2_video/get_video_comment, a different path from COMMENT at
     * /v2_comment/add_comment and from GET_REPRINT_COMMENT under /v2_reprint.
     */
    public static final String LOAD_COMMENT = "/v2_video/get_video_comment?ysx_api_version=2.0";

    /**
     * These two ranking entries are under /v2_popularity, separate from the /v2_statis rankings
     * near the top.
     */
    public static final String GET_ANCHOR_GIFT_RANKING = "/v2_popularity/anchor_gift_ranking?ysx_api_version=2.0";
    public static final String GET_ANCHOR_POPULARITY_RANKING = "/v2_popularity/anchor_popularity_ranking?ysx_api_version=2.0";
    public static final String BATCH_FOCUS_GAME = "/v2_common/batch_focus_game?ysx_api_version=2.0";

}
