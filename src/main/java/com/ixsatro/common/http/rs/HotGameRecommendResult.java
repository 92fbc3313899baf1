/*
 * Result whose payload is a list of Game entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Game;

import java.util.List;

public class HotGameRecommendResult extends Result<List<Game>> {
}
