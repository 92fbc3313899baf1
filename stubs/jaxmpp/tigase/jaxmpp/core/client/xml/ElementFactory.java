// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xml;

public class ElementFactory {

    public static Element create(String name) throws XMLException {
        return new DefaultElement(name);
    }
}
