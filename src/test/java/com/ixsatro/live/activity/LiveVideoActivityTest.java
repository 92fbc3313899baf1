/*
 * Tests the viewer's live room screen against the fake backend and live chat connections. Other
 * accounts join rooms with joinRoom, and what they receive is collected in synchronized lists.
 * Playback is checked through a media info provider that records each data source the player is
 * given. The flows are watching and reconnecting, gifting against the balance, following, sharing
 * and the chest, and the anchor's moderation. Two helpers read chat rows through the list adapter
 * and click a sender's name span.
 */
package com.ixsatro.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.Gift;
import com.ixsania.YzmXmppService;
import com.ixsania.activity.YzmCourseIndexActivity;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.ixsatro.live.widget.RewardChestDialog;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.LiveAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class LiveVideoActivityTest extends LiveAppTest {

    /** A room opened from the home list plays its URL, chat lines go both ways, and the stream comes back after the network drops. */
    @Test
    public void watchesARoomFromTheHomeList() throws Exception {
        // Anchor-side messages land on the chat client's thread, hence the synchronized list.
        List<DsExtendMsg> atAnchor = Collections.synchronizedList(new ArrayList<>());
        YzmXmppService anchor = joinRoom("room12", "teacher_zhao", atAnchor);
        login("xiaoming");
        // Connects the logged-in viewer's chat before the room screen needs it.
        chatService();
        List<DataSource> played = Collections.synchronizedList(new ArrayList<>());
        // Every data source given to a MediaPlayer passes through this provider; recording it
        // shows which URL the room played, and an empty MediaInfo lets playback go ahead.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo();
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_content), "赵老师的化学课");
        YzmCourseIndexActivity page = Robolectric.buildActivity(YzmCourseIndexActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tap(page.getWindow().getDecorView(), "进入直播间");
        // Cleared just before the room opens so that sources played on earlier screens cannot
        // satisfy the check.
        played.clear();
        LiveVideoActivity live = Robolectric.buildActivity(LiveVideoActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The expected stream is the course file served by the local fake API on its port.
        DataSource room = DataSource.toDataSource("http://127.0.0.1:" + api.port() + "/files/course12.mp4");
        waitUntil(() -> played.contains(room));

        // Chat is used only after the entry-success line shows in the list.
        waitUntil(() -> line(live.findViewById(R.id.lv_chat), "进入直播间成功") != null);
        ((EditText) live.findViewById(R.id.et_chat)).setText("老师好");
        live.findViewById(R.id.btn_chat_send).performClick();
        waitUntil(() -> said(atAnchor, 0, "老师好") != null);
        anchor.sendText("room12", "同学们好", 0, null);
        waitUntil(() -> line(live.findViewById(R.id.lv_chat), "同学们好") != null);

        played.clear();
        // Clearing the active network and broadcasting a connectivity change simulates the drop;
        // idling lets the receiver react before wifi() restores the network.
        shadowOf((ConnectivityManager) live.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        live.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        wifi();
        // Each poll advances the main looper five seconds so delayed retries run; since played was
        // cleared before the drop, finding the room again proves a new start.
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            return played.contains(room);
        });
    }

    /** A gift sent from the gift dialog takes its price off the balance and reaches the anchor; one beyond the balance is refused. */
    @Test
    public void sendsAGiftFromTheBalance() throws Exception {
        List<DsExtendMsg> atAnchor = Collections.synchronizedList(new ArrayList<>());
        joinRoom("room93", "zhibo_chen", atAnchor);
        login("zhibo_xuesheng");
        chatService();
        LiveVideoActivity live = enterRoom(93);
        // Gift products must be stored locally before the gift dialog can list them.
        waitUntil(() -> Product.count(Product.class) > 0 && line(live.findViewById(R.id.lv_chat), "进入直播间成功") != null);
        live.findViewById(R.id.igb_gift).performClick();
        // The gift dialog's decor view is searched by text with tap to pick a gift.
        View gifts = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(gifts, "跑车");
        gifts.findViewById(R.id.btn_give).performClick();
        // The gift reaches the anchor as a Gift-type message carrying the viewer's nickname.
        waitUntil(() -> said(atAnchor, Gift.TYPE, "看直播同学") != null);
        // The message must carry id 43 for the gift picked.
        assertEquals(43, ((Gift) said(atAnchor, Gift.TYPE, "看直播同学").getExtend().getMsg()).getId());
        // The last stored user's balance is 140 after the price is taken off; delta 0 makes the
        // match exact.
        assertEquals(140, StringUtils.toDouble(User.last(User.class).getYb()), 0);

        tap(gifts, "火箭");
        ((EditText) gifts.findViewById(R.id.edt_gift_count)).setText("005");
        // The count field drops leading zeros: "005" reads back as "5".
        assertEquals("5", ((EditText) gifts.findViewById(R.id.edt_gift_count)).getText().toString());
        ((EditText) gifts.findViewById(R.id.edt_gift_count)).setText("2");
        gifts.findViewById(R.id.btn_give).performClick();
        // Two of the second gift exceed the balance, so the send is refused with the low-balance
        // toast and the balance stays 140.
        waitToast("您的学币不足哦，赶快充值吧！");
        assertEquals(140, StringUtils.toDouble(User.last(User.class).getYb()), 0);
    }

    /** Following the anchor is told to the room and opens the live-start push switch; share; the watch-time chest tells a portrait viewer to wait, then pays out. */
    @Test
    public void followsSharesAndOpensTheChest() throws Exception {
        List<DsExtendMsg> atAnchor = Collections.synchronizedList(new ArrayList<>());
        joinRoom("room93", "zhibo_chen", atAnchor);
        login("zhibo_xuesheng");
        chatService();
        LiveVideoActivity live = enterRoom(93);
        waitUntil(() -> line(live.findViewById(R.id.lv_chat), "进入直播间成功") != null);
        live.findViewById(R.id.ll_with_fous).performClick();
        // Following is announced to the room as a type 3 message with the viewer's nickname.
        waitUntil(() -> said(atAnchor, 3, "看直播同学") != null);
        assertEquals("1", ((TextView) live.findViewById(R.id.tv_fous_count)).getText().toString());
        live.findViewById(R.id.navigation_bar_2).performClick();
        View info = live.findViewById(R.id.fl_anchor_info);
        // The info tab's checkbox can appear later, so the wait checks both that it exists and
        // that it is checked.
        waitUntil(() -> info.findViewById(R.id.live_notify_anchor_checkbox) != null && ((CheckBox) info.findViewById(R.id.live_notify_anchor_checkbox)).isChecked());
        CheckBox push = info.findViewById(R.id.live_notify_anchor_checkbox);
        // The pressed state is set before clicking, as a touch would leave it.
        push.setPressed(true);
        push.performClick();
        // The fake server's follows row for uid 90 to 93 must end with push set to 1.
        waitUntil(() -> row("follows", "uid", 90, "to_uid", 93).get("push").getAsInt() == 1);

        live.findViewById(R.id.ib_share).performClick();
        // No external app handles the share here, so the not-installed toast is expected.
        waitToast("未安装该应用，请安装后重试");

        live.findViewById(R.id.igb_chest).performClick();
        TextView tip = live.findViewById(R.id.tv_open_chest_tip);
        // The first chest tap shows the wait tip on screen rather than a reward.
        assertTrue(tip.isShown() && tip.getText().toString().equals(live.getString(R.string.open_chest_send_xd)));
        // Advances 310 seconds of looper time so the watch timer runs on before the second tap.
        ShadowLooper.idleMainLooper(310, TimeUnit.SECONDS);
        live.findViewById(R.id.igb_chest).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RewardChestDialog);
        // After the chest pays out, the stored user's xd value is 110.
        assertEquals(110, StringUtils.toDouble(User.last(User.class).getXd()), 0);
    }

    /** The anchor in his room mutes a viewer from his chat line (whose next line is refused), makes another one admin, and unmutes the first from the room's list. */
    @Test
    public void moderatesTheRoom() throws Exception {
        // Both viewer clients join before the anchor logs in; their received messages are not
        // checked, so their lists are thrown away.
        YzmXmppService rogue = joinRoom("room93", "zhibo_tiaopi", Collections.synchronizedList(new ArrayList<>()));
        YzmXmppService fan = joinRoom("room93", "zhibo_xuesheng", Collections.synchronizedList(new ArrayList<>()));
        login("zhibo_chen");
        YzmXmppService chat = chatService();
        LiveVideoActivity live = enterRoom(93);
        // The management button becomes visible once the screen has loaded this user's rights, so
        // moderation waits for it.
        waitUntil(() -> live.findViewById(R.id.igb_management).getVisibility() == View.VISIBLE);
        rogue.sendText("room93", "捣乱", 0, null);
        fan.sendText("room93", "老师好", 0, null);
        ListView lines = live.findViewById(R.id.lv_chat);
        waitUntil(() -> line(lines, "捣乱") != null && line(lines, "老师好") != null);
        // tapName clicks the sender span of that line, opening the dialog for that sender.
        tapName(line(lines, "捣乱"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gag).performClick();
        tapName(line(lines, "老师好"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_admin).performClick();
        // Both changes are confirmed on the chat server through the room's affiliation lists: one
        // admin and one outcast.
        waitUntil(() -> listed(chat, "room93", Affiliation.admin).size() == 1 && listed(chat, "room93", Affiliation.outcast).size() == 1);
        assertEquals("zhibo_xuesheng", listed(chat, "room93", Affiliation.admin).get(0).getName());
        rogue.sendText("room93", "还要捣乱", 0, null);
        // The muted line is sent first with a real-time pause, so by the time the later line
        // shows, the earlier one would have shown too if it had been let through.
        Thread.sleep(1000);
        fan.sendText("room93", "安静了", 0, null);
        waitUntil(() -> line(lines, "安静了") != null);
        assertNull(line(lines, "还要捣乱"));

        live.findViewById(R.id.igb_management).performClick();
        // The authority dialog loads its list, so the wait also needs the unmute entry before
        // tapping it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LiveHouseAuthorityDialog && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消禁言") != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消禁言");
        // Unmuting empties the room's outcast list.
        waitUntil(() -> listed(chat, "room93", Affiliation.outcast).isEmpty());
    }

    /** The chat line showing that text, as the list's adapter draws it, or null. */
    private static TextView line(ListView lines, String text) {
        // Each row is built by the adapter's getView with no recycled view, so rows the ListView
        // has not laid out are searched too.
        for (int i = 0; i < lines.getCount(); i++) {
            TextView found = text(lines.getAdapter().getView(i, null, lines), text);
            if (found != null) {
                return found;
            }
        }
        // Returns null when no row contains the text.
        return null;
    }

    /** Taps the sender's name in a chat line. */
    private static void tapName(TextView line) {
        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
    }
}
