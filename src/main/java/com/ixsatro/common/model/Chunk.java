/*
 * Carries one Qiniu upload token string and is read-only.
 */
package com.ixsatro.common.model;

public class Chunk {
    private String qiniu_token;

    public String getQiniu_token() { return qiniu_token; }
}
