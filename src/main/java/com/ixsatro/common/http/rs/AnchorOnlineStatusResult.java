/*
 * Result whose payload is a single AnchorOnlineStatus.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AnchorOnlineStatus;

public class AnchorOnlineStatusResult extends Result<AnchorOnlineStatus> {
}
