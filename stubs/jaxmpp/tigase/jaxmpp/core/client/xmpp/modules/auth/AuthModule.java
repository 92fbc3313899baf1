// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xmpp.modules.auth;

import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModule;

/** Login events; the handlers are kept on the event bus under their interface. */
public class AuthModule extends XmppModule {

    public interface AuthStartHandler {
        void onAuthStart(SessionObject sessionObject);
    }

    public interface AuthSuccessHandler {
        void onAuthSuccess(SessionObject sessionObject) throws JaxmppException;
    }

    public interface AuthFailedHandler {
        void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException;
    }

    public void addAuthStartHandler(AuthStartHandler handler) {
        context.getEventBus().addHandler(AuthStartHandler.class, handler);
    }

    public void addAuthSuccessHandler(AuthSuccessHandler handler) {
        context.getEventBus().addHandler(AuthSuccessHandler.class, handler);
    }

    public void addAuthFailedHandler(AuthFailedHandler handler) {
        context.getEventBus().addHandler(AuthFailedHandler.class, handler);
    }
}
