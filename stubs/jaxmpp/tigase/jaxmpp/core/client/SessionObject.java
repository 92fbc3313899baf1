// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client;

import java.util.HashMap;
import java.util.Map;

/**
 * The session: the logged-in user and the user properties. A stock server needs none of the
 * properties the app sets (the precomputed SCRAM keys, the connector log switch): they are kept only.
 */
public class SessionObject {

    private final Map<String, Object> properties = new HashMap<>();
    private BareJID userBareJid;

    public void setUserProperty(String key, Object value) {
        properties.put(key, value);
    }

    public BareJID getUserBareJid() {
        return userBareJid;
    }

    public void setUserBareJid(BareJID jid) {
        userBareJid = jid;
    }
}
