/*
 * Result whose payload is a list of GuardianStar entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.GuardianStar;

import java.util.List;

public class GuardianStarResult extends Result<List<GuardianStar>> {
}
