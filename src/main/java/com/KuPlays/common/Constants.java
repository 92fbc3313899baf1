package com.KuPlays.common;

/**
 * Server hosts, read from the system properties ksl.api_host, ksl.wap_host, ksl.share_host, ksl.qiniu_host,
 * ksl.push_dispatch_host (the live CDN's node dispatch) and ksl.ip_query_host (tells the caller its address).
 */
public class Constants {
    public static final String API_HOST = System.getProperty("ksl.api_host", "http://127.0.0.1:8360");
    public static final String WAP_HOST = System.getProperty("ksl.wap_host", API_HOST);
    public static final String SHARE_HOST = System.getProperty("ksl.share_host", API_HOST + "/share");
    public static final String QINIU_HOST = System.getProperty("ksl.qiniu_host", API_HOST);
    public static final String PUSH_DISPATCH_HOST = System.getProperty("ksl.push_dispatch_host", API_HOST);
    public static final String IP_QUERY_HOST = System.getProperty("ksl.ip_query_host", API_HOST);
}
