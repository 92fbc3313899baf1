// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xml;

import java.util.List;
import java.util.Map;

/** An XML element; the namespace is its "xmlns" attribute. */
public interface Element {

    String getName() throws XMLException;

    String getValue() throws XMLException;

    void setValue(String value) throws XMLException;

    String getAttribute(String name) throws XMLException;

    Map<String, String> getAttributes() throws XMLException;

    void setAttribute(String name, String value) throws XMLException;

    List<Element> getChildren() throws XMLException;

    Element getFirstChild(String name) throws XMLException;

    Element addChild(Element child) throws XMLException;

    /** Follows the path of child names; the first entry is this element's own name. */
    Element findChild(String[] path) throws XMLException;

    String getAsString() throws XMLException;
}
