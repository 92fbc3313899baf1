/*
 * Sugar-persisted snapshot of a Game's id, name and small image, plus a hot flag, a look time and
 * a cid. look_time is the only field that can change later.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

public class HotGame extends SugarRecord {
    private long cid;
    private int wb_game_id;
    private int is_hot_ico;
    private String cat_name;
    private String cat_small_image;
    private long look_time;

    /**
     * No-argument constructor, which Sugar needs to create instances when it loads rows.
     */
    public HotGame() {
    }

    /**
     * Copies three fields from game at build time, so later changes to game don't reach this
     * record. game must be non-null.
     */
    public HotGame(Game game, int is_hot_ico, long look_time, long cid) {
        this.cid = cid;
        this.wb_game_id = game.getWb_game_id();
        this.is_hot_ico = is_hot_ico;
        this.cat_name = game.getCat_name();
        this.cat_small_image = game.getCat_small_image();
        this.look_time = look_time;
    }

    public long getCid() { return cid; }
    public int getWb_game_id() { return wb_game_id; }
    public int getIs_hot_ico() { return is_hot_ico; }
    public String getCat_name() { return cat_name; }
    public String getCat_small_image() { return cat_small_image; }
    public void setLook_time(long look_time) { this.look_time = look_time; }
}
