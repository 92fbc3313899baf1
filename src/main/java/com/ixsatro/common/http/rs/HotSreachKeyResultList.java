/*
 * Result whose payload is a ResultList page of HotSreachKey entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.HotSreachKey;

public class HotSreachKeyResultList extends Result<ResultList<HotSreachKey>> {
}
