/*
 * Result whose payload is a ResultList page of Product entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Product;

public class ProductResultList extends Result<ResultList<Product>> {
}
