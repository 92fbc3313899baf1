/*
 * Holds an album id and an image URL. Only the URL has a setter; the id has none.
 */
package com.ixsatro.common.model;

public class Album {
    private int album_id;
    private String image_url;

    public int getAlbum_id() { return album_id; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
}
