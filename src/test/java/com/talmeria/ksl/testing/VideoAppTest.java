package com.talmeria.ksl.testing;

import android.app.Activity;

import com.ixsatro.video.activity.VideoInforActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** Base of the video tests: a video opened as the lists do. */
public abstract class VideoAppTest extends AppTest {

    /**
     * Opens a video as the lists do; the player plays its file (2 min). The server answers once the screen is laid out,
     * as a real network would (the detail fills pages the first layout made).
     */
    public static ActivityController<VideoInforActivity> watch(int vid) {
        Activity from = Robolectric.setupActivity(Activity.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + api.port() + "/files/v1.mp4"),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        VideoInforActivity.active(from, vid);
        synchronized (api) {
            ActivityController<VideoInforActivity> c = Robolectric.buildActivity(VideoInforActivity.class, started(VideoInforActivity.class)).setup();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return c;
        }
    }
}
