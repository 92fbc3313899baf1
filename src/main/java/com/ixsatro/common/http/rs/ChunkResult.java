/*
 * Result whose payload is a single Chunk.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Chunk;

public class ChunkResult extends Result<Chunk> {
}
