/*
 * Result carrying a LiveTaskFinish; getLiveTaskFinish returns null whenever isSuccess is false.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveTaskFinish;

public class LiveTaskFinishResult extends Result<LiveTaskFinish> {
    public LiveTaskFinish getLiveTaskFinish() {
        return isSuccess() ? getResult_data() : null;
    }
}
