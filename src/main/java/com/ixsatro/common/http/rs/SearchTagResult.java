/*
 * Result whose payload is a ResultList page of Tag entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Tag;

public class SearchTagResult extends Result<ResultList<Tag>> {
}
