/*
 * Holds one message record that pairs an acting user's entry (the act_ fields) with the entry it
 * refers to (the original_ fields), plus a message id, type and status. It is a plain mutable
 * bean: every setter stores its argument unchanged and nearly every getter returns the field
 * unchanged. The two content getters are the exception: they pass the stored text through
 * Util.urlDecode on every read. A value copied from a content getter back into a content setter is
 * therefore decoded a second time on the next read.
 */
package com.ixsatro.common.model;

import com.ixsatro.common.utils.Util;

public class Info {

    /**
     * Identifiers for the message itself; msg_id and msg_type have accessors but are not printed
     * by toString.
     */
    private int msg_id;
    private int msg_type;
    private int id;
    private String act_msg;
    private String act_nick;
    private int act_uid;
    private String act_image_url;
    private int act_sex;
    private String act_content;
    /**
     * Held as a long, unlike the int ids around it; no unit conversion or formatting is applied
     * anywhere in this class.
     */
    private long act_add_time;
    private int act_type;
    private int act_id;
    private int original_type;
    private int original_id;
    /**
     * act_anchor_id and original_nick are kept and exposed through accessors but, like msg_id and
     * msg_type, are left out of toString.
     */
    private int act_anchor_id;
    private String original_nick;
    private String original_content;
    private long original_add_time;
    private String original_image_url;
    private int status;

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAct_msg() {
        return act_msg;
    }

    public void setAct_msg(String act_msg) {
        this.act_msg = act_msg;
    }

    public String getAct_nick() {
        return act_nick;
    }

    public void setAct_nick(String act_nick) {
        this.act_nick = act_nick;
    }

    public int getAct_uid() {
        return act_uid;
    }

    public void setAct_uid(int act_uid) {
        this.act_uid = act_uid;
    }

    public String getAct_image_url() {
        return act_image_url;
    }

    public void setAct_image_url(String act_image_url) {
        this.act_image_url = act_image_url;
    }

    public int getAct_sex() {
        return act_sex;
    }

    public void setAct_sex(int act_sex) {
        this.act_sex = act_sex;
    }

    public String getAct_content() {
        // Decoding runs on each call and never writes back to the field, so repeated calls redo
        // the work and the stored text stays exactly as it was set.
        return Util.urlDecode(act_content);//解码业务
    }

    public void setAct_content(String act_content) {
        this.act_content = act_content;
    }

    public long getAct_add_time() {
        return act_add_time;
    }

    public void setAct_add_time(long act_add_time) {
        this.act_add_time = act_add_time;
    }

    public int getAct_type() {
        return act_type;
    }

    public void setAct_type(int act_type) {
        this.act_type = act_type;
    }

    public int getAct_id() {
        return act_id;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public int getOriginal_type() {
        return original_type;
    }

    public void setOriginal_type(int original_type) {
        this.original_type = original_type;
    }

    public int getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(int original_id) {
        this.original_id = original_id;
    }

    public int getAct_anchor_id() {
        return act_anchor_id;
    }

    public void setAct_anchor_id(int act_anchor_id) {
        this.act_anchor_id = act_anchor_id;
    }

    public String getOriginal_nick() {
        return original_nick;
    }

    public void setOriginal_nick(String original_nick) {
        this.original_nick = original_nick;
    }

    public String getOriginal_content() {
        // Same read-time decoding as getAct_content, applied to the referenced entry's text.
        return Util.urlDecode(original_content);//解码业务
    }

    public void setOriginal_content(String original_content) {
        this.original_content = original_content;
    }

    public long getOriginal_add_time() {
        return original_add_time;
    }

    public void setOriginal_add_time(long original_add_time) {
        this.original_add_time = original_add_time;
    }

    public String getOriginal_image_url() {
        return original_image_url;
    }

    public void setOriginal_image_url(String original_image_url) {
        this.original_image_url = original_image_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints the stored fields directly, so both content values appear as held, without the
        // decoding the getters apply.
        return "Info [id=" + id + ", act_msg=" + act_msg + ", act_nick="
                + act_nick + ", act_uid=" + act_uid + ", act_image_url="
                + act_image_url + ", act_sex=" + act_sex + ", act_content="
                + act_content + ", act_add_time=" + act_add_time
                + ", act_type=" + act_type + ", act_id=" + act_id
                + ", original_type=" + original_type + ", original_id="
                + original_id + ", original_content=" + original_content
                + ", original_add_time=" + original_add_time
                + ", original_image_url=" + original_image_url + ", status="
                + status + "]";
    }

}
