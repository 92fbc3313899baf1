/*
 * Drives the screen-recording manager end to end against files written into the app's default
 * video folder. Each file is announced to the SDCardFileObserver singleton as a finished write, so
 * the RecordVideoActivity list picks it up. One recording is then played, renamed, sent to the
 * upload form and deleted. The test also checks that a second, older recording's database row
 * keeps its original path and name throughout.
 */
package com.ixsatro.tools.rec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.widget.EditText;
import android.widget.ListView;

import com.KuPlays.common.utils.MD5Utils;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.ixsatro.tools.rec.UploadService;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

public class RecordVideoActivityTest extends VideoAppTest {

    /** A finished recording is listed; it plays, is renamed (still so when reopened), is sent to upload, then deleted; an earlier one stays as it was. */
    @Test
    public void manageALocalRecording() throws Exception {
        login("shipin_chuan");
        bindService(UploadService.class);
        // The storage state is set to mounted before the folder path is asked for, so the folder
        // is resolved as on a device with storage present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String dir = SDCardFileObserver.getVideoDefaultPath(RuntimeEnvironment.getApplication());
        File other = new File(dir, "20260101_110000.mp4");
        Files.write(other.toPath(), "earlier recording".getBytes());
        // Backdated by 3 600 000 ms, one hour. Every later step acts on row 0 and expects it to be
        // the newer 12:00 recording, not this one.
        other.setLastModified(System.currentTimeMillis() - 3600000);
        // Fires the same CLOSE_WRITE event the observer would get when a writer closes the file,
        // so the recording is registered without any real file watching.
        SDCardFileObserver.getInstance(RuntimeEnvironment.getApplication()).onEvent(FileObserver.CLOSE_WRITE, "20260101_110000.mp4");
        Files.write(new File(dir, "20260101_120000.mp4").toPath(), "screen recording".getBytes());
        SDCardFileObserver.getInstance(RuntimeEnvironment.getApplication()).onEvent(FileObserver.CLOSE_WRITE, "20260101_120000.mp4");
        ActivityController<RecordVideoActivity> c = Robolectric.buildActivity(RecordVideoActivity.class).setup();
        ListView rows = c.get().findViewById(R.id.fragment_upload_video_list);
        waitUntil(() -> text(rows, "20260101_120000") != null);

        rows.getChildAt(0).findViewById(R.id.video_image).performClick();
        Intent play;
        // Started intents are drained until one with ACTION_VIEW turns up, skipping any other
        // launches queued before the play click.
        do play = shadowOf(c.get()).getNextStartedActivity(); while (!Intent.ACTION_VIEW.equals(play.getAction()));
        assertTrue(play.getData().getPath().endsWith("20260101_120000.mp4"));

        rows.getChildAt(0).findViewById(R.id.rename_btn_layout).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("期中复习");
        rename.findViewById(R.id.confirm).performClick();
        // The typed name becomes the file name with the .mp4 extension kept.
        assertTrue(new File(dir, "期中复习.mp4").exists());
        // Pausing and resuming makes the activity reload its list, which checks that the new name
        // was stored and not only shown.
        c.pause().resume();
        waitUntil(() -> text(rows, "期中复习") != null);

        rows.getChildAt(0).findViewById(R.id.upload_btn_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The upload form is keyed by the MD5 of the file's content, so the renamed file still
        // maps to the "screen recording" bytes.
        assertEquals(MD5Utils.getMD5String("screen recording"), started(UploadActivity.class).getStringExtra("localvideomd5"));

        rows.getChildAt(0).findViewById(R.id.delete_btn_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(new File(dir, "期中复习.mp4").exists());
        // After the delete only the earlier recording should remain, giving a count of 1.
        waitUntil(() -> rows.getCount() == 1);
        assertTrue(other.exists());
        // VIDEOID holds the content MD5, which is how the older recording's row is found without
        // relying on its file name.
        LocalVideo kept = LocalVideo.find(LocalVideo.class, "VIDEOID = ?", MD5Utils.getMD5String("earlier recording")).get(0);
        assertEquals(other.getAbsolutePath(), kept.getVideo_path());
        assertEquals("20260101_110000", kept.getVideo_name());
    }
}
