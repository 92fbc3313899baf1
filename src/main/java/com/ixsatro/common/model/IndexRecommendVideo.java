/*
 * One recommended block: an id, a name, a recommend type and its video list, read-only after
 * mapping.
 */
package com.ixsatro.common.model;

import java.util.ArrayList;

public class IndexRecommendVideo {
    private long id;
    private String name;
    private int recommend_type;
    private ArrayList<Video> video_list;

    public long getId() { return id; }
    public String getName() { return name; }
    public int getRecommend_type() { return recommend_type; }
    public ArrayList<Video> getVideo_list() { return video_list; }
}
