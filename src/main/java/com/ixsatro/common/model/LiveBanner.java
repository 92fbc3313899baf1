/*
 * Describes one banner entry that holds anchor-related fields (video, ids, type, images, name),
 * advertisement fields (the ad_ ones) and an int banner_type, with both ids kept as Strings.
 * getLiveInfo bridges to LiveInfo: it builds a fresh LiveInfo from the anchor-related fields and
 * parses the two ids to ints along the way.
 */
package com.ixsatro.common.model;

public class LiveBanner {
    private String video_url;
    /**
     * Kept as text here, although LiveInfo stores anchor_house_id and anchor_id as ints;
     * getLiveInfo does the conversion.
     */
    private String anchor_house_id;//搜索条件的ID
    private String type;//搜索条件的类型
    private String anchor_id;//主播ID
    private String image_url;//主播头像
    private String banner_image;
    private String rtmp_video_url;
    private String name;
    private String ad_image_url;
    private String ad_name;
    private String ad_url;
    private int banner_type;


    public String getAd_image_url() {
        return ad_image_url;
    }

    public void setAd_image_url(String ad_image_url) {
        this.ad_image_url = ad_image_url;
    }

    public int getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(int banner_type) {
        this.banner_type = banner_type;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getAnchor_house_id() {
        return anchor_house_id;
    }

    public void setAnchor_house_id(String anchor_house_id) {
        this.anchor_house_id = anchor_house_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public String getRtmp_video_url() {
        return rtmp_video_url;
    }

    public void setRtmp_video_url(String rtmp_video_url) {
        this.rtmp_video_url = rtmp_video_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies only video_url, the two ids, type, image_url and name. banner_image, rtmp_video_url,
     * the ad_ fields and banner_type are not carried over, and each call returns a new object.
     */
    public LiveInfo getLiveInfo() {
        LiveInfo liveInfo = new LiveInfo();
        liveInfo.setVideo_url(this.video_url);
        // Integer.valueOf parses the String, so a null, blank or non-numeric id throws
        // NumberFormatException here. For example, "1024" becomes 1024, but " 1024" with a leading
        // space fails, so both ids must be plain decimal integers before calling.
        liveInfo.setAnchor_house_id(Integer.valueOf(anchor_house_id));
        liveInfo.setType(type);
        liveInfo.setAnchor_id(Integer.valueOf(anchor_id));
        liveInfo.setImage_url(this.image_url);
        liveInfo.setName(this.name);
        return liveInfo;
    }

    /**
     * Leaves out the ad_ fields and banner_type.
     */
    @Override
    public String toString() {
        return "LiveBanner{" +
                "video_url='" + video_url + '\'' +
                ", anchor_house_id='" + anchor_house_id + '\'' +
                ", type='" + type + '\'' +
                ", anchor_id='" + anchor_id + '\'' +
                ", image_url='" + image_url + '\'' +
                ", banner_image='" + banner_image + '\'' +
                ", rtmp_video_url='" + rtmp_video_url + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
