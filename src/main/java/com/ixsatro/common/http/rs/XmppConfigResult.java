/*
 * Result whose payload is a single XMPPConfigureInfo.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.XMPPConfigureInfo;

public class XmppConfigResult extends Result<XMPPConfigureInfo> {
}
