/*
 * Result whose payload is a list of Tag entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Tag;

import java.util.List;

public class AddTagResult extends Result<List<Tag>> {
}
