/*
 * Read-only holder for one push token string; it has no setter.
 */
package com.ixsatro.common.model;

public class PushToken {
    private String push_token;

    public String getPush_token() { return push_token; }
}
