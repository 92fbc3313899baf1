/*
 * Sugar-persisted game category with display images, description, Android download link, view and
 * follow counters, and the viewer's focus state. Only the focus state and order_index can change
 * here; everything else stays as loaded or mapped. HotGame copies this game's id, name and small
 * image when it is built from one.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Game extends SugarRecord implements Serializable {
    private int wb_game_id;
    private String cat_name;
    private String cat_small_image;
    private String publicity_image;
    private String description;
    private String android_download_url;
    private int v_count;
    private int f_count;
    private int focus_game_count;
    /**
     * setFocus_game_state can change this on a cached object, but focus_game_count is not updated
     * along with it.
     */
    private int focus_game_state;
    private int is_hot_ico;
    private int order_index;

    public int getWb_game_id() { return wb_game_id; }
    public String getCat_name() { return cat_name; }
    public String getCat_small_image() { return cat_small_image; }
    public String getPublicity_image() { return publicity_image; }
    public String getDescription() { return description; }
    public String getAndroid_download_url() { return android_download_url; }
    public int getV_count() { return v_count; }
    public int getF_count() { return f_count; }
    public int getFocus_game_count() { return focus_game_count; }
    public int getFocus_game_state() { return focus_game_state; }
    public void setFocus_game_state(int focus_game_state) { this.focus_game_state = focus_game_state; }
    public int getIs_hot_ico() { return is_hot_ico; }
    public void setOrder_index(int order_index) { this.order_index = order_index; }
}
