/*
 * Result whose payload is a single WelcomeInfo.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.WelcomeInfo;

public class WelcomeInfoResult extends Result<WelcomeInfo> {
}
