/*
 * Read-only holder for one push token string, with the same shape as PushToken.
 */
package com.ixsatro.common.model;

public class RtmpToken {
    private String push_token;

    public String getPush_token() { return push_token; }
}
