/*
 * Holds two strings, run_img and url, exposed only through getters.
 */
package com.ixsatro.common.model;

public class WelcomeInfo {
    private String run_img;
    private String url;

    public String getRun_img() { return run_img; }
    public String getUrl() { return url; }
}
