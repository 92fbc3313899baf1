/*
 * Read-only pair of strings, a hash and a persistent id, with getters only.
 */
package com.ixsatro.common.model;

public class QnResult {
    private String hash;
    private String persistentId;

    public String getHash() { return hash; }
    public String getPersistentId() { return persistentId; }
}
