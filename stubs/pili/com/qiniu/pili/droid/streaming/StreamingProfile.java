// Stand-in for Pili streaming (com.qiniu.pili.droid.streaming.StreamingProfile): takes the settings and keeps the
// publish URL (checked as a URI); nothing is encoded or sent here.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * In this stub every setter except setPublishUrl stores nothing and only returns this, while the
 * real Pili SDK uses these quality, size, bitrate, buffer and orientation values when it encodes
 * and sends the stream.
 */
public class StreamingProfile {
    public enum EncoderRCModes {
        BITRATE_PRIORITY
    }

    public enum ENCODING_ORIENTATION {
        LAND, PORT
    }

    public static class SendingBufferProfile {
        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long lowThresholdTimeout) {
        }
    }

    public static class StreamStatus {
        public int totalAVBitrate;
        public int audioFps;
        public int videoFps;
    }

    private URI mPublishUrl;

    public StreamingProfile setVideoQuality(int quality) {
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        return this;
    }

    public StreamingProfile setAdaptiveBitrateEnable(boolean enable) {
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean enable) {
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        return this;
    }

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        mPublishUrl = new URI(url);
        return this;
    }

    public URI getPublishUrl() {
        return mPublishUrl;
    }
}
