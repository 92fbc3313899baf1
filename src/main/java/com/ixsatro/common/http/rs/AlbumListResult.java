/*
 * Result carrying an AlbumInfo; getAlbumInfo returns null unless isSuccess holds.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AlbumInfo;

public class AlbumListResult extends Result<AlbumInfo> {
    public AlbumInfo getAlbumInfo() {
        return isSuccess() ? getResult_data() : null;
    }
}
