// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.j2se;

import tigase.jaxmpp.core.client.BareJID;

/** Where and as whom Jaxmpp logs in. SASL is always used; TLS when the server offers it and it is not disabled. */
public class ConnectionConfiguration {

    public enum ConnectionType {
        socket
    }

    String server;
    int port = 5222;
    BareJID userJid;
    String password;
    boolean disableTLS;

    public void setConnectionType(ConnectionType type) {
    }

    public void setUseSASL(boolean useSASL) {
    }

    public void setDisableTLS(boolean disableTLS) {
        this.disableTLS = disableTLS;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserJID(BareJID userJid) {
        this.userJid = userJid;
    }

    public void setUserPassword(String password) {
        this.password = password;
    }
}
