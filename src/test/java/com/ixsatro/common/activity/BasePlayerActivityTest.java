/*
 * Checks casting a video to a TV, and separately checks the linkplay package's own casting screen.
 * The first test adds a fake device with a 180-second duration to the shared device list and opens
 * a course video page. It picks the device from the dialog, then drives playback through the
 * page's buttons and seek bars, each time waiting for the device's fields to change. The second
 * test clicks the casting screen's stop and count buttons before any search, then starts a search
 * and tears the screen down, and checks that no receiver from that package stays registered.
 */
package com.ixsatro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.SeekBar;

import com.happly.link.device.CastDevice;
import com.happly.link.device.Device;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.video.activity.VideoInforActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CourseAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class BasePlayerActivityTest extends CourseAppTest {

    /** The video page finds the TV, pushes its video, pauses and resumes it as the TV reports, follows its position, sets the volume and stops it; with no TV none is found. */
    @Test
    public void castsTheVideoToATv() {
        // The page's search finds this device through the shared Device list; its duration of 180
        // shows up as a seek bar max of 180000, so the page counts in milliseconds.
        CastDevice tv = new CastDevice("客厅电视");
        tv.duration = 180;
        Device.add(tv);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starts the video page from the main screen for video 1; the intent that call starts is
        // used to build the page.
        VideoInforActivity.active(main, 1);
        VideoInforActivity page = Robolectric.buildActivity(VideoInforActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the video's title text, which shows the details have loaded before casting is
        // tried.
        waitUntil(() -> text(page.getWindow().getDecorView(), "分数加法") != null);
        page.findViewById(R.id.video_header_other_right_img).performClick();
        AlertDialog devices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("客厅电视", devices.getListView().getAdapter().getItem(0));
        shadowOf(devices).clickOnItem(0);
        SeekBar progress = page.findViewById(R.id.seekBar);
        waitUntil(() -> progress.getMax() == 180000);
        // The pushed URL ends with the video's file path, and the page has marked itself as link
        // playing.
        assertTrue(tv.url.endsWith("/files/v1.mp4") && page.isLinkPlaying);

        page.findViewById(R.id.btnPlay).performClick();
        // The first click pauses playback; the test waits until the device's report says paused.
        waitUntil(() -> "paused".equals(tv.report().getState()));
        // Lets the page process the pause on the main looper before the second click, which should
        // then resume playback.
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.btnPlay).performClick();
        // At least 1000 means the page has followed at least one second of the device's position,
        // counted in milliseconds as the 180000 max shows.
        waitUntil(() -> "playing".equals(tv.state) && progress.getProgress() >= 1000);
        ((SeekBar) page.findViewById(R.id.volumekBar)).setProgress(30);
        waitUntil(() -> tv.volume == 30);
        // While casting, the cast icon opens a dialog whose confirm button stops the device,
        // clears its URL and ends link playing.
        page.findViewById(R.id.video_header_other_right_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.live_failed_dialog_confirm_btn).performClick();
        waitUntil(() -> "stoped".equals(tv.state) && tv.url == null && !page.isLinkPlaying);

        // With the device list emptied, the same icon opens a dialog with the no-device message
        // instead of a list.
        Device.clear();
        page.findViewById(R.id.video_header_other_right_img).performClick();
        assertEquals("未发现可投屏的设备", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** On the casting page, stopping the search and listing the devices before any search do nothing, and a search's receiver goes when the page closes. */
    @Test
    public void castingPageBeforeAndAfterASearch() {
        ActivityController<com.dorvelio.linkplay.MainActivity> page = Robolectric.buildActivity(com.dorvelio.linkplay.MainActivity.class).setup();
        page.get().findViewById(com.dorvelio.linkplay.R.id.btn_stop_search).performClick();
        page.get().findViewById(com.dorvelio.linkplay.R.id.btn_num_of_device).performClick();
        page.get().findViewById(com.dorvelio.linkplay.R.id.btn_search_device).performClick();
        // Pausing, stopping and destroying in that order tears the screen down as the lifecycle
        // would, after which no receiver from the search may remain.
        page.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver.getClass().getName().startsWith("com.dorvelio.linkplay.")));
    }
}
