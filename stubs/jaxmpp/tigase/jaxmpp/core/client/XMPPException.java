// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class XMPPException {

    /** The stanza error conditions (RFC 6120) with their legacy codes. */
    public enum ErrorCondition {
        bad_request(400), conflict(409), feature_not_implemented(501), forbidden(403), gone(302),
        internal_server_error(500), item_not_found(404), jid_malformed(400), not_acceptable(406),
        not_allowed(405), not_authorized(401), recipient_unavailable(404), redirect(302),
        registration_required(407), remote_server_not_found(404), remote_server_timeout(504),
        resource_constraint(500), service_unavailable(503), subscription_required(407),
        undefined_condition(500), unexpected_request(400);

        private final int errorCode;

        ErrorCondition(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        /** The condition of an error stanza. */
        public static ErrorCondition of(Element stanza) throws XMLException {
            Element error = stanza.getFirstChild("error");
            if (error != null) {
                for (Element c : error.getChildren()) {
                    try {
                        return valueOf(c.getName().replace('-', '_'));
                    } catch (IllegalArgumentException notACondition) {
                        // <text/> or an application condition
                    }
                }
            }
            return undefined_condition;
        }
    }
}
