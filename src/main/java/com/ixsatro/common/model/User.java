/*
 * Sugar ORM record for the logged-in user's account and profile. It holds login credentials,
 * display data, balances kept as strings, experience and follow counters, and nested Integral and
 * AnchorTag values. Most fields have only getters; setters exist for the credentials, basic
 * profile, balances, Integral and follow state. update() is the only method with behaviour: it
 * moves this row's id and credentials onto a freshly received User and saves that object. The
 * stored row then takes the new profile but keeps the old login.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

public class User extends SugarRecord {
    /**
     * uid is the server-side user number and is separate from the Sugar row id that getId and
     * setId manage.
     */
    private int uid;
    private String username;
    private String userpwd;
    private String mobile;
    private String openid;
    private String type;
    /**
     * The token has no setter, so outside code sets it on a new object, and update passes it on
     * from this object to the argument.
     */
    private String token;
    private String nick;
    private int sex;
    private String head_image_url;
    private String signature;
    private String birthday;
    private String nature;
    private String province;
    private String city;
    private String area;
    private int anchor;
    private int anchor_id;
    private int wb_user_id;
    /**
     * yb and xd are numeric amounts kept as strings; their setters let local code overwrite them
     * without reloading the whole user.
     */
    private String yb;
    private String xd;
    private String user_level;
    private String name_color;
    private String style;
    private int experience;
    private int max_experience;
    private Integral integral;
    private int task_reward;
    private int v_count;
    private int f_count;
    private int focus_user_count;
    private int focus_user_state;
    private int new_focus;
    private String need_update_info;
    private int is_new_user;
    private AnchorTag tag_one;
    private AnchorTag tag_two;
    private String share_url;

    public int getUid() { return uid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getUserpwd() { return userpwd; }
    public void setUserpwd(String userpwd) { this.userpwd = userpwd; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getToken() { return token; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getHead_image_url() { return head_image_url; }
    public void setHead_image_url(String head_image_url) { this.head_image_url = head_image_url; }
    public String getSignature() { return signature; }
    public String getBirthday() { return birthday; }
    public String getNature() { return nature; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getArea() { return area; }
    public int getAnchor() { return anchor; }
    public int getAnchor_id() { return anchor_id; }
    public int getWb_user_id() { return wb_user_id; }
    public String getYb() { return yb; }
    public void setYb(String yb) { this.yb = yb; }
    public String getXd() { return xd; }
    public void setXd(String xd) { this.xd = xd; }
    public String getUser_level() { return user_level; }
    public String getName_color() { return name_color; }
    public String getStyle() { return style; }
    public int getExperience() { return experience; }
    public int getMax_experience() { return max_experience; }
    public Integral getIntegral() { return integral; }
    public void setIntegral(Integral integral) { this.integral = integral; }
    public int getTask_reward() { return task_reward; }
    public int getV_count() { return v_count; }
    public int getF_count() { return f_count; }
    public int getFocus_user_count() { return focus_user_count; }
    public int getFocus_user_state() { return focus_user_state; }
    public void setFocus_user_state(int focus_user_state) { this.focus_user_state = focus_user_state; }
    public int getNew_focus() { return new_focus; }
    public String getNeed_update_info() { return need_update_info; }
    public int getIs_new_user() { return is_new_user; }
    public AnchorTag getTag_one() { return tag_one; }
    public AnchorTag getTag_two() { return tag_two; }
    public String getShare_url() { return share_url; }

    /** 用服务器返回的资料替换本地登录用户，保留本地的登录凭据 */
    public void update(User user) {
        // Giving the argument this row's id makes save update the existing row instead of
        // inserting a second user row.
        user.setId(getId());
        // The four credential fields (password, openid, type, token) are taken from this object
        // and overwrite whatever the argument carried. A server response without them therefore
        // cannot blank the stored login.
        user.userpwd = userpwd;
        user.openid = openid;
        user.type = type;
        user.token = token;
        // Only the argument is saved. This instance keeps its old profile fields, so callers
        // should go on with the argument. A null argument throws NullPointerException at the first
        // statement, before anything is written.
        user.save();
    }
}
