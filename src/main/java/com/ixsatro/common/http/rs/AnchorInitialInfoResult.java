/*
 * Result carrying an AnchorInitialInfo; getAnchorInitialInfo returns it only on success, otherwise
 * null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AnchorInitialInfo;

public class AnchorInitialInfoResult extends Result<AnchorInitialInfo> {
    public AnchorInitialInfo getAnchorInitialInfo() {
        return isSuccess() ? getResult_data() : null;
    }
}
