/*
 * Result whose payload is a list of plain Object values.
 */
package com.ixsatro.common.http.rs;

import java.util.List;

public class RootToolsResult extends Result<List<Object>> {
}
