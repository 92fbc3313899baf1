// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

/** The app's room ranks; MucModule says how temp and sa travel in standard MUC terms. */
public enum Affiliation {
    owner, admin, none, outcast, temp, sa
}
