/*
 * Runs two accounts through the app's XMPP service in one prosody room. The viewer sends text and
 * a gift to the anchor, the anchor replies, and then the anchor blocks the viewer. The block is
 * checked two ways: in the room's outcast list, which is queried again until it answers, and by a
 * later line from the viewer that must never reach the anchor. Received messages go into
 * per-account lists, and said searches these by type and text.
 */
package com.ixsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.Gift;
import com.ds.xmpp.extend.node.User;
import com.talmeria.ksl.testing.LiveAppTest;
import com.talmeria.ksl.testing.Prosody;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/** A viewer and an anchor chat in one room on prosody through the app's XMPP service. */
public class YzmXmppServiceTest extends LiveAppTest {

    @Test
    public void messagesAndGiftsArriveThenTheMutedViewerIsRefusedAndListed() throws Exception {
        prosody().createRoom("room7", "teacher_wang");
        // The lists are synchronized so the service's appends and the waits' reads don't race if
        // they run on different threads.
        List<DsExtendMsg> atAnchor = Collections.synchronizedList(new ArrayList<>());
        List<DsExtendMsg> atViewer = Collections.synchronizedList(new ArrayList<>());
        YzmXmppService anchor = joinRoom("room7", "teacher_wang", atAnchor);
        YzmXmppService viewer = joinRoom("room7", "xiaoming", atViewer);

        viewer.sendText("room7", "老师好", 0, null);
        waitUntil(() -> said(atAnchor, 0, "老师好") != null);
        // The hello message is kept so that its extend, which carries the sender's user, can be
        // reused for the block below.
        DsExtendMsg hello = said(atAnchor, 0, "老师好");
        assertEquals("xiaoming", hello.getExtend().getUser().getUsername());
        Gift gift = new Gift();
        gift.setId(43);
        gift.setNum(2);
        gift.setReceiver("王老师讲数学");
        viewer.sendText("room7", "礼物", Gift.TYPE, gift);
        // The gift message is found by the sender's nick 小明同学, not by the 礼物 body the viewer sent.
        waitUntil(() -> said(atAnchor, Gift.TYPE, "小明同学") != null);
        Gift got = (Gift) said(atAnchor, Gift.TYPE, "小明同学").getExtend().getMsg();
        assertEquals(43, got.getId());
        assertEquals(2, got.getNum());
        anchor.sendText("room7", "同学们好", 0, null);
        waitUntil(() -> said(atViewer, 0, "同学们好") != null);

        // The extend from xiaoming's hello goes with the block, and the outcast entry read later
        // holds a user child whose nick is 小明同学.
        anchor.grant2BlockByJID("room7", JID.jidInstance("xiaoming", Prosody.DOMAIN), hello.getExtend(), "to block");
        List<DiscoveryModule.Item> outcasts = Collections.synchronizedList(new ArrayList<>());
        waitUntil(() -> {
            // The query is sent again on every check of the wait, and errors and timeouts are
            // ignored, so a failed or late answer just leads to another try.
            anchor.obtain("room7", Prosody.ROOM_DOMAIN, Affiliation.outcast, new MucModule.MucAffiliationItemsAsyncCallback() {
                @Override
                public void affiliationListReceived(BareJID room, ArrayList<DiscoveryModule.Item> items) {
                    outcasts.addAll(items);
                }

                @Override
                public void onError(Stanza s, XMPPException.ErrorCondition e) {
                }

                @Override
                public void onTimeout() {
                }
            });
            // Gives the callback time to fill outcasts before the emptiness check.
            Thread.sleep(300);
            return !outcasts.isEmpty();
        });
        assertEquals("xiaoming@localhost", outcasts.get(0).getJid().toString());
        assertEquals(Affiliation.outcast, outcasts.get(0).getAffiliation());
        assertEquals("小明同学", new User().parser(outcasts.get(0).getExtend().getFirstChild("user")).getNick());

        viewer.sendText("room7", "我还能说话吗", 0, null);
        // The refused line first gets time to be relayed, then the anchor's own later line is
        // awaited, so the null check below runs only after the room has carried a newer message.
        Thread.sleep(1000);
        anchor.sendText("room7", "下课", 0, null);
        waitUntil(() -> said(atAnchor, 0, "下课") != null);
        assertNull(said(atAnchor, 0, "我还能说话吗"));
    }
}
