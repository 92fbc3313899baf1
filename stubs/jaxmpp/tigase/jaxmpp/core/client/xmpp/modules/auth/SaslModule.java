// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xmpp.modules.auth;

public class SaslModule {

    /** The SASL failure conditions (RFC 6120 6.5). */
    public enum SaslError {
        aborted, account_disabled, credentials_expired, encryption_required, incorrect_encoding,
        invalid_authzid, invalid_mechanism, malformed_request, mechanism_too_weak, not_authorized,
        temporary_auth_failure
    }
}
