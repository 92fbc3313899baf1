/*
 * Result whose payload is a single PayOrder.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.PayOrder;

public class OrderResult extends Result<PayOrder> {
}
