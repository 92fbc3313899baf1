// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xml;

import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultElement implements Element {

    private final String name;
    private String value;
    private final Map<String, String> attributes;
    private final List<Element> children;

    public DefaultElement(String name) {
        this(name, null, null);
    }

    public DefaultElement(String name, String value, String xmlns) {
        this.name = name;
        this.value = value;
        attributes = new LinkedHashMap<>();
        children = new ArrayList<>();
        if (xmlns != null) {
            attributes.put("xmlns", xmlns);
        }
    }

    /** Shares the content of another element (used to wrap an element as a stanza). */
    protected DefaultElement(Element src) {
        DefaultElement e = (DefaultElement) src;
        name = e.name;
        value = e.value;
        attributes = e.attributes;
        children = e.children;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public void setAttribute(String name, String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    @Override
    public List<Element> getChildren() {
        return children;
    }

    @Override
    public Element getFirstChild(String name) throws XMLException {
        for (Element c : children) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public Element addChild(Element child) {
        children.add(child);
        return child;
    }

    @Override
    public Element findChild(String[] path) throws XMLException {
        Element e = path.length > 0 && name.equals(path[0]) ? this : null;
        for (int i = 1; i < path.length && e != null; i++) {
            e = e.getFirstChild(path[i]);
        }
        return e;
    }

    @Override
    public String getAsString() throws XMLException {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("='").append(EscapeUtils.escape(a.getValue())).append('\'');
        }
        sb.append('>');
        if (value != null) {
            sb.append(EscapeUtils.escape(value));
        }
        for (Element c : children) {
            sb.append(c.getAsString());
        }
        return sb.append("</").append(name).append('>').toString();
    }

    @Override
    public String toString() {
        try {
            return getAsString();
        } catch (XMLException e) {
            return name;
        }
    }
}
