/*
 * Wraps the private SharedPreferences file yxgl_settings with typed getters and setters. They
 * cover the user session, Qiniu upload credentials, version counters, post draft fields, first-use
 * flags and a love account draft. Every setter goes through put and every removal through del.
 * Both finish with apply, which writes to disk asynchronously while later reads in the same
 * process already see the change.
 */
package com.seldaro.yxgl.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

/**
 * 社区的本地设置（SharedPreferences）：社区用户、会话、七牛、草稿和各种首次使用标记。
 */
public class Settings {
    private final SharedPreferences mSp;

    public Settings(Context context, Handler handler) {
        mSp = context.getSharedPreferences("yxgl_settings", Context.MODE_PRIVATE);
    }

    /**
     * Integer and Boolean values are stored with their own types, and anything else is cast to
     * String, so any other type throws ClassCastException. A null value becomes putString(key,
     * null), which SharedPreferences treats as removing the key.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor e = mSp.edit();
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, (String) value);
        e.apply();
    }

    private void del(String key) {
        mSp.edit().remove(key).apply();
    }

    /**
     * A getter and its setter must use the same key string and the same stored type, because
     * reading a key with another type's getter throws ClassCastException. Missing keys read as 0
     * for ints and an empty string for strings.
     */
    public int getUserId() { return mSp.getInt("user_id", 0); }
    public void setUserId(int uid) { put("user_id", uid); }
    public void setUserSeesionId(String sid) { put("session_id", sid); }
    public void setUserSessionDeadLine(int deadline) { put("session_deadline", deadline); }

    public void setQiniuAccessKey(String key) { put("qiniu_access_key", key); }
    public void setQiniuSecretKey(String key) { put("qiniu_secret_key", key); }
    public void setQiniuUploadToken(String token) { put("qiniu_upload_token", token); }

    public void setADVersion(int version) { put("ad_version", version); }
    public String getPluginIndex(String tag) { return mSp.getString("plugin_index_" + tag, ""); }
    public int getDiscoveryVersionCode() { return mSp.getInt("discovery_version", 0); }
    public void setDiscoveryVerisonCode(int code) { put("discovery_version", code); }
    public int getFollowedCount() { return mSp.getInt("followed_count", 0); }
    public void setFollowedCount(int count) { put("followed_count", count); }

    public String getBbsAddContent() { return mSp.getString("bbs_add_content", ""); }
    public String getBbsAddPic1() { return mSp.getString("bbs_add_pic1", ""); }
    public String getBbsAddPic2() { return mSp.getString("bbs_add_pic2", ""); }
    public String getBbsAddPic3() { return mSp.getString("bbs_add_pic3", ""); }
    public int getBbsAddSelectedGameId() { return mSp.getInt("bbs_add_game_id", 0); }
    /**
     * Each of these removes its key outright, so the matching getter falls back to its default.
     */
    public void delBbsAddContent(String value) { del("bbs_add_content"); }
    public void delBbsAddPic1(String value) { del("bbs_add_pic1"); }
    public void delBbsAddPic2(String value) { del("bbs_add_pic2"); }
    public void delBbsAddPic3(String value) { del("bbs_add_pic3"); }
    public void delBbsAddSelectedGameId(int value) { del("bbs_add_game_id"); }

    /**
     * First-use flags read as true until a setter stores false.
     */
    public boolean isFristUsePublishGonglue() { return mSp.getBoolean("first_publish_gonglue", true); }
    public void setFristUsePublishGonglue(boolean first) { put("first_publish_gonglue", first); }
    public boolean isFristUseAskList() { return mSp.getBoolean("first_ask_list", true); }
    public void setFristUseAskList(boolean first) { put("first_ask_list", first); }
    public void setFristUseCommunityDetail(boolean first) { put("first_community_detail", first); }
    public boolean isFristUseStewardDiscription() { return mSp.getBoolean("first_steward_discription", true); }
    public void setFristUseStewardDiscription(boolean first) { put("first_steward_discription", first); }

    /** 恋爱帐号草稿：类型 0 无草稿，1 QQ，2 微信；性别 1 男，2 女 */
    public int getLoveDraftType() { return mSp.getInt("love_draft_type", 0); }
    public void setLoveDraftType(int type) { put("love_draft_type", type); }
    public int getLoveDraftSex() { return mSp.getInt("love_draft_sex", 0); }
    public void setLoveDraftSex(int sex) { put("love_draft_sex", sex); }
    public String getLoveDraftAccount() { return mSp.getString("love_draft_account", ""); }
    public void setLoveDraftAccount(String account) { put("love_draft_account", account); }
    public String getLoveDraftNickName() { return mSp.getString("love_draft_nick", ""); }
    public void setLoveDraftNickName(String nick) { put("love_draft_nick", nick); }
    public String getLoveDraftInfo() { return mSp.getString("love_draft_info", ""); }
    public void setLoveDraftInfo(String info) { put("love_draft_info", info); }
}
