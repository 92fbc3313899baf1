/*
 * Result whose payload is a single VersionInfo.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.VersionInfo;

public class VersionResult extends Result<VersionInfo> {
}
