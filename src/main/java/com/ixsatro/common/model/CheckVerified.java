/*
 * Form for anchor identity verification: full name, QQ, mobile, ID card number and three photo
 * references, plus a verified_anchor status and a message. The setters cover only the submitted
 * fields, so an instance can be filled locally before it is sent. verified_anchor and msg have
 * getters alone and are set only by reflective mapping. Serializable lets the form travel between
 * components.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class CheckVerified implements Serializable {
    private String full_name;
    private String QQ;
    private String mobile;
    private String id_card;
    private String card_photo1;
    private String card_photo2;
    private String card_photo3;
    /**
     * Read-only here: no setter, so only mapped data supplies it.
     */
    private String verified_anchor;
    private String msg;

    public String getFull_name() { return full_name; }
    public String getQQ() { return QQ; }
    public String getMobile() { return mobile; }
    public String getId_card() { return id_card; }
    public String getCard_photo1() { return card_photo1; }
    public String getCard_photo2() { return card_photo2; }
    public String getCard_photo3() { return card_photo3; }
    public String getVerified_anchor() { return verified_anchor; }
    public String getMsg() { return msg; }
    public void setFull_name(String full_name) { this.full_name = full_name; }
    public void setQQ(String QQ) { this.QQ = QQ; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setId_card(String id_card) { this.id_card = id_card; }
    public void setCard_photo1(String card_photo1) { this.card_photo1 = card_photo1; }
    public void setCard_photo2(String card_photo2) { this.card_photo2 = card_photo2; }
    public void setCard_photo3(String card_photo3) { this.card_photo3 = card_photo3; }
}
