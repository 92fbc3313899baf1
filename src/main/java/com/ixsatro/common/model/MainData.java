/*
 * Sugar-persisted flag that records whether data of a given int type has been loaded.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

public class MainData extends SugarRecord {
    private int type;
    private boolean loaded;

    public MainData(int type, boolean loaded) {
        this.type = type;
        this.loaded = loaded;
    }
}
