/*
 * Response carrying one RoomToken payload, using only the base Result accessors.
 */
package com.ixsatro.common.http.rs;

import com.ixsania.model.RoomToken;

public class RoomTokenResult extends Result<RoomToken> {

}
