/*
 * Plain data holder for an anchor's house settings, read and changed field by field. The ids,
 * type, name, description, both price strings, orientation, province, city and area have setters.
 * image_url, share_url, cat_name and the three display-name fields have only getters.
 */
package com.ixsatro.common.model;

public class AnchorHouse {
    private int anchor_id;
    private int cid;
    private int type;
    private int vid;
    private String name;
    private String description;
    private String image_url;
    private String share_url;
    private String cat_name;
    /**
     * Both prices are held as strings; nothing here parses or checks them as numbers.
     */
    private String general_mode_each_day_price;
    private String general_mode_each_month_price;
    private int orientation;
    /**
     * province, city and area each pair with a name field that has no setter. Calling setProvince
     * therefore leaves provinceName unchanged until the whole object is refilled.
     */
    private String province;
    private String city;
    private String area;
    private String provinceName;
    private String cityName;
    private String areaName;

    public int getAnchor_id() { return anchor_id; }
    public void setAnchor_id(int anchor_id) { this.anchor_id = anchor_id; }
    public int getCid() { return cid; }
    public void setCid(int cid) { this.cid = cid; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getVid() { return vid; }
    public void setVid(int vid) { this.vid = vid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage_url() { return image_url; }
    public String getShare_url() { return share_url; }
    public String getCat_name() { return cat_name; }
    public String getGeneral_mode_each_day_price() { return general_mode_each_day_price; }
    public void setGeneral_mode_each_day_price(String general_mode_each_day_price) { this.general_mode_each_day_price = general_mode_each_day_price; }
    public String getGeneral_mode_each_month_price() { return general_mode_each_month_price; }
    public void setGeneral_mode_each_month_price(String general_mode_each_month_price) { this.general_mode_each_month_price = general_mode_each_month_price; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getProvinceName() { return provinceName; }
    public String getCityName() { return cityName; }
    public String getAreaName() { return areaName; }
}
