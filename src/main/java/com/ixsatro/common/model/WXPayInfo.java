/*
 * Read-only set of six string payment parameters: app id, partner id, prepay id, signature, nonce
 * string and timestamp. The timestamp is kept as text rather than a number.
 */
package com.ixsatro.common.model;

public class WXPayInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String sign;
    private String noncestr;
    private String timestamp;

    public String getAppid() { return appid; }
    public String getPartnerid() { return partnerid; }
    public String getPrepayid() { return prepayid; }
    public String getSign() { return sign; }
    public String getNoncestr() { return noncestr; }
    public String getTimestamp() { return timestamp; }
}
