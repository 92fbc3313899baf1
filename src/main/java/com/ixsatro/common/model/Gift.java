/*
 * Serializable gift description: ids, name, description, quantity, type, image, and the receiver's
 * uid and nick. HouseInfo carries a list of these. Every field except id and name has a setter, so
 * a gift can be built or adjusted before it is passed on.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class Gift implements Serializable {
    /**
     * Two ids: an int id with no setter and a string gift_id that can be set.
     */
    private int id;
    private String gift_id;
    private String name;
    private String desc;
    private int quantity;
    private String type;
    private String image;
    private String toUid;
    private String toNick;

    public int getId() { return id; }
    public String getGift_id() { return gift_id; }
    public void setGift_id(String gift_id) { this.gift_id = gift_id; }
    public String getName() { return name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getToUid() { return toUid; }
    public void setToUid(String toUid) { this.toUid = toUid; }
    public String getToNick() { return toNick; }
    public void setToNick(String toNick) { this.toNick = toNick; }
}
