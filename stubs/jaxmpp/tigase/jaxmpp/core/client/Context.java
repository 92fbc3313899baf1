// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.xml.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * What the modules share: the Smack connection the stanzas go through, the event bus, the session
 * and the modules. Stanzas are this library's elements; they cross to and from Smack as XML.
 */
public class Context {

    public interface Task {
        void run() throws Exception;
    }

    private static final Logger LOG = Logger.getLogger("jaxmpp");
    private final EventBus mEventBus = new EventBus();
    private final SessionObject mSessionObject = new SessionObject();
    private final Map<Class<?>, XmppModule> mModules = new HashMap<>();
    private volatile XMPPConnection mConnection;

    /**
     * This returns the context itself, and its write and send pass stanzas to Smack. In jaxmpp,
     * getWriter returns a separate PacketWriter.
     */
    public Context getWriter() {
        return this;
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    public SessionObject getSessionObject() {
        return mSessionObject;
    }

    public void setConnection(XMPPConnection connection) {
        mConnection = connection;
    }

    public synchronized void register(XmppModule module) {
        module.setContext(this);
        mModules.put(module.getClass(), module);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getModule(Class<T> moduleClass) {
        return (T) mModules.get(moduleClass);
    }

    private XMPPConnection connected() throws JaxmppException {
        XMPPConnection c = mConnection;
        if (c == null || !c.isAuthenticated()) {
            throw new JaxmppException("not connected");
        }
        return c;
    }

    public void write(Element stanza) throws JaxmppException {
        XMPPConnection c = connected();
        try {
            c.sendStanza(toSmack(stanza));
        } catch (Exception e) {
            throw new JaxmppException(e);
        }
    }

    /** Sends an iq and waits: the result or error stanza, null when no answer came in time. */
    public Stanza request(Element iq) throws JaxmppException {
        XMPPConnection c = connected();
        org.jivesoftware.smack.packet.Stanza answer;
        try {
            IQ request = toSmack(iq);
            request.setStanzaId();
            answer = c.sendIqRequestAndWaitForResponse(request);
        } catch (org.jivesoftware.smack.XMPPException.XMPPErrorException e) {
            answer = e.getStanza();
        } catch (SmackException.NoResponseException e) {
            return null;
        } catch (Exception e) {
            throw new JaxmppException(e);
        }
        try {
            return toStanza(answer);
        } catch (Exception e) {
            throw new JaxmppException(e);
        }
    }

    /** Runs the task on a worker thread once the connection is there. */
    public void async(Task task) throws JaxmppException {
        connected();
        new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                LOG.log(Level.WARNING, "request failed", e);
            }
        }).start();
    }

    public void send(Element iq, AsyncCallback callback) throws JaxmppException {
        async(() -> answer(callback, request(iq)));
    }

    public static void answer(AsyncCallback callback, Stanza response) throws Exception {
        if (response == null) {
            callback.onTimeout();
        } else if ("error".equals(response.getAttribute("type"))) {
            callback.onError(response, XMPPException.ErrorCondition.of(response));
        } else {
            callback.onSuccess(response);
        }
    }

    public static Element iq(String type, Object to, Element child) {
        DefaultElement iq = new DefaultElement("iq");
        iq.setAttribute("type", type);
        iq.setAttribute("to", to.toString());
        iq.addChild(child);
        return iq;
    }

    @SuppressWarnings("unchecked")
    private static <S extends org.jivesoftware.smack.packet.Stanza> S toSmack(Element stanza) throws Exception {
        stanza.setAttribute("xmlns", "jabber:client");
        return (S) PacketParserUtils.parseStanza(stanza.getAsString());
    }

    public static Stanza toStanza(org.jivesoftware.smack.packet.Stanza stanza) throws Exception {
        return Stanza.create(parse(stanza.toXML().toString()));
    }

    public static Element parse(String xml) throws Exception {
        return read(PacketParserUtils.getParserFor(xml), "");
    }

    private static Element read(XmlPullParser p, String parentNs) throws Exception {
        String ns = p.getNamespace() == null ? "" : p.getNamespace();
        DefaultElement e = new DefaultElement(p.getName(), null, ns.equals(parentNs) ? null : ns);
        for (int i = 0; i < p.getAttributeCount(); i++) {
            e.setAttribute(p.getAttributeName(i), p.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        while (true) {
            switch (p.next()) {
                case START_ELEMENT:
                    e.addChild(read(p, ns));
                    break;
                case TEXT_CHARACTERS:
                    text.append(p.getText());
                    break;
                case END_ELEMENT:
                    if (text.length() > 0) {
                        e.setValue(text.toString());
                    }
                    return e;
                default:
                    break;
            }
        }
    }
}
