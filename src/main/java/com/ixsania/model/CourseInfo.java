/*
 * Serializable bean for one course and its anchor. It holds media addresses, price, live and push
 * flags, descriptive texts, the anchor's profile, two categories, purchase state, follow states
 * and a share address. Every field is a String with a getter and a setter and no logic, so counts,
 * prices and flags are kept as text, and any parsing or default is up to the caller. Because every
 * field is a String, the whole object can be serialized.
 */
package com.ixsania.model;

import java.io.Serializable;

public class CourseInfo implements Serializable {
    /**
     * Kept apart from anchor_id; nothing in this class links the two values.
     */
    private String uid;
    private String video_url;
    private String image_url;
    /**
     * The price and its unit are stored as two separate strings, and callers join them for
     * display.
     */
    private String month_price;
    /**
     * is_live and is_push are flags held as text, so callers compare string values instead of
     * testing booleans.
     */
    private String is_live;
    private String is_push;
    private String month_price_unit;
    private String city;
    /**
     * A count stored as text and returned exactly as set, which means null if it was never filled.
     */
    private String f_count;

    private String description;   //发现广场-描述

    private String manifesto;  //宣言
    private String anchor_description;  //介绍主播
    private String course_description;  //介绍课程

    private String anchor_id;  //上课的主播ID
    private String anchor_house_id;  //主播课堂号

    private String nick;   //主播昵称
    private String sex;  //性别
    private String signature;    //个性签名
    private String head_image_url;  //头像
    private String summary;   //简介
    /**
     * This has no comment and is kept apart from nick, which the comment marks as the anchor's
     * nickname.
     */
    private String name;
    private String category_one; //二级分类一
    private String category_two; //二级分类二

    /**
     * The purchase fields below are strings too, so a count or a period has to be parsed before
     * any arithmetic.
     */
    private String is_buy_course; //是否购买课程
    private String course_use_count;  //课程购买人数
    private String course_use_day;   //课程有效购买时长
    private String course_over_time;  //课程到期介绍

    private String focus_user_state; //是否关注主播
    private String focus_game_state;  //是否关注游戏

    /**
     * Returned as stored, with no check that it is a well-formed address.
     */
    private String share_url;  //分享链接

    /**
     * Accessors do not follow the field order, so search by name when adding a field rather than
     * by position.
     */
    public String getF_count() {
        return f_count;
    }

    public void setF_count(String f_count) {
        this.f_count = f_count;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getAnchor_house_id() {
        return anchor_house_id;
    }

    public void setAnchor_house_id(String anchor_house_id) {
        this.anchor_house_id = anchor_house_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public String getIs_push() {
        return is_push;
    }

    public void setIs_push(String is_push) {
        this.is_push = is_push;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getMonth_price() {
        return month_price;
    }

    public void setMonth_price(String month_price) {
        this.month_price = month_price;
    }

    public String getMonth_price_unit() {
        return month_price_unit;
    }

    public void setMonth_price_unit(String month_price_unit) {
        this.month_price_unit = month_price_unit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManifesto() {
        return manifesto;
    }

    public void setManifesto(String manifesto) {
        this.manifesto = manifesto;
    }

    public String getCourse_description() {
        return course_description;
    }

    public void setCourse_description(String course_description) {
        this.course_description = course_description;
    }

    public String getAnchor_description() {
        return anchor_description;
    }

    public void setAnchor_description(String anchor_description) {
        this.anchor_description = anchor_description;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory_one() {
        return category_one;
    }

    public void setCategory_one(String category_one) {
        this.category_one = category_one;
    }

    public String getCategory_two() {
        return category_two;
    }

    public void setCategory_two(String category_two) {
        this.category_two = category_two;
    }

    public String getIs_buy_course() {
        return is_buy_course;
    }

    public void setIs_buy_course(String is_buy_course) {
        this.is_buy_course = is_buy_course;
    }

    public String getCourse_use_count() {
        return course_use_count;
    }

    public void setCourse_use_count(String course_use_count) {
        this.course_use_count = course_use_count;
    }

    public String getCourse_use_day() {
        return course_use_day;
    }

    public void setCourse_use_day(String course_use_day) {
        this.course_use_day = course_use_day;
    }

    /**
     * The getters hold no logic, so an unset field comes back as null and not as an empty string.
     */
    public String getCourse_over_time() {
        return course_over_time;
    }

    public void setCourse_over_time(String course_over_time) {
        this.course_over_time = course_over_time;
    }

    public String getFocus_user_state() {
        return focus_user_state;
    }

    public void setFocus_user_state(String focus_user_state) {
        this.focus_user_state = focus_user_state;
    }

    public String getFocus_game_state() {
        return focus_game_state;
    }

    public void setFocus_game_state(String focus_game_state) {
        this.focus_game_state = focus_game_state;
    }


}
