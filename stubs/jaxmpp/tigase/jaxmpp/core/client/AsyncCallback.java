// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/** Answer to a request sent to the server. */
public interface AsyncCallback {

    void onSuccess(Stanza responseStanza) throws JaxmppException;

    void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException;

    void onTimeout() throws JaxmppException;
}
