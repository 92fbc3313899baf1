/*
 * Shared configuration for the app: preference keys, server host and chat-server settings, font
 * sizes, date formats, sharing flags, the page size used for paged lists, a path helper for image
 * storage, and integer type codes for uploads, game lists and comments. Most entries are
 * compile-time constants. HOST, APP_ID, Domain, TigaseServer, PORT, RoomDomain and the font sizes
 * are mutable statics, so any code can reassign them at run time.
 */
package com.ixsatro.dashen.config;

import android.os.Environment;

public class Constants {

    public static final String KEY_LIVE_VIDEO_QUALITY = "live_video_quality";
    public static final String KEY_REC_VIDEO_QUALITY = "rec_video_quality";
    public static final String KEY_CAN_PLAY_BY_3G = "3gcanplayvideo";
    public static final String KEY_AUDIO_SWITCH = "audio_switch";
    public static final String KEY_COLOR_REPAIR = "color_repair";
    public static final String KEY_REC_METHOD = "rec_method";
    public static final String KEY_VIDEO_ROTATE = "video_rotate";
    public static final String KEY_BITRATE = "bitrate";

    public static final String USER_AGENT = "gameshow-app/android";
    /**
     * Taken from the common library's Constants when this class initializes, so it reflects that
     * value at that moment.
     */
    public static String HOST = com.KuPlays.common.Constants.API_HOST;
    public static String APP_ID = "222222";

    public static String Domain = "192.168.1.46";
    public static String TigaseServer = "192.168.1.46";
    public static int PORT = 5222;
    /**
     * Built once when the class initializes. Assigning a new Domain later does not update
     * RoomDomain.
     */
    public static String RoomDomain = "conference." + Domain;

    /**
     * 小字号
     */
    public static int smallFont = 18;

    /**
     * 大字号
     */
    public static int bigFont = 24;

    public static final int EXIT_TIME = 2 * 1000;

    public static final String DATE_FORMAT_YMD = "yyyy-MM-dd";

    public static final String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

    public static final String USER_PREF = "user_pref";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_ACTION = "action";
    public static final String WX_RESULT = "result";
    public static final String WX_RESULT_CODE = "ret";
    public static final String WX_RESULT_MSG = "msg";

    //微信分享的动作 invite--邀请
    public static final String WX_ACTION_INVITE = "invite";
    /**
     * 是否打开分享开关
     */
    public static final boolean IS_SHARE_SWITCH_OPENED = true;

    /**
     * Paged loaders compare a returned page against this size. A page of exactly 10 items keeps
     * load-more enabled, and any other count disables it.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Rebuilds the path on every call from the current external storage root plus
     * "/ixsatro/image". It does not create the directory.
     */
    public static String getImagesPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ixsatro/image";
    }

    /**
     * Request type codes passed to the comment call. NewsMyVideoFragment maps a message's act_type
     * onto these values.
     */
    public interface UpType {
        public static final int PICTURE_TYPE = 1;
        public static final int VIDEO_TYPE = 2;
        public static final int ACTIVI_COMMENT_TYPE = 3;
        public static final int GAME_COMMENT_TYPE = 4;
        public static final int TRANSMIT_COMMENT_TYPE = 5;
        public static final int VIDEO_COMMNET_TYPE = 6;
        public static final int PICTURE_COMMENT_TYPE = 7;
        public static final int TRANSMIT_UP_TYPE = 8;
    }

    public interface GameType {
        public static final int GAME_VIDEO_LIST_TYPE = 1;
        public static final int GAME_PLAYER_LIST_TYPE = 2;
        public static final int GAME_COMMENT_LIST_TYPE = 3;
    }

    /**
     * Uses its own numbering, which differs from UpType for the same kind of item. For example, a
     * picture comment is 1 here but 7 in UpType.
     */
    public interface Comment_Type {
        public static final int PICTURE_COMMENT_TYPE = 1;
        public static final int VIDEO_COMMENT_TYPE = 2;
        public static final int ACTIVITY_COMMENT_TYPE = 3;
        public static final int GAME_COMMENT_TYPE = 4;
        public static final int TRANSMIT_COMMENT_TYPE = 5;

    }

    public static final int IS_PROMOTE = 1;

    public static final int DYNAMIC_TYPE = 1; // 动态

    public static final int USER_TYPE = 3;

    public static final int GAME_TYPE = 4;

    public static final int FANS_TYPE = 6;


}
