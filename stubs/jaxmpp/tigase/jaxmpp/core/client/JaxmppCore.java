// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client;

public abstract class JaxmppCore {

    public interface DisconnectedHandler {

        void onDisconnected(SessionObject sessionObject);

        class DisconnectedEvent {
        }
    }
}
