/*
 * Result whose payload is a list of RechargeType entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.RechargeType;

import java.util.List;

public class RechargeTypeResultList extends Result<List<RechargeType>> {
}
