/*
 * Response carrying one CourseInfo payload, using only the base Result accessors.
 */
package com.ixsatro.common.http.rs;

import com.ixsania.model.CourseInfo;

public class CourseInfoResult extends Result<CourseInfo> {

}
