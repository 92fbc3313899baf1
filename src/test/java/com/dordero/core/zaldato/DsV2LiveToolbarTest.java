/*
 * Takes the floating live toolbar service through a full live under Robolectric. goLive binds the
 * service, waits for its live window, starts a live through startLive, and then waits for the
 * room's first chat line. startLive opens the window's popup, taps 开始直播 and answers the
 * screen-capture request that the toolbar starts. The first test opens the manager screen, chats
 * with a second account in room95, and ends the live through the notification intent. The second
 * test starts again while live, then checks that the displays and the wake lock are released.
 */
package com.dordero.core.zaldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.display.DisplayManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dordero.core.RecordModeManager;
import com.ds.luyoutools.GetMediaProjectionActivity;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ixsania.YzmXmppService;
import com.ixsatro.tools.streaming.activity.LiveEndActivity;
import com.ixsatro.tools.streaming.activity.LiveManagerActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.LiveAppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DsV2LiveToolbarTest extends LiveAppTest {

    /** The floating toolbar goes live with the screen after the capture grant and the node dispatch, the manager screen chats in the room, and ending shows the summary. */
    /** Opens the toolbar as the teacher and goes live with the screen, until the room's first chat line shows. */
    private static DsV2LiveToolbar goLive(Application app) throws Exception {
        DsV2LiveToolbar toolbar = bindService(DsV2LiveToolbar.class);
        RecordModeManager.getInstance(app).bindRecordService(RecordModeManager.LIVE_TYPE, true);
        // deliver is called first on each check, and because of && the window lookup runs only
        // when it returns true.
        waitUntil(() -> deliver(toolbar) && toolbar.getWindow(DsV2LiveToolbar.LIVE_WINDOWS_ID) != null);
        startLive(app, toolbar);
        // The live counts as started once the chat list in the live window holds at least one row.
        waitUntil(() -> deliver(toolbar) && ((ListView) toolbar.getWindow(DsV2LiveToolbar.LIVE_WINDOWS_ID).findViewById(R.id.lv_chat_msg)).getCount() > 0);
        return toolbar;
    }

    private static void startLive(Application app, DsV2LiveToolbar toolbar) throws Exception {
        // The arrow opens a popup menu, and its content view is searched for the 开始直播 entry.
        toolbar.getWindow(DsV2LiveToolbar.LIVE_WINDOWS_ID).findViewById(R.id.tv_arrow).performClick();
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), "开始直播");
        // The toolbar answers by starting the capture-permission activity; next takes it as
        // GetMediaProjectionActivity and grantCapture answers the request, which lets the capture
        // begin.
        waitUntil(() -> deliver(toolbar) && shadowOf(app).peekNextStartedActivity() != null);
        grantCapture(next(GetMediaProjectionActivity.class));
    }

    @Test
    public void livesTheScreenAndManagesIt() throws Exception {
        login("zhibo_zhou");
        YzmXmppService chat = chatService();
        Application app = RuntimeEnvironment.getApplication();
        DsV2LiveToolbar toolbar = goLive(app);
        ListView rows = toolbar.getWindow(DsV2LiveToolbar.LIVE_WINDOWS_ID).findViewById(R.id.lv_chat_msg);
        assertNotNull(rows.getAdapter().getView(0, null, rows)); // the joining line
        // The node dispatch is checked through the log: some message must equal 'dnIp = ' followed
        // by the first entry of the api's push_nodes table.
        String dispatched = "dnIp = " + api.table("push_nodes").get(0).getAsString();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> dispatched.equals(l.msg)));

        // Asks the toolbar service for the manager screen with REQUEST_LIVE_MANAGER, leaving the
        // other arguments zero or null.
        DsV2LiveToolbar.sendData(app, DsV2LiveToolbar.class, 0, DsV2LiveToolbar.REQUEST_LIVE_MANAGER, null, null, 0);
        waitUntil(() -> deliver(toolbar) && shadowOf(app).peekNextStartedActivity() != null);
        LiveManagerActivity manager = next(LiveManagerActivity.class);
        List<DsExtendMsg> atViewer = Collections.synchronizedList(new ArrayList<>());
        // A student account joins room95 and collects what it receives in atViewer, so the
        // teacher's reply can be checked from the viewer's side.
        YzmXmppService viewer = joinRoom("room95", "zhibo_xuesheng", atViewer);
        viewer.sendText("room95", "老师好", 0, null);
        waitUntil(() -> text(manager.findViewById(R.id.lv_chat), "老师好") != null);
        // The chat button opens the input before the text is typed and sent.
        manager.findViewById(R.id.ibtn_chat).performClick();
        ((EditText) manager.findViewById(R.id.et_chat)).setText("看黑板");
        manager.findViewById(R.id.btn_chat_send).performClick();
        waitUntil(() -> said(atViewer, 0, "看黑板") != null);

        // Hands the service the intent its persistent notification holds for the live window; the
        // next started activity being LiveEndActivity shows that this ends the live.
        toolbar.onStartCommand(toolbar.getPersistentNotificationIntent(DsV2LiveToolbar.LIVE_WINDOWS_ID), 0, 1);
        waitUntil(() -> deliver(toolbar) && shadowOf(app).peekNextStartedActivity() != null);
        next(LiveEndActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.live_end_data_layout).getVisibility() == android.view.View.VISIBLE);
        // After the end, the house with anchor_house_id 95 must read is_live 0.
        assertEquals(0, row("houses", "anchor_house_id", 95).get("is_live").getAsInt());
        // Undoes the bindRecordService call made in goLive.
        RecordModeManager.getInstance(app).unBindRecordService();
    }

    /** Going live again while live leaves one screen capture, and the service's end releases it and the wake lock. */
    @Test
    public void releasesTheCaptureOnARestartAndAtTheEnd() throws Exception {
        login("zhibo_zhou");
        chatService();
        Application app = RuntimeEnvironment.getApplication();
        DisplayManager displays = app.getSystemService(DisplayManager.class);
        DsV2LiveToolbar toolbar = goLive(app);
        // One live gives two displays, and the count falls to 1 when the service ends, so the live
        // adds one display to the default one.
        assertEquals(2, displays.getDisplays().length);
        startLive(app, toolbar);
        // Each start logs 'start success!', so a count of 2 means the second start has finished
        // before the displays are counted again.
        waitUntil(() -> deliver(toolbar) && ShadowLog.getLogs().stream().filter(l -> "start success!".equals(l.msg)).count() == 2);
        // The count stays at 2 rather than rising to 3, so the restart did not leave a second
        // capture display.
        assertEquals(2, displays.getDisplays().length);
        // Called directly to run the service's end: afterwards one display remains and the latest
        // wake lock is no longer held.
        toolbar.onDestroy();
        assertEquals(1, displays.getDisplays().length);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
