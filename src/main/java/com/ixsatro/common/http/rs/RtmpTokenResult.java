/*
 * Result whose payload is a single RtmpToken.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.RtmpToken;

public class RtmpTokenResult extends Result<RtmpToken> {
}
