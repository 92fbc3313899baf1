// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/** A message, presence or iq element. */
public class Stanza extends DefaultElement {

    public Stanza(Element element) throws XMLException {
        super(element);
    }

    /** Wraps a parsed element as the stanza kind its name tells. */
    public static Stanza create(Element element) throws XMLException {
        String name = element.getName();
        return "message".equals(name) ? new Message(element) : "presence".equals(name) ? new Presence(element) : new Stanza(element);
    }

    public JID getFrom() throws XMLException {
        String from = getAttribute("from");
        return from == null ? null : JID.jidInstance(from);
    }

    public void setTo(JID to) throws XMLException {
        setAttribute("to", to.toString());
    }

    public void setType(StanzaType type) throws XMLException {
        setAttribute("type", type.name());
    }
}
