/*
 * Response carrying one BuyCourseInfo payload, using only the base Result accessors.
 */
package com.ixsatro.common.http.rs;

import com.ixsania.model.BuyCourseInfo;

public class BuyCourseInfoResult extends Result<BuyCourseInfo> {

}
