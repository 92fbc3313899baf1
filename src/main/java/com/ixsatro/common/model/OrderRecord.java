/*
 * Read-only entry for a payment order: id, status, yb received, order number, amount, extra yb,
 * payment type and payment time. Amounts and yb counts arrive as strings and stay unparsed here.
 */
package com.ixsatro.common.model;

public class OrderRecord {
    private int order_id;
    private int status;
    private String get_yb_number;
    private String order_no;
    private String order_amount;
    private String additional_yb;
    private String payment_type;
    private long payment_time;

    public int getOrder_id() { return order_id; }
    public int getStatus() { return status; }
    public String getGet_yb_number() { return get_yb_number; }
    public String getOrder_no() { return order_no; }
    public String getOrder_amount() { return order_amount; }
    public String getAdditional_yb() { return additional_yb; }
    public String getPayment_type() { return payment_type; }
    public long getPayment_time() { return payment_time; }
}
