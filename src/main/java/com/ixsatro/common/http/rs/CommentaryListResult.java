/*
 * Result whose payload is a list of Commentray entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Commentray;

import java.util.List;

public class CommentaryListResult extends Result<List<Commentray>> {
}
