/*
 * Plain data holder for an anchor's profile fields. Some fields have both a getter and a setter,
 * others only a getter. uid has only a setter, so a uid written here can't be read back through
 * this class.
 */
package com.ixsatro.common.model;

public class AnchorDefaultInfo {
    private int uid;
    private String nick;
    private int sex;
    private String birthday;
    private String grade;
    private String signature;
    private String hobby;
    /**
     * The two tags are plain ints here, whereas AnchorInfo holds them as AnchorTag objects.
     */
    private int tag_one;
    private int tag_two;
    private String head_image_url;
    private int nick_edit_count;
    /**
     * income_yb is kept as a String; this class does no numeric parsing.
     */
    private String income_yb;

    public void setUid(int uid) { this.uid = uid; }
    public String getNick() { return nick; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getBirthday() { return birthday; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getHobby() { return hobby; }
    public int getTag_one() { return tag_one; }
    public void setTag_one(int tag_one) { this.tag_one = tag_one; }
    public int getTag_two() { return tag_two; }
    public void setTag_two(int tag_two) { this.tag_two = tag_two; }
    public String getHead_image_url() { return head_image_url; }
    public int getNick_edit_count() { return nick_edit_count; }
    public String getIncome_yb() { return income_yb; }
}
