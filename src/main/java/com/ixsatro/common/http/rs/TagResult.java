/*
 * Result whose payload is a single Tag.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Tag;

public class TagResult extends Result<Tag> {
}
