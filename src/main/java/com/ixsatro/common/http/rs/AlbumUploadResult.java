/*
 * Result whose payload is a single Album.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Album;

public class AlbumUploadResult extends Result<Album> {
}
