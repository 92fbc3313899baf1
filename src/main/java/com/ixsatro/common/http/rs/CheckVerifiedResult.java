/*
 * Result whose payload is a single CheckVerified.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.CheckVerified;

public class CheckVerifiedResult extends Result<CheckVerified> {
}
