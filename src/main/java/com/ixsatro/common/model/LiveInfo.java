/*
 * Gathers the data for one live room in a single Serializable bean: XMPP connection settings for
 * the room chat, the anchor's profile and counters, the focus_ and is_push flags, room and token
 * fields, nested gift, task and user objects, and playback rules for paid courses. Most members
 * are plain accessors. The exceptions are getSex, which parses a String to an int, and
 * getIs_award, which turns an int into a boolean. Equality and hashing depend on uid alone, so two
 * instances with the same uid count as the same entry in sets and maps, whatever their other
 * fields hold.
 */
package com.ixsatro.common.model;

import com.ixsatro.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveInfo implements Serializable {

    /**
     * Explicit so that previously serialized instances stay readable after compatible changes to
     * the field list.
     */
    private static final long serialVersionUID = 4359630352869462360L;

    private String xmpp_server;//服务器地址
    /**
     * An int, so it reads 0 when the server data never set it; nothing in this class supplies a
     * default port.
     */
    private int xmpp_port;//端口
    private String xmpp_domain;//域
    private String xmpp_room_domain;
    private String xmpp_nick;
    private String xmpp_username;
    private String xmpp_password;
    private String xmpp_s_key;//s_key
    private String xmpp_c_key;//c_key

    /**
     * Ints here, while LiveBanner keeps the same ids as Strings and parses them in its
     * getLiveInfo.
     */
    private int anchor_id;
    private int anchor_house_id;
    private String nick;
    private String uid;
    /**
     * Kept as the String it was set with; only getSex converts it.
     */
    private String sex;
    private String head_image_url;
    private String image_url;
    private String video_url;
    private int popularity;
    /**
     * focus_game_count, f_count and v_count stay as Strings and are returned as given, unlike
     * t_count and u_count further down, which are ints.
     */
    private String focus_game_count;
    private String cid;
    private String cat_name;
    private String cat_small_image;
    private String xmpp_live_chat_id;
    private String name;
    private int is_live;
    private String signature;
    private String f_count;
    private String v_count;
    private String share_url;
    private int focus_user_state;
    private int focus_game_state;
    private int is_push;
    private int game_video_count;
    private String manifesto;
    private int rank;
    /**
     * Set as an int but read back as a boolean by getIs_award.
     */
    private int is_award;
    /**
     * Serializing a LiveInfo also serializes the Gift list, live_task and user_info, so Gift,
     * LiveTask and LiveUser must be Serializable, or writing the object throws
     * NotSerializableException.
     */
    private ArrayList<Gift> gift_give_list;
    private int recommend;
    private LiveTask live_task;
    private String room_name;
    private String room_status;
    private String owner_id;
    private String user_max;
    private String room_token;


    private String type;
    private int switch_status;

    private int client_type;

    // 1表示是主播2表示是管理员3表示是用户
    private int anchor;
    private LiveUser user_info;

    /**
     * All four course fields are ints that are read and written unchanged; nothing in this class
     * checks is_allow_play against play_remaining_time.
     */
    private int is_allow_play; // 是否允许播放，如是收费按时间的课程
    private int play_remaining_time; // 剩余播放时间（秒）
    private int is_charge_free; //是否是收费课 1是 0否
    private int is_buy_course; //是否购买过 1是 0否

    /**
     * Held as text with no parsing, unlike the long timestamps in Info.
     */
    private String add_time;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getPlay_remaining_time() {
        return play_remaining_time;
    }

    public void setPlay_remaining_time(int play_remaining_time) {
        this.play_remaining_time = play_remaining_time;
    }

    public int getIs_charge_free() {
        return is_charge_free;
    }

    public void setIs_charge_free(int is_charge_free) {
        this.is_charge_free = is_charge_free;
    }

    public int getIs_buy_course() {
        return is_buy_course;
    }

    public void setIs_buy_course(int is_buy_course) {
        this.is_buy_course = is_buy_course;
    }

    public int getIs_allow_play() {
        return is_allow_play;
    }

    public void setIs_allow_play(int is_allow_play) {
        this.is_allow_play = is_allow_play;
    }

    public String getXmpp_server() {
        return xmpp_server;
    }

    public void setXmpp_server(String xmpp_server) {
        this.xmpp_server = xmpp_server;
    }

    public int getXmpp_port() {
        return xmpp_port;
    }

    public void setXmpp_port(int xmpp_port) {
        this.xmpp_port = xmpp_port;
    }

    public String getXmpp_domain() {
        return xmpp_domain;
    }

    public void setXmpp_domain(String xmpp_domain) {
        this.xmpp_domain = xmpp_domain;
    }

    public String getXmpp_room_domain() {
        return xmpp_room_domain;
    }

    public void setXmpp_room_domain(String xmpp_room_domain) {
        this.xmpp_room_domain = xmpp_room_domain;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public int getAnchor_house_id() {
        return anchor_house_id;
    }

    public void setAnchor_house_id(int anchor_house_id) {
        this.anchor_house_id = anchor_house_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Parses the stored String through StringUtils.toInt on every call; what a null or non-numeric
     * sex yields depends on that helper, not on this class.
     */
    public int getSex() {
        return StringUtils.toInt(sex);
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * t_count and u_count are declared just below these accessors; Java lets methods use fields
     * declared later in the class, so the order has no effect.
     */
    public int getT_count() {
        return t_count;
    }

    public void setT_count(int t_count) {
        this.t_count = t_count;
    }

    private int t_count;
    private int u_count;

    public int getU_count() {
        return u_count;
    }

    public void setU_count(int u_count) {
        this.u_count = u_count;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_small_image() {
        return cat_small_image;
    }

    public void setCat_small_image(String cat_small_image) {
        this.cat_small_image = cat_small_image;
    }


    public int getFocus_user_state() {
        return focus_user_state;
    }

    public void setFocus_user_state(int focus_user_state) {
        this.focus_user_state = focus_user_state;
    }


    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getFocus_game_count() {
        return focus_game_count;
    }

    public void setFocus_game_count(String focus_game_count) {
        this.focus_game_count = focus_game_count;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getF_count() {
        return f_count;
    }

    public void setF_count(String f_count) {
        this.f_count = f_count;
    }

    public String getV_count() {
        return v_count;
    }

    public void setV_count(String v_count) {
        this.v_count = v_count;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Returns 0 when anchor was never set, which is none of the three values listed on the field.
     */
    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    /**
     * Compares uid only: two instances with uid "42" are equal even if anchor_id, room and every
     * other field differ, and two instances whose uid is null are also equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof LiveInfo) {
            LiveInfo st = (LiveInfo) o;
            result = (uid == null ? st.uid == null : uid.equals(st.uid));
        } else {
            // Reached for null and for any other type; Object.equals compares identity, and a
            // non-LiveInfo can never be this object, so this branch yields false.
            result = super.equals(o);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing uid alone and using 0 for null. Because the hash follows uid,
        // calling setUid on an instance already stored in a HashSet or used as a HashMap key
        // leaves it in its old bucket, where lookups miss it.
        return uid == null ? 0 : uid.hashCode();
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getGame_video_count() {
        return game_video_count;
    }

    public void setGame_video_count(int game_video_count) {
        this.game_video_count = game_video_count;
    }

    public int getFocus_game_state() {
        return focus_game_state;
    }

    public void setFocus_game_state(int focus_game_state) {
        this.focus_game_state = focus_game_state;
    }

    public int getIs_push() {
        return is_push;
    }

    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public String getManifesto() {
        return manifesto;
    }

    public void setManifesto(String manifesto) {
        this.manifesto = manifesto;
    }

    public String getXmpp_live_chat_id() {
        return xmpp_live_chat_id;
    }

    public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
        this.xmpp_live_chat_id = xmpp_live_chat_id;
    }

    public String getXmpp_password() {
        return xmpp_password;
    }

    public void setXmpp_password(String xmpp_password) {
        this.xmpp_password = xmpp_password;
    }

    public String getXmpp_nick() {
        return xmpp_nick;
    }

    public void setXmpp_nick(String xmpp_nick) {
        this.xmpp_nick = xmpp_nick;
    }

    public String getXmpp_username() {
        return xmpp_username;
    }

    public void setXmpp_username(String xmpp_username) {
        this.xmpp_username = xmpp_username;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public ArrayList<Gift> getGift_give_list() {
        // Returns the stored list itself, so changes the caller makes to it show up in this
        // object.
        return gift_give_list;
    }

    /**
     * Keeps the caller's list instance rather than copying it.
     */
    public void setGift_give_list(ArrayList<Gift> gift_give_list) {
        this.gift_give_list = gift_give_list;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public boolean getIs_award() {
        // Any nonzero value counts as awarded: 1 and 2 both give true, and only 0 gives false.
        return is_award != 0;
    }

    public void setIs_award(int is_award) {
        this.is_award = is_award;
    }

    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    /**
     * Returns the shared LiveUser object, not a copy.
     */
    public LiveUser getUser_info() {
        return user_info;
    }

    public void setUser_info(LiveUser user_info) {
        this.user_info = user_info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSwitch_status() {
        return switch_status;
    }

    public void setSwitch_status(int switch_status) {
        this.switch_status = switch_status;
    }

    /**
     * Both key accessors just store and return text; this class does no computation with the keys.
     */
    public String getXmpp_c_key() {
        return xmpp_c_key;
    }

    public void setXmpp_c_key(String xmpp_c_key) {
        this.xmpp_c_key = xmpp_c_key;
    }

    public String getXmpp_s_key() {
        return xmpp_s_key;
    }

    public void setXmpp_s_key(String xmpp_s_key) {
        this.xmpp_s_key = xmpp_s_key;
    }

    /**
     * Returns the stored LiveTask reference, so edits made through it change this LiveInfo's task.
     */
    public LiveTask getLive_task() {
        return live_task;
    }

    public void setLive_task(LiveTask live_task) {
        this.live_task = live_task;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_status() {
        return room_status;
    }

    public void setRoom_status(String room_status) {
        this.room_status = room_status;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getUser_max() {
        return user_max;
    }

    public void setUser_max(String user_max) {
        this.user_max = user_max;
    }

    public String getRoom_token() {
        return room_token;
    }

    public void setRoom_token(String room_token) {
        this.room_token = room_token;
    }


}
