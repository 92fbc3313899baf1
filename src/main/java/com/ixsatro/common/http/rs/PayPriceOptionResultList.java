/*
 * Result whose payload is a list of PayPriceOption entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.PayPriceOption;

import java.util.List;

public class PayPriceOptionResultList extends Result<List<PayPriceOption>> {
}
