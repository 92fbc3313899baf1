/*
 * Result carrying a VideoDetail; getVideoDetail returns null unless isSuccess holds.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.VideoDetail;

public class VideoDetailResult extends Result<VideoDetail> {
    public VideoDetail getVideoDetail() {
        return isSuccess() ? getResult_data() : null;
    }
}
