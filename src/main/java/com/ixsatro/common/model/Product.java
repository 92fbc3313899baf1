/*
 * Sugar-persisted gift product: name, image, a currency type, two price strings, a quantity, a
 * gift interval time and a start play number. Everything is read-only except order_index, which
 * can be set so that a saved list keeps a chosen order.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

public class Product extends SugarRecord {
    private String name;
    private String image;
    private int currency_type;
    /**
     * The two prices are kept as strings and never parsed here; the currency type sits beside
     * them, but no code here picks between them.
     */
    private String need_xd;
    private String need_yb;
    private int quantity;
    private int gift_interval_time;
    private int start_play_gift_num;
    private int order_index;

    public String getName() { return name; }
    public String getImage() { return image; }
    public int getCurrency_type() { return currency_type; }
    public String getNeed_xd() { return need_xd; }
    public String getNeed_yb() { return need_yb; }
    public int getQuantity() { return quantity; }
    public int getGift_interval_time() { return gift_interval_time; }
    public int getStart_play_gift_num() { return start_play_gift_num; }
    public void setOrder_index(int order_index) { this.order_index = order_index; }
}
