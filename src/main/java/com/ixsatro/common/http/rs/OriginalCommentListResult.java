/*
 * Result whose payload is a list of OriginalComment entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.OriginalComment;

import java.util.List;

public class OriginalCommentListResult extends Result<List<OriginalComment>> {
}
