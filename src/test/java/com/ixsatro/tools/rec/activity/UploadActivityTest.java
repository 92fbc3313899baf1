/*
 * Covers the queued-upload flow, from a finished recording through UploadActivity's form into
 * UploadManagerActivity's queue. record() writes a uniquely named file and announces it to
 * SDCardFileObserver. form() logs in on Wi-Fi and fills the form for that file's content MD5.
 * queuedAndPaused() and resume() handle the queue list, and status() reads the local LocalVideo
 * row keyed by content MD5. The server side is checked through row() on the videos table, matched
 * by md5key.
 */
package com.ixsatro.tools.rec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class UploadActivityTest extends VideoAppTest {

    /** A recording is finished and listed. */
    private static void record(String content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String name = System.nanoTime() + ".mp4";
        Files.write(new File(SDCardFileObserver.getVideoDefaultPath(app), name).toPath(), content.getBytes());
        SDCardFileObserver.getInstance(app).onEvent(FileObserver.CLOSE_WRITE, name);
    }

    /** Logs in on Wi-Fi; a finished recording opens the upload form, filled in. */
    private static UploadActivity form(String content) throws Exception {
        login("shipin_chuan");
        wifi();
        bindService(UploadService.class);
        Application app = RuntimeEnvironment.getApplication();
        record(content);
        Intent open = new Intent(app, UploadActivity.class).putExtra("localvideomd5", MD5Utils.getMD5String(content));
        UploadActivity form = Robolectric.buildActivity(UploadActivity.class, open).setup().get();
        ((EditText) form.findViewById(R.id.vadio_title_edit)).setText(content);
        form.findViewById(R.id.choose_game).performClick();
        // Feeds a result back to the category picker the click started; the id 11L given here is
        // what the server row later shows as cid "11".
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("name", "小学数学").putExtra("id", 11L));
        ((CheckBox) form.findViewById(R.id.share_protocol)).setChecked(true);
        return form;
    }

    /**
     * Reads the first local row whose VIDEOID is the content's MD5; get(0) throws if the recording
     * was never registered.
     */
    private static int status(String content) {
        return LocalVideo.find(LocalVideo.class, "VIDEOID = ?", MD5Utils.getMD5String(content)).get(0).getVideo_status();
    }

    /** Queues a recording from the form and pauses it while its upload token is on the way. */
    private static ListView queuedAndPaused(String content) throws Exception {
        UploadActivity form = form(content);
        ListView rows;
        synchronized (api) {
            form.findViewById(R.id.upload_to_service).performClick();
            rows = next(UploadManagerActivity.class).findViewById(R.id.upload_manager_listview);
            rows.performItemClick(rows.getChildAt(0), 0, 0);
        }
        // The check passes once the server holds a videos row for this MD5. Any status is accepted
        // here; the exact status is checked by the callers.
        waitUntil(() -> row("videos", "md5key", MD5Utils.getMD5String(content)) != null);
        // The sleep plus two seconds of main-looper time let the callbacks posted after the pause
        // run before the status is read.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return rows;
    }

    private static void resume(ListView rows) {
        // A long press on the first row brings up the action controls; continue_upload is looked
        // up from the list's parent view, not from the list itself.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        ((View) rows.getParent()).findViewById(R.id.continue_upload).performClick();
    }

    /** The form queues a recording; paused while its token comes it waits, resumed it is uploaded and saved; another recording stays as it was. */
    @Test
    public void queuedUploadPausesResumesAndIsSaved() throws Exception {
        record("没有上传的录屏");
        ListView rows = queuedAndPaused("期末复习录屏");
        String md5 = MD5Utils.getMD5String("期末复习录屏");
        // 5 is the local status this test expects while the task is paused, and the assertion
        // after it shows no row yet has server status "1".
        assertEquals(5, status("期末复习录屏"));
        assertEquals(null, row("videos", "md5key", md5, "status", "1"));
        resume(rows);
        waitUntil(() -> row("videos", "md5key", md5, "status", "1", "title", "期末复习录屏", "cid", "11") != null);
        // Resuming moves this recording to local status 6. The recording made at the start without
        // the form keeps status 1.
        assertEquals(6, status("期末复习录屏"));
        assertEquals(1, status("没有上传的录屏"));
    }

    /** An upload that fails (its file is gone) is reported as an error and leaves the queue. */
    @Test
    public void failedUploadIsAnError() throws Exception {
        ListView rows = queuedAndPaused("被删掉的录屏");
        // The queued file is removed from disk after queuing, so the resumed upload has nothing to
        // read.
        new File(LocalVideo.find(LocalVideo.class, "VIDEOID = ?", MD5Utils.getMD5String("被删掉的录屏")).get(0).getVideo_path()).delete();
        resume(rows);
        // The failing task must both reach local status 7 and disappear from the queue list before
        // the test passes.
        waitUntil(() -> status("被删掉的录屏") == 7 && rows.getCount() == 0);
    }

    /** A task cancelled from the queue goes back to the local list and is never uploaded. */
    @Test
    public void cancelledUploadIsNotSent() throws Exception {
        // Cancelling happens inside the api lock, so the cancel and confirm land before the upload
        // can proceed.
        UploadActivity form = form("作废的录屏");
        synchronized (api) {
            form.findViewById(R.id.upload_to_service).performClick();
            UploadManagerActivity queue = next(UploadManagerActivity.class);
            ListView rows = queue.findViewById(R.id.upload_manager_listview);
            rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
            queue.findViewById(R.id.cancel_upload).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        }
        waitUntil(() -> row("videos", "md5key", MD5Utils.getMD5String("作废的录屏")) != null);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After the cancel the recording is back at local status 1, and no server row for it has
        // status "1".
        assertEquals(1, status("作废的录屏"));
        assertEquals(null, row("videos", "md5key", MD5Utils.getMD5String("作废的录屏"), "status", "1"));
    }

    /** A recording someone else already uploaded counts as done, and is not sent again. */
    @Test
    public void someoneElsesUploadCountsAsDone() throws Exception {
        UploadActivity form = form("已经有人传过的录屏");
        form.findViewById(R.id.upload_to_service).performClick();
        next(UploadManagerActivity.class);
        waitUntil(() -> status("已经有人传过的录屏") == 6);
        // The server row for this MD5 keeps uid "71", so the upload did not replace it with the
        // logged-in user's row.
        assertEquals("71", row("videos", "md5key", MD5Utils.getMD5String("已经有人传过的录屏")).get("uid").getAsString());
    }
}
