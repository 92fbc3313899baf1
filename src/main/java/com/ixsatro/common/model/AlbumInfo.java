/*
 * Holds a count and a list of Album, both readable only through getters.
 */
package com.ixsatro.common.model;

import java.util.List;

public class AlbumInfo {
    private int count;
    private List<Album> result;

    public int getCount() { return count; }
    public List<Album> getResult() { return result; }
}
