// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import org.jxmpp.util.XmppDateTime;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * XEP-0045 rooms, with the app's additions carried in terms a stock server (prosody) accepts:
 * <ul>
 * <li>extend: the join presence carries it as its &lt;extend&gt; child (an element of another name
 * is put inside one); the server repeats it in the occupant's presence, which gives
 * Occupant.getExtend(). Messages carry their own &lt;extend&gt;, &lt;gift&gt;, &lt;broadcast&gt; ...
 * children as they are.</li>
 * <li>temp (muted): role visitor (voice revoked, by nickname); the server refuses the visitor's
 * messages. An occupant with role visitor reads as temp; the temp list is the visitor list.
 * Unmuting (none) gives the role participant back. A role lasts while the user stays in the room.</li>
 * <li>sa (super admin): affiliation admin plus the hat (prosody hats, kept in the affiliation data
 * and sent by the server in every presence of that user) with uri "sa". Only the server side sets
 * it.</li>
 * <li>the extend of a grant: the reserved room nickname (the item's nick attribute) of that
 * affiliation, holding the extend XML in Base64; the affiliation lists give it back as the item's
 * extend. A grant by nickname to a user who is not in the room finds the user in those lists by
 * user name or by the nick in that extend.</li>
 * </ul>
 */
public class MucModule extends XmppModule {

    private static final String MUC = "http://jabber.org/protocol/muc";
    private static final String MUC_USER = MUC + "#user";
    private static final String MUC_ADMIN = MUC + "#admin";
    private static final String SA_HAT = "sa";

    public interface PresenceErrorHandler {
        void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String message);

        class PresenceErrorEvent {
        }
    }

    public interface OccupantComesHandler {
        void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname, Element extend);

        class OccupantComesEvent {
        }
    }

    public interface OccupantChangedPresenceHandler {
        void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant, Presence presence, Affiliation oldAffiliation);

        class OccupantChangedPresenceEvent {
        }
    }

    /** The last argument is the occupant's nickname. */
    public interface OccupantLeavedHandler {
        void onOccupantLeaved(SessionObject sessionObject, Room room, Occupant occupant, String nickname);

        class OccupantLeavedEvent {
        }
    }

    public interface YouJoinedHandler {
        void onYouJoined(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation);

        class YouJoinedEvent {
        }
    }

    public interface MucMessageReceivedHandler {
        void onMucMessageReceived(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

        class MucMessageReceivedEvent {
        }
    }

    public interface MessageErrorHandler {
        void onMessageError(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

        class MessageErrorEvent {
        }
    }

    public abstract static class MucAffiliationItemsAsyncCallback implements AsyncCallback {

        public abstract void affiliationListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items);

        @Override
        public void onSuccess(Stanza responseStanza) throws JaxmppException {
            affiliationListReceived(responseStanza.getFrom().getBareJid(), DiscoveryModule.items(responseStanza));
        }
    }

    public abstract static class MucOccupantsItemsAsyncCallback implements AsyncCallback {

        public abstract void occupantsListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items);

        @Override
        public void onSuccess(Stanza responseStanza) throws JaxmppException {
            occupantsListReceived(responseStanza.getFrom().getBareJid(), DiscoveryModule.items(responseStanza));
        }
    }

    private final DefaultRoomsManager mRooms;

    public MucModule(DefaultRoomsManager roomsManager) {
        mRooms = roomsManager;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        mRooms.context = context;
    }

    public Room getRoom(BareJID roomJid) {
        return mRooms.get(roomJid);
    }

    public Room join(String roomName, String server, String nickname, Element extend) throws JaxmppException {
        if (extend != null && !"extend".equals(extend.getName())) {
            Element wrapper = new DefaultElement("extend");
            wrapper.addChild(extend);
            extend = wrapper;
        }
        Room room = mRooms.createRoomInstance(BareJID.bareJIDInstance(roomName, server), nickname, extend, null);
        mRooms.register(room);
        Element presence = presence(room, null);
        Element x = presence.addChild(new DefaultElement("x", null, MUC));
        if (room.password != null) {
            x.addChild(new DefaultElement("password", room.password, null));
        }
        if (extend != null) {
            presence.addChild(extend);
        }
        context.getWriter().write(presence);
        return room;
    }

    public void leave(Room room) throws JaxmppException {
        mRooms.remove(room);
        context.getWriter().write(presence(room, "unavailable"));
    }

    private static Element presence(Room room, String type) {
        DefaultElement presence = new DefaultElement("presence");
        presence.setAttribute("to", room.getRoomJid() + "/" + room.getNickname());
        presence.setAttribute("type", type);
        return presence;
    }

    public void grant(Room room, JID jid, Affiliation affiliation, String reason, Element extend, AsyncCallback callback) {
        grant(room, null, jid.getBareJid(), affiliation, reason, extend, callback);
    }

    public void grant(Room room, String nickname, Affiliation affiliation, String reason, Element extend, AsyncCallback callback) {
        grant(room, nickname, null, affiliation, reason, extend, callback);
    }

    private void grant(final Room room, final String nickname, final BareJID jid, final Affiliation affiliation,
                       final String reason, final Element extend, final AsyncCallback callback) {
        try {
            context.async(() -> {
                String nick = nickname;
                BareJID user = jid;
                Occupant occupant = null;
                for (Occupant o : room.getOccupants().values()) {
                    if (nick != null ? nick.equals(o.nickname) : user.equals(o.jid.getBareJid())) {
                        occupant = o;
                    }
                }
                if (occupant != null) {
                    nick = occupant.nickname;
                    if (user == null && !occupant.jid.getBareJid().equals(room.getRoomJid())) {
                        user = occupant.jid.getBareJid();
                    }
                } else if (user == null) {
                    user = listed(room.getRoomJid(), nick);
                }
                List<Element> items = new ArrayList<>();
                if (affiliation == Affiliation.temp || affiliation == Affiliation.none && occupant != null && "visitor".equals(occupant.role)) {
                    items.add(item("role", affiliation == Affiliation.temp ? "visitor" : "participant", nick, null, reason));
                }
                if (affiliation != Affiliation.temp) {
                    Element item = item("affiliation", affiliation.name(), user == null ? nick : null, user, reason);
                    if (user != null && extend != null && affiliation != Affiliation.none) {
                        item.setAttribute("nick", Base64.getEncoder().encodeToString(extend.getAsString().getBytes(StandardCharsets.UTF_8)));
                    }
                    items.add(item);
                }
                Stanza response = null;
                for (Element item : items) {
                    response = context.request(Context.iq("set", room.getRoomJid(), query(item)));
                    if (response == null || "error".equals(response.getAttribute("type"))) {
                        break;
                    }
                }
                Context.answer(callback, response);
            });
        } catch (JaxmppException notConnected) {
            try {
                callback.onError(null, XMPPException.ErrorCondition.service_unavailable);
            } catch (JaxmppException ignored) {
                // the callers' callbacks only log
            }
        }
    }

    /** A user who is not in the room, found in its affiliation lists by user name or by the nick in the extend of the grant. */
    private BareJID listed(BareJID roomJid, String name) throws Exception {
        for (String affiliation : new String[]{"outcast", "admin", "owner"}) {
            Stanza response = context.request(Context.iq("get", roomJid, query(item("affiliation", affiliation, null, null, null))));
            if (response != null && !"error".equals(response.getAttribute("type"))) {
                for (Element e : response.getFirstChild("query").getChildren()) {
                    BareJID jid = BareJID.bareJIDInstance(e.getAttribute("jid"));
                    if (name.equals(jid.getLocalpart()) || hasNick(decode(e.getAttribute("nick")), name)) {
                        return jid;
                    }
                }
            }
        }
        return null;
    }

    private static boolean hasNick(Element e, String nick) throws XMLException {
        if (e == null) {
            return false;
        }
        if ("nick".equals(e.getName()) && nick.equals(e.getValue())) {
            return true;
        }
        for (Element c : e.getChildren()) {
            if (hasNick(c, nick)) {
                return true;
            }
        }
        return false;
    }

    private static Element item(String kind, String value, String nick, BareJID jid, String reason) {
        DefaultElement item = new DefaultElement("item");
        item.setAttribute(kind, value);
        item.setAttribute("nick", nick);
        item.setAttribute("jid", jid == null ? null : jid.toString());
        if (reason != null) {
            item.addChild(new DefaultElement("reason", reason, null));
        }
        return item;
    }

    private static Element query(Element item) {
        DefaultElement query = new DefaultElement("query", null, MUC_ADMIN);
        query.addChild(item);
        return query;
    }

    /**
     * The room's list of one affiliation (temp: the visitors), or with a null filter the owner,
     * admin, outcast and visitor lists this user may read. Each item carries jid, name (the user
     * name, or the nickname of a visitor), affiliation and the extend of its grant.
     */
    public void getAffiliation(final JID roomJid, final Affiliation filter, final AsyncCallback callback) throws JaxmppException {
        final String[][] lists = filter == null
                ? new String[][]{{"affiliation", "owner"}, {"affiliation", "admin"}, {"affiliation", "outcast"}, {"role", "visitor"}}
                : new String[][]{filter == Affiliation.temp ? new String[]{"role", "visitor"} : new String[]{"affiliation", filter.name()}};
        context.async(() -> {
            Room room = mRooms.get(roomJid.getBareJid());
            Element result = new DefaultElement("query", null, MUC_ADMIN);
            for (String[] list : lists) {
                Stanza response = context.request(Context.iq("get", roomJid, query(item(list[0], list[1], null, null, null))));
                if (response == null || "error".equals(response.getAttribute("type"))) {
                    if (filter == null) {
                        continue;
                    }
                    Context.answer(callback, response);
                    return;
                }
                for (Element e : response.getFirstChild("query").getChildren()) {
                    String jid = e.getAttribute("jid");
                    JID user = jid == null ? null : JID.jidInstance(jid);
                    Occupant occupant = null;
                    for (Occupant o : room == null ? new ArrayList<Occupant>() : room.getOccupants().values()) {
                        if (user != null ? user.getBareJid().equals(o.jid.getBareJid()) : o.nickname.equals(e.getAttribute("nick"))) {
                            occupant = o;
                        }
                    }
                    Affiliation a = "role".equals(list[0]) ? Affiliation.temp
                            : occupant != null && occupant.affiliation == Affiliation.sa ? Affiliation.sa : Affiliation.valueOf(list[1]);
                    Element extend = "role".equals(list[0]) ? null : decode(e.getAttribute("nick"));
                    if (extend == null && occupant != null) {
                        extend = occupant.extend;
                    }
                    String name = "role".equals(list[0]) ? e.getAttribute("nick") : user.getBareJid().getLocalpart();
                    result.addChild(DiscoveryModule.item(user == null ? null : JID.jidInstance(user.getBareJid()), name, a, extend));
                }
            }
            Element iq = Context.iq("result", roomJid, result);
            iq.setAttribute("from", roomJid.getBareJid().toString());
            callback.onSuccess(Stanza.create(iq));
        });
    }

    private static Element decode(String nick) {
        try {
            Element e = Context.parse(new String(Base64.getDecoder().decode(nick), StandardCharsets.UTF_8));
            return "extend".equals(e.getName()) ? e : null;
        } catch (Exception notAnExtend) {
            return null;
        }
    }

    private static Affiliation affiliation(Presence presence, Element item) throws XMLException {
        String affiliation = item.getAttribute("affiliation");
        if ("outcast".equals(affiliation)) {
            return Affiliation.outcast;
        }
        Element hats = presence.getFirstChild("hats");
        for (Element hat : hats == null ? new ArrayList<Element>() : hats.getChildren()) {
            if (SA_HAT.equals(hat.getAttribute("uri"))) {
                return Affiliation.sa;
            }
        }
        if ("owner".equals(affiliation) || "admin".equals(affiliation)) {
            return Affiliation.valueOf(affiliation);
        }
        return "visitor".equals(item.getAttribute("role")) ? Affiliation.temp : Affiliation.none;
    }

    /** A message or presence that came from a room. */
    public void process(Stanza stanza) throws XMLException {
        JID from = stanza.getFrom();
        final Room room = from == null ? null : mRooms.get(from.getBareJid());
        if (room == null) {
            return;
        }
        final SessionObject session = context.getSessionObject();
        final EventBus bus = context.getEventBus();
        final String nick = from.getResource();
        final String type = stanza.getAttribute("type");
        if (stanza instanceof Message) {
            final Message message = (Message) stanza;
            if (message.getBody() == null && message.getExtend() == null && !"error".equals(type)) {
                return; // the subject, or a notice of the room itself
            }
            Element delay = message.getFirstChild("delay");
            Date time = new Date();
            try {
                time = delay == null ? time : XmppDateTime.parseDate(delay.getAttribute("stamp"));
            } catch (Exception badStamp) {
                // keep the arrival time
            }
            final Date timestamp = time;
            if ("error".equals(type)) {
                bus.fire(MessageErrorHandler.MessageErrorEvent.class,
                        (MessageErrorHandler h) -> h.onMessageError(session, message, room, nick, timestamp));
            } else {
                bus.fire(MucMessageReceivedHandler.MucMessageReceivedEvent.class,
                        (MucMessageReceivedHandler h) -> h.onMucMessageReceived(session, message, room, nick, timestamp));
            }
            return;
        }
        if (!(stanza instanceof Presence)) {
            return;
        }
        final Presence presence = (Presence) stanza;
        if ("error".equals(type)) {
            if (!room.joined) {
                mRooms.remove(room);
            }
            Element text = presence.findChild(new String[]{"presence", "error", "text"});
            final String message = text != null ? text.getValue() : XMPPException.ErrorCondition.of(presence).name();
            bus.fire(PresenceErrorHandler.PresenceErrorEvent.class,
                    (PresenceErrorHandler h) -> h.onPresenceError(session, room, presence, message));
            return;
        }
        Element x = null;
        for (Element c : presence.getChildren()) {
            if ("x".equals(c.getName()) && MUC_USER.equals(c.getAttribute("xmlns"))) {
                x = c;
            }
        }
        Element item = x == null ? null : x.getFirstChild("item");
        if (item == null || nick == null) {
            return;
        }
        boolean self = nick.equals(room.getNickname());
        for (Element c : x.getChildren()) {
            self |= "status".equals(c.getName()) && "110".equals(c.getAttribute("code"));
        }
        final Affiliation affiliation = affiliation(presence, item);
        final Element extend = presence.getFirstChild("extend");
        Occupant occupant = room.getOccupants().get(nick);
        final Affiliation old = occupant == null ? null : occupant.affiliation;
        if (occupant != null) {
            occupant.affiliation = affiliation;
            occupant.role = item.getAttribute("role");
            occupant.extend = extend != null ? extend : occupant.extend;
        }
        final Occupant o = occupant;
        if ("unavailable".equals(type)) {
            if (o == null) {
                return;
            }
            if (old != affiliation) {
                bus.fire(OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class,
                        (OccupantChangedPresenceHandler h) -> h.onOccupantChangedPresence(session, room, o, presence, old));
            }
            if (!self) {
                room.getOccupants().remove(nick);
                bus.fire(OccupantLeavedHandler.OccupantLeavedEvent.class,
                        (OccupantLeavedHandler h) -> h.onOccupantLeaved(session, room, o, nick));
            }
        } else if (o != null) {
            bus.fire(OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class,
                    (OccupantChangedPresenceHandler h) -> h.onOccupantChangedPresence(session, room, o, presence, old));
        } else {
            String jid = item.getAttribute("jid");
            final Occupant comes = new Occupant(jid == null ? from : JID.jidInstance(jid), nick, affiliation, extend);
            comes.role = item.getAttribute("role");
            room.add(comes);
            if (self) {
                room.joined = true;
                bus.fire(YouJoinedHandler.YouJoinedEvent.class,
                        (YouJoinedHandler h) -> h.onYouJoined(session, room, nick, affiliation));
            } else {
                bus.fire(OccupantComesHandler.OccupantComesEvent.class,
                        (OccupantComesHandler h) -> h.onOccupantComes(session, room, comes, nick, extend));
            }
        }
    }
}
