/*
 * Result whose payload is a single HouseInfo.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.HouseInfo;

public class HouseInfoResult extends Result<HouseInfo> {
}
