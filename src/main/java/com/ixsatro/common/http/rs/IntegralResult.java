/*
 * Result whose payload holds an Integral inside an IntegralNodeResult.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Integral;

public class IntegralResult extends Result<IntegralNodeResult<Integral>> {
}
