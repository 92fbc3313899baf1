/*
 * Walks the anchor side of live streaming. An account that is not an anchor is routed to the
 * notice screen. An anchor fills in the room info form, goes live with the camera, and trades chat
 * with a viewer joined over the chat service. He then mutes that viewer from the occupant list and
 * ends with back. The fake backend's houses row shows is_live at 1 while live and 0 after.
 */
package com.ixsatro.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ixsania.YzmXmppService;
import com.ixsatro.tools.streaming.activity.LiveInfoActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.LiveAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class AnchorLiveActivityTest extends LiveAppTest {

    /** "开播" sends a user who is no anchor to the application; an anchor sets up his room, goes live with the camera, chats, mutes a viewer from his avatar and ends. */
    @Test
    public void goesLiveWithTheCameraAndEnds() throws Exception {
        login("zhibo_xinshou");
        // startLiveFromMe returns the intent the "me" screen fires for going live; for this
        // account it points to the notice screen.
        assertEquals(LiveNoticeActivity2.class.getName(), startLiveFromMe().getComponent().getClassName());

        login("zhibo_sun");
        // Registering camera info at index 0 gives the streaming screen a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the phone's camera
        LiveInfoActivity info = Robolectric.buildActivity(LiveInfoActivity.class, startLiveFromMe()).setup().get();
        // The monthly price field is filled asynchronously, so the test waits for its value of 300
        // before editing it.
        waitUntil(() -> "300".equals(((EditText) info.findViewById(R.id.etMonth)).getText().toString()));
        ((EditText) info.findViewById(R.id.etMonth)).setText("300学币");
        info.findViewById(R.id.liveBt).performClick();
        // With trailing text the price fails the check and the minimum-price toast shows; the
        // plain 300 set next passes.
        waitToast("按月定价不能低于259学币");
        ((EditText) info.findViewById(R.id.etMonth)).setText("300");
        info.findViewById(R.id.liveBt).performClick();
        // peek leaves the intent in the queue so getNextStartedActivity below can still take it.
        waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        // The anchor's chat service is kept to list the room's outcasts at the end.
        YzmXmppService chat = chatService();
        ActivityController<AnchorLiveActivity> screen = Robolectric.buildActivity(AnchorLiveActivity.class, shadowOf(info).getNextStartedActivity()).setup();
        AnchorLiveActivity live = screen.get();
        waitUntil(() -> row("houses", "anchor_house_id", 94).get("is_live").getAsInt() == 1 && ((TextView) live.findViewById(R.id.tv_live_duration)).length() > 0
                && text(live.findViewById(R.id.lv_chat), "孙老师讲历史") != null);

        Thread.sleep(3100);
        // Messages the viewer receives go into a synchronized list because the chat client
        // delivers them off the test thread.
        List<DsExtendMsg> atViewer = Collections.synchronizedList(new ArrayList<>());
        YzmXmppService viewer = joinRoom("room94", "zhibo_xuesheng", atViewer);
        viewer.sendText("room94", "老师好", 0, null);
        waitUntil(() -> text(live.findViewById(R.id.lv_chat), "老师好") != null);
        live.findViewById(R.id.ibtn_chat).performClick();
        ((EditText) live.findViewById(R.id.et_chat)).setText("开始上课");
        live.findViewById(R.id.btn_chat_send).performClick();
        // The viewer must receive the anchor's line as a type 0 message with that text.
        waitUntil(() -> said(atViewer, 0, "开始上课") != null);
        RecyclerView occupants = live.findViewById(R.id.recyclerview);
        // The occupant list must hold exactly one entry, the joined viewer, before it is clicked.
        waitUntil(() -> occupants.getChildCount() == 1);
        occupants.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gag).performClick();
        // The mute is checked on the chat server: the room's outcast list holds one entry.
        waitUntil(() -> listed(chat, "room94", Affiliation.outcast).size() == 1);

        // Back is sent as a key event straight to the activity; it must finish, and the house row
        // must drop to not live.
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntil(live::isFinishing);
        assertEquals(0, row("houses", "anchor_house_id", 94).get("is_live").getAsInt());
        // The controller is taken through pause, stop and destroy so the screen runs its teardown.
        screen.pause().stop().destroy();
    }
}
