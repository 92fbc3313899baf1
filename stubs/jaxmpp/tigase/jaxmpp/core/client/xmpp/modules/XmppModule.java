// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xmpp.modules;

import tigase.jaxmpp.core.client.Context;

public abstract class XmppModule {

    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }
}
