/*
 * Result whose payload is a single PushToken.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.PushToken;

public class PushTokenResult extends Result<PushToken> {
}
