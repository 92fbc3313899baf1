/*
 * Result whose payload is a single ReprintDetail.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.ReprintDetail;

public class ReprintResult extends Result<ReprintDetail> {
}
