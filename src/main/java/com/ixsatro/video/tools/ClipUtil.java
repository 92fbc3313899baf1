/*
 * Cuts a time span out of a media file by copying compressed samples from every track into a new
 * MP4. The source is opened by MediaExtractor for tracks and samples, and again by
 * MediaMetadataRetriever only for the rotation tag. Runtime failures remove the partial output and
 * surface as IOException.
 */
package com.ixsatro.video.tools;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频剪切：不重新编码，从起点前的关键帧开始复制到终点，输出在原视频同目录
 */
public class ClipUtil {

    /**
     * startS and endS are whole seconds; for example 3 and 8 give a seek target of 3,000,000 µs
     * and a cut-off of 8,000,000 µs.
     */
    public static String clipVideo(Context context, String path, long startS, long endS) throws IOException {
        File out = new File(new File(path).getParent(), "clip_" + System.currentTimeMillis() + ".mp4");
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(path);
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track index to its muxer track index, looked up for every sample
            // at the write.
            int[] tracks = new int[extractor.getTrackCount()];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                tracks[i] = muxer.addTrack(format);
                extractor.selectTrack(i);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    // The buffer must fit the largest sample of any track, so a declared 2,097,152
                    // lifts the 1 MiB default to 2 MiB.
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();
            if (!TextUtils.isEmpty(rotation)) muxer.setOrientationHint(Integer.parseInt(rotation));

            long endUs = endS * 1000000L;
            // Jumping back to a sync sample lets the clip open on a decodable frame, so it may
            // start a little before startS.
            extractor.seekTo(startS * 1000000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            muxer.start();
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                long time = extractor.getSampleTime();
                // Samples arrive interleaved across tracks, so the first one past endUs ends the
                // copy for all of them.
                if (time > endUs) break;
                if (firstUs < 0) firstUs = time;
                info.offset = 0;
                // Shifts times so the output starts at zero: with a first sample at 2,960,000 µs,
                // one at 3,000,000 µs becomes 40,000; anything earlier clamps to 0.
                info.presentationTimeUs = Math.max(0, time - firstUs);
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } catch (RuntimeException e) {
            out.delete();
            throw new IOException("clip failed: " + path, e);
        } finally {
            extractor.release();
            if (muxer != null) muxer.release();
        }
        return out.getPath();
    }
}
