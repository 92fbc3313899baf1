/*
 * Order to pay: the number and amount are read-only, while the description can be set before use.
 */
package com.ixsatro.common.model;

public class PayOrder {
    private String order_no;
    private String order_amount;
    private String order_desc;

    public String getOrder_no() { return order_no; }
    public String getOrder_amount() { return order_amount; }
    public void setOrder_desc(String order_desc) { this.order_desc = order_desc; }
}
