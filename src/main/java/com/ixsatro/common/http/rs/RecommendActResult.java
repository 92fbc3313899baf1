/*
 * Result whose payload is a single RecommendAct.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.RecommendAct;

public class RecommendActResult extends Result<RecommendAct> {
}
