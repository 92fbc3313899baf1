// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Occupant {

    JID jid;
    final String nickname;
    Affiliation affiliation;
    Element extend;
    String role;

    public Occupant(JID jid, String nickname, Affiliation affiliation, Element extend) {
        this.jid = jid;
        this.nickname = nickname;
        this.affiliation = affiliation;
        this.extend = extend;
    }

    /** The user's JID when the room shows it, else the occupant's room JID. */
    public JID getJid() {
        return jid;
    }

    public String getNickname() throws XMLException {
        return nickname;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public Element getExtend() {
        return extend;
    }
}
