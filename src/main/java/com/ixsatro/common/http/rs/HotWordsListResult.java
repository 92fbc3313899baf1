/*
 * Result whose payload is a list of HotWords entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.HotWords;

import java.util.List;

public class HotWordsListResult extends Result<List<HotWords>> {
}
