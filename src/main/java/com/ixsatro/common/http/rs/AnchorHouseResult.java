/*
 * Result carrying an AnchorHouse; getAnchorHouse returns null when isSuccess is false.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AnchorHouse;

public class AnchorHouseResult extends Result<AnchorHouse> {
    public AnchorHouse getAnchorHouse() {
        return isSuccess() ? getResult_data() : null;
    }
}
