/*
 * Result whose payload is a single WXPayInfo.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.WXPayInfo;

public class WxPayInfoResult extends Result<WXPayInfo> {
}
