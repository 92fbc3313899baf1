/*
 * Result whose payload is a single CatGame.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.CatGame;

public class CatLiveResult extends Result<CatGame> {
}
