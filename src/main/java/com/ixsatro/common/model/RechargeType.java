/*
 * Read-only recharge option: an id, a name and its list of PayPriceOption prices, which stays null
 * unless filled from outside.
 */
package com.ixsatro.common.model;

import java.util.List;

public class RechargeType {
    private String id;
    private String name;
    private List<PayPriceOption> price;

    public String getId() { return id; }
    public String getName() { return name; }
    public List<PayPriceOption> getPrice() { return price; }
}
