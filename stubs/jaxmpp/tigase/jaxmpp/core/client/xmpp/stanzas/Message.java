// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Message extends Stanza {

    public Message(Element element) throws XMLException {
        super(element);
    }

    public String getBody() throws XMLException {
        Element body = getFirstChild("body");
        return body == null ? null : body.getValue();
    }

    public void setBody(String body) throws XMLException {
        setChildElementValue("body", body);
    }

    public void setChildElementValue(String name, String value) throws XMLException {
        Element child = getFirstChild(name);
        if (child == null) {
            addChild(new DefaultElement(name, value, null));
        } else {
            child.setValue(value);
        }
    }

    /** The app's data carried beside the body: the &lt;extend&gt; child. */
    public Element getExtend() throws XMLException {
        return getFirstChild("extend");
    }

    /** A notice to all rooms: the &lt;notify&gt; child. */
    public Element getNotify() throws XMLException {
        return getFirstChild("notify");
    }
}
