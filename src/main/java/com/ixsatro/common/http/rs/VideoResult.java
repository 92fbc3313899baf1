/*
 * Result whose payload is a list of Video entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Video;

import java.util.List;

public class VideoResult extends Result<List<Video>> {
}
