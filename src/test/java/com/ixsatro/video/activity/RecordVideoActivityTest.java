/*
 * Records a clip through RecordVideoActivity's camera, trims it in VideoEditActivity, publishes it
 * from PublishVideoActivity and checks the server row. No real camera or media exists, so the test
 * writes the recording file itself and registers fake metadata and a video track for that path
 * through Robolectric shadows. This happens between the start and stop clicks.
 */
package com.ixsatro.video.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;
import com.zaldato.kuplaycamera.ZaldaToCamera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;

public class RecordVideoActivityTest extends VideoAppTest {

    /**
     * Sends one touch event at x, vertically centred on the view, so the trim bar reads it as a
     * horizontal drag.
     */
    private static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0));
    }

    /** Shoot a 30 s clip, trim its start, publish it; it is uploaded and the server lists it. */
    @Test
    public void shootTrimPublishAndUpload() throws Exception {
        login("shipin_pai");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering camera 0 gives the activity a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity from = Robolectric.setupActivity(Activity.class);
        RecordVideoActivity.actives(from, "", false);
        RecordVideoActivity camera = next(RecordVideoActivity.class);
        camera.findViewById(R.id.btn_record).performClick();
        // The output path exists only after the first click starts recording, so it is read
        // between the two clicks.
        String path = ZaldaToCamera.getInstance().mFilePath;
        // 96 × 1024 = 98 304 bytes from a Random seeded with 5, so every run writes the same
        // frames.
        byte[] frames = new byte[96 * 1024];
        new java.util.Random(5).nextBytes(frames);
        Files.write(Paths.get(path), frames);
        // 30000 ms is the 30 s duration the editor will read for this file.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        // A single 320×240 "video/avc" track backed by the same bytes lets media extraction on
        // this path succeed.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", 320, 240), frames);
        camera.findViewById(R.id.btn_record).performClick();

        VideoEditActivity edit = next(VideoEditActivity.class);
        waitUntil(() -> true);
        View seek = edit.findViewById(R.id.seek);
        // Dragging from 0 to a third of the bar's width trims the start; on a 300-pixel bar the
        // handle ends at x = 100.
        touch(seek, MotionEvent.ACTION_DOWN, 0);
        touch(seek, MotionEvent.ACTION_MOVE, seek.getWidth() / 3f);
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 3f);
        edit.findViewById(R.id.tv_finish).performClick();

        PublishVideoActivity publish = next(PublishVideoActivity.class);
        ((EditText) publish.findViewById(R.id.et_video_title)).setText("我的英语作业");
        publish.findViewById(R.id.tv_video_game).performClick();
        // The category result carries id 12L, which the server row must show as cid "12".
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("name", "小学英语").putExtra("id", 12L));
        publish.findViewById(R.id.btn_publish_video).performClick();
        next(RecordVideoListActivity.class);
        // The check passes once a videos row for uid "72" has the typed title, category 12 and
        // status "1".
        waitUntil(() -> row("videos", "uid", "72", "title", "我的英语作业", "cid", "12", "status", "1") != null);
    }
}
