// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xmpp.modules.disco;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * XEP-0030 items. Items of a joined room are its occupants, each with its affiliation and extend:
 * a stock server lists none for a room, so they come from the room's presences.
 */
public class DiscoveryModule extends XmppModule {

    public static class Item {

        private final JID jid;
        private final String name;
        private final Affiliation affiliation;
        private final Element extend;

        public Item(JID jid, String name, Affiliation affiliation, Element extend) {
            this.jid = jid;
            this.name = name;
            this.affiliation = affiliation;
            this.extend = extend;
        }

        public JID getJid() {
            return jid;
        }

        public String getName() {
            return name;
        }

        public Affiliation getAffiliation() {
            return affiliation;
        }

        public Element getExtend() {
            return extend;
        }
    }

    public abstract static class DiscoItemsAsyncCallback implements AsyncCallback {

        public abstract void onInfoReceived(String node, ArrayList<Item> items) throws XMLException;

        @Override
        public void onSuccess(Stanza responseStanza) throws JaxmppException {
            onInfoReceived(responseStanza.getFirstChild("query").getAttribute("node"), items(responseStanza));
        }
    }

    /** The &lt;item jid name affiliation&gt;&lt;extend/&gt;&lt;/item&gt; children of the answer's query. */
    public static ArrayList<Item> items(Stanza response) throws XMLException {
        ArrayList<Item> items = new ArrayList<>();
        for (Element e : response.getFirstChild("query").getChildren()) {
            String jid = e.getAttribute("jid");
            String affiliation = e.getAttribute("affiliation");
            items.add(new Item(jid == null ? null : JID.jidInstance(jid), e.getAttribute("name"),
                    affiliation == null ? null : Affiliation.valueOf(affiliation), e.getFirstChild("extend")));
        }
        return items;
    }

    public static Element item(JID jid, String name, Affiliation affiliation, Element extend) {
        DefaultElement item = new DefaultElement("item");
        item.setAttribute("jid", jid == null ? null : jid.toString());
        item.setAttribute("name", name);
        item.setAttribute("affiliation", affiliation == null ? null : affiliation.name());
        if (extend != null) {
            item.addChild(extend);
        }
        return item;
    }

    public void getItems(final JID jid, final AsyncCallback callback) throws JaxmppException {
        Element query = new DefaultElement("query", null, "http://jabber.org/protocol/disco#items");
        context.send(Context.iq("get", jid, query), new AsyncCallback() {
            @Override
            public void onSuccess(Stanza response) throws JaxmppException {
                MucModule muc = context.getModule(MucModule.class);
                Room room = muc == null || jid.getResource() != null ? null : muc.getRoom(jid.getBareJid());
                if (room != null) {
                    Element items = response.getFirstChild("query");
                    for (Occupant o : room.getOccupants().values()) {
                        items.addChild(item(o.getJid(), o.getNickname(), o.getAffiliation(), o.getExtend()));
                    }
                }
                callback.onSuccess(response);
            }

            @Override
            public void onError(Stanza response, XMPPException.ErrorCondition error) throws JaxmppException {
                callback.onError(response, error);
            }

            @Override
            public void onTimeout() throws JaxmppException {
                callback.onTimeout();
            }
        });
    }
}
