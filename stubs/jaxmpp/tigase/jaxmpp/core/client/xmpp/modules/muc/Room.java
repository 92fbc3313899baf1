// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/** A joined room: occupants by nickname, and the extend this client joined with. */
public class Room {

    private final Context context;
    private final BareJID roomJid;
    private final String nickname;
    private final Map<String, Occupant> occupants = new ConcurrentHashMap<>();
    private Element extend;
    String password;
    boolean joined;

    /**
     * The id is dropped here and nothing returns it, whereas jaxmpp's Room keeps the id it is
     * given.
     */
    public Room(long id, Context context, BareJID roomJid, String nickname) {
        this.context = context;
        this.roomJid = roomJid;
        this.nickname = nickname;
    }

    public BareJID getRoomJid() {
        return roomJid;
    }

    public String getNickname() {
        return nickname;
    }

    public Map<String, Occupant> getOccupants() {
        return occupants;
    }

    public void add(Occupant occupant) throws XMLException {
        occupants.put(occupant.getNickname(), occupant);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Element getExtend() {
        return extend;
    }

    public void setExtend(Element extend) {
        this.extend = extend;
    }

    public void sendMessage(String body) throws XMLException, JaxmppException {
        Message message = new Message(ElementFactory.create("message"));
        message.setTo(JID.jidInstance(roomJid));
        message.setType(StanzaType.groupchat);
        message.setBody(body);
        context.getWriter().write(message);
    }
}
