// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xmpp.modules;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/** XEP-0199 ping. */
public class PingModule extends XmppModule {

    public abstract static class PingAsyncCallback implements AsyncCallback {

        private long mSent;

        protected abstract void onPong(long time);

        @Override
        public void onSuccess(Stanza responseStanza) {
            onPong(System.currentTimeMillis() - mSent);
        }
    }

    public void ping(JID jid, PingAsyncCallback callback) throws JaxmppException {
        callback.mSent = System.currentTimeMillis();
        context.send(Context.iq("get", jid, new DefaultElement("ping", null, "urn:xmpp:ping")), callback);
    }
}
