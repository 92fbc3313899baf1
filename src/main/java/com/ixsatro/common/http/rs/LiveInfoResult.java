/*
 * Result carrying a LiveInfo; getLiveInfo returns null unless isSuccess holds.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveInfo;

public class LiveInfoResult extends Result<LiveInfo> {
    public LiveInfo getLiveInfo() {
        return isSuccess() ? getResult_data() : null;
    }
}
