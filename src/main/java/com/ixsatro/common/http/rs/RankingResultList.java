/*
 * Result whose payload is a list of Ranking entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Ranking;

import java.util.List;

public class RankingResultList extends Result<List<Ranking>> {
}
