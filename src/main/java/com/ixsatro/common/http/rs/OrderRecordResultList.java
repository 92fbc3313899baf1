/*
 * Result whose payload is a ResultList page of OrderRecord entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.OrderRecord;

public class OrderRecordResultList extends Result<ResultList<OrderRecord>> {
}
