/*
 * Sugar ORM record holding an image URL and a link URL, persistable through the inherited
 * SugarRecord save and find methods.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

public class RecommendAct extends SugarRecord {
    private String image_url;
    private String url;

    public String getImage_url() { return image_url; }
    public String getUrl() { return url; }
}
