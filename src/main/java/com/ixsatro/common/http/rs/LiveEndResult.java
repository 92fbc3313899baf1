/*
 * Result whose payload is a single LiveEndIncome.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveEndIncome;

public class LiveEndResult extends Result<LiveEndIncome> {
}
