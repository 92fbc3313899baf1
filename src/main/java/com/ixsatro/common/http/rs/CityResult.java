/*
 * Response wrapping one LocationLetter payload, using only the base Result accessors.
 */
package com.ixsatro.common.http.rs;

import com.ixsania.model.LocationLetter;

public class CityResult extends Result<LocationLetter>{

}
