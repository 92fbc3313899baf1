/*
 * Response carrying one ThreeCity payload, using only the base Result accessors.
 */
package com.ixsatro.common.http.rs;

import com.ixsania.model.ThreeCity;

public class ThreeCityResult extends Result<ThreeCity>{

}
