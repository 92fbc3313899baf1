package com.dordero.core.zaldato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.dordero.core.RecordModeManager;
import com.ds.luyoutools.GetMediaProjectionActivity;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.google.gson.JsonElement;
import com.ixsania.YzmXmppService;
import com.ixsatro.tools.streaming.activity.LiveEndActivity;
import com.ixsatro.tools.streaming.activity.LiveManagerActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.LiveAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DsV2LiveToolbarTest extends LiveAppTest {

    /** The system's side of a granted screen capture. */
    private static class Projection extends IMediaProjection.Stub {
        public void start(IMediaProjectionCallback c) {}
        public void stop() {}
        public boolean canProjectAudio() { return false; }
        public boolean canProjectVideo() { return true; }
        public boolean canProjectSecureVideo() { return false; }
        public int applyVirtualDisplayFlags(int flags) { return flags; }
        public void registerCallback(IMediaProjectionCallback c) {}
        public void unregisterCallback(IMediaProjectionCallback c) {}
        public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        public int getTaskId() { return -1; }
        public void setLaunchCookie(ActivityOptions.LaunchCookie c) {}
        public void setTaskId(int id) {}
        public boolean isValid() { return true; }
        public void notifyVirtualDisplayCreated(int id) {}
    }

    /** Hands the commands started for the toolbar service to it, as the system would. */
    private static boolean deliver(DsV2LiveToolbar toolbar) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (DsV2LiveToolbar.class.getName().equals(i.getComponent().getClassName())) {
                toolbar.onStartCommand(i, 0, 1);
            }
        }
        return true;
    }

    /** The next started screen of that type, built (the toolbar starts them from the application). */
    private static <T extends Activity> T next(Class<T> type) {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!type.getName().equals(i.getComponent().getClassName()));
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** D6: the floating toolbar goes live with the screen after the capture grant, the manager screen chats in the room, and ending shows the summary. */
    @Test
    public void livesTheScreenAndManagesIt() throws Exception {
        logIn("zhibo_zhou");
        YzmXmppService chat = chatService();
        Application app = RuntimeEnvironment.getApplication();
        DsV2LiveToolbar toolbar = Robolectric.buildService(DsV2LiveToolbar.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DsV2LiveToolbar.class),
                new ComponentName(app, DsV2LiveToolbar.class), toolbar.onBind(null));
        freshRecordModeManager();
        RecordModeManager.getInstance(app).bindRecordService(RecordModeManager.LIVE_TYPE, true);
        until(() -> deliver(toolbar) && toolbar.getWindow(1) != null);
        toolbar.getWindow(1).findViewById(R.id.tv_arrow).performClick();
        click(shadowOf(app).getLatestPopupWindow().getContentView(), "开始直播");
        until(() -> deliver(toolbar) && shadowOf(app).peekNextStartedActivity() != null);
        GetMediaProjectionActivity consent = next(GetMediaProjectionActivity.class);
        Bundle grant = new Bundle();
        grant.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection());
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtras(grant));
        until(() -> deliver(toolbar) && ((ListView) toolbar.getWindow(1).findViewById(R.id.lv_chat_msg)).getCount() > 0);

        DsV2LiveToolbar.sendData(app, DsV2LiveToolbar.class, 0, DsV2LiveToolbar.REQUEST_LIVE_MANAGER, null, null, 0);
        until(() -> deliver(toolbar) && shadowOf(app).peekNextStartedActivity() != null);
        LiveManagerActivity manager = next(LiveManagerActivity.class);
        List<DsExtendMsg> atViewer = Collections.synchronizedList(new ArrayList<>());
        YzmXmppService viewer = joinRoom("room95", "zhibo_xuesheng", atViewer);
        viewer.sendText("room95", "老师好", 0, null);
        until(() -> text(manager.findViewById(R.id.lv_chat), "老师好") != null);
        manager.findViewById(R.id.ibtn_chat).performClick();
        ((EditText) manager.findViewById(R.id.et_chat)).setText("看黑板");
        manager.findViewById(R.id.btn_chat_send).performClick();
        until(() -> said(atViewer, 0, "看黑板") != null);

        toolbar.onStartCommand(toolbar.getPersistentNotificationIntent(1), 0, 1);
        until(() -> deliver(toolbar) && shadowOf(app).peekNextStartedActivity() != null);
        next(LiveEndActivity.class);
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.live_end_data_layout).getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, house(95).get("is_live").getAsInt());
        RecordModeManager.getInstance(app).unBindRecordService();
        freshRecordModeManager();
    }

    /** The record manager is one per process; each test's application gets its own. */
    private static void freshRecordModeManager() throws Exception {
        Field instance = RecordModeManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static com.google.gson.JsonObject house(int id) {
        for (JsonElement h : api.table("houses")) {
            if (h.getAsJsonObject().get("anchor_house_id").getAsInt() == id) {
                return h.getAsJsonObject();
            }
        }
        return null;
    }
}
