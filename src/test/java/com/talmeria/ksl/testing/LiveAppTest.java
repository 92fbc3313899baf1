package com.talmeria.ksl.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.ds.xmpp.extend.node.Msg;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsania.YzmXmppService;
import com.ixsania.activity.YzmCourseIndexActivity;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * Base of the live-room tests: the XMPP server with the API stand-in's accounts and rooms, a seeded
 * user in a room through the app's chat service.
 */
public abstract class LiveAppTest extends AppTest {

    private static Prosody sProsody;
    private static final List<YzmXmppService> sServices = new ArrayList<>();

    /** The XMPP server is ready for logins; the device is on Wi-Fi (the players ask first on mobile data); the first-run screen the app starts is skipped. */
    @Before
    public void onWifi() throws Exception {
        prosody();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        wifi();
    }

    /** The chat services of the test leave the server (a room keeps a session's nick while it stays). */
    @After
    public void leaveChat() {
        for (YzmXmppService service : sServices) {
            service.onDestroy();
        }
        sServices.clear();
    }

    /**
     * The test XMPP server, once per JVM, with the API stand-in's accounts (user name, xmpp_password) and rooms
     * (owned by their anchors); the API hands its address to the app.
     */
    protected static synchronized Prosody prosody() throws Exception {
        if (sProsody == null) {
            Prosody p = Prosody.start();
            Map<String, String> names = new HashMap<>();
            for (JsonElement e : api.table("users")) {
                JsonObject u = e.getAsJsonObject();
                names.put(u.get("uid").getAsString(), u.get("username").getAsString());
                p.register(u.get("username").getAsString(), u.get("xmpp_password").getAsString());
            }
            for (JsonElement e : api.table("houses")) {
                JsonObject h = e.getAsJsonObject();
                p.createRoom(h.get("xmpp_live_chat_id").getAsString(), names.get(h.get("anchor_id").getAsString()));
            }
            api.xmpp(Prosody.HOST, p.port);
            sProsody = p;
        }
        return sProsody;
    }

    /** The app's chat service, handed to the screens that bind it. */
    protected static YzmXmppService chatService() {
        YzmXmppService service = bindService(YzmXmppService.class);
        sServices.add(service);
        return service;
    }

    /** Enters the room from its course page as a user does ("进入直播间"). */
    protected static LiveVideoActivity enterRoom(int houseId) {
        YzmCourseIndexActivity page = Robolectric.buildActivity(YzmCourseIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YzmCourseIndexActivity.class).putExtra("anchor_house_id", houseId)).setup().get();
        tap(page.getWindow().getDecorView(), "进入直播间");
        return next(LiveVideoActivity.class);
    }

    /** Taps "开播" on the Me tab as the logged-in user; the screen it opens. */
    protected static Intent startLiveFromMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(8).performClick();
        waitUntil(() -> main.findViewById(R.id.btnOpenPublish) != null);
        main.findViewById(R.id.btnOpenPublish).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The seeded user joins the room through the app's chat service; what arrives goes to got. */
    protected static YzmXmppService joinRoom(String room, String username, List<DsExtendMsg> got) throws Exception {
        JsonObject u = row("users", "username", username);
        YzmXmppService service = Robolectric.setupService(YzmXmppService.class);
        sServices.add(service);
        service.setMessageReceiver((r, msg) -> got.add(msg));
        Config c = new Config();
        c.setHost(Prosody.HOST);
        c.setPort(prosody().port);
        c.setDomain(Prosody.DOMAIN);
        c.setRoomDomain(Prosody.ROOM_DOMAIN);
        c.setRoomId(room);
        c.setUsername(username);
        c.setPassword(u.get("xmpp_password").getAsString());
        com.ds.xmpp.extend.node.User user = new com.ds.xmpp.extend.node.User();
        user.setUsername(username);
        user.setNick(u.get("nick").getAsString());
        c.setUser(user);
        service.login(c);
        waitUntil(() -> said(got, DsXmppService.TYPE_COMES, user.getNick()) != null);
        return service;
    }

    /** The room's list of that affiliation as the service's user reads it. */
    protected static List<DiscoveryModule.Item> listed(YzmXmppService service, String room, Affiliation affiliation) throws Exception {
        List<DiscoveryModule.Item> items = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        service.obtain(room, Prosody.ROOM_DOMAIN, affiliation, new MucModule.MucAffiliationItemsAsyncCallback() {
            @Override
            public void affiliationListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> list) {
                items.addAll(list);
                done.countDown();
            }

            @Override
            public void onError(Stanza stanza, XMPPException.ErrorCondition error) {
                done.countDown();
            }

            @Override
            public void onTimeout() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
        return items;
    }

    /** The first message of that type whose sender has that nick or whose text is that. */
    protected static DsExtendMsg said(List<DsExtendMsg> got, int type, String nickOrText) {
        synchronized (got) {
            for (DsExtendMsg m : got) {
                Msg msg = m.getExtend().getMsg();
                com.ds.xmpp.extend.node.User u = m.getExtend().getUser();
                if (msg.getType() == type && (u != null && nickOrText.equals(u.getNick()) || nickOrText.equals(msg.getContext()))) {
                    return m;
                }
            }
        }
        return null;
    }
}
