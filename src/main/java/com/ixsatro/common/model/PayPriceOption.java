/*
 * Read-only price option: id, price and product description, all kept as strings.
 */
package com.ixsatro.common.model;

public class PayPriceOption {
    private String id;
    private String price;
    private String product_desc;

    public String getId() { return id; }
    public String getPrice() { return price; }
    public String getProduct_desc() { return product_desc; }
}
