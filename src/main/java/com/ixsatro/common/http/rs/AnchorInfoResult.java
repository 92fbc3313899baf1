/*
 * Result whose payload is a single AnchorInfo.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AnchorInfo;

public class AnchorInfoResult extends Result<AnchorInfo> {
}
