// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.j2se;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.util.logging.Level;
import java.util.logging.Logger;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;

/**
 * An XMPP client over a Smack TCP connection: login with SASL (with an empty user name, anonymous
 * SASL on the domain), then the registered modules; room messages and presences go to MucModule.
 */
public class Jaxmpp extends JaxmppCore {

    private final ConnectionConfiguration mConfiguration = new ConnectionConfiguration();
    private final Context mContext = new Context();
    private volatile XMPPTCPConnection mConnection;

    public Jaxmpp() {
        register(new AuthModule());
        register(new DiscoveryModule());
    }

    public SessionObject getProperties() {
        return mContext.getSessionObject();
    }

    public ConnectionConfiguration getConnectionConfiguration() {
        return mConfiguration;
    }

    public Jaxmpp getModulesManager() {
        return this;
    }

    public void register(XmppModule module) {
        mContext.register(module);
    }

    public <T> T getModule(Class<T> moduleClass) {
        return mContext.getModule(moduleClass);
    }

    public EventBus getEventBus() {
        return mContext.getEventBus();
    }

    public boolean isConnected() {
        XMPPTCPConnection c = mConnection;
        return c != null && c.isConnected() && c.isAuthenticated();
    }

    public void disconnect() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    protected void onException(JaxmppException e) throws JaxmppException {
        Logger.getLogger("jaxmpp").log(Level.WARNING, "connection failed", e);
    }

    /** Connects and logs in; returns once logged in (both values of sync). */
    public void login(boolean sync) throws JaxmppException {
        // In this stub, login(false) also waits for the login to finish, whereas jaxmpp's own
        // login(false) starts connecting and returns at once.
        disconnect();
        final SessionObject session = mContext.getSessionObject();
        final EventBus bus = mContext.getEventBus();
        BareJID user = mConfiguration.userJid;
        try {
            XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(user.getDomain()).setHost(mConfiguration.server).setPort(mConfiguration.port)
                    .setSecurityMode(mConfiguration.disableTLS ? SecurityMode.disabled : SecurityMode.ifpossible);
            if (user.getLocalpart() == null) {
                builder.performSaslAnonymousAuthentication();
            } else {
                builder.setUsernameAndPassword(user.getLocalpart(), mConfiguration.password);
            }
            final XMPPTCPConnection c = new XMPPTCPConnection(builder.build());
            c.addConnectionListener(new ConnectionListener() {
                @Override
                public void connectionClosed() {
                    bus.fire(DisconnectedHandler.DisconnectedEvent.class, (DisconnectedHandler h) -> h.onDisconnected(session));
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    try {
                        onException(new JaxmppException(e));
                    } catch (JaxmppException ignored) {
                        // reported above
                    }
                    connectionClosed();
                }
            });
            c.addSyncStanzaListener(stanza -> {
                MucModule muc = getModule(MucModule.class);
                try {
                    if (muc != null) {
                        muc.process(Context.toStanza(stanza));
                    }
                } catch (Exception e) {
                    Logger.getLogger("jaxmpp").log(Level.WARNING, "bad stanza " + stanza, e);
                }
            }, stanza -> !(stanza instanceof IQ));
            mConnection = c;
            mContext.setConnection(c);
            c.connect();
            bus.fire(AuthModule.AuthStartHandler.class, (AuthModule.AuthStartHandler h) -> h.onAuthStart(session));
            try {
                c.login();
            } catch (SASLErrorException e) {
                SaslModule.SaslError error;
                try {
                    error = SaslModule.SaslError.valueOf(e.getSASLFailure().getSASLErrorString().replace('-', '_'));
                } catch (IllegalArgumentException other) {
                    error = SaslModule.SaslError.not_authorized;
                }
                final SaslModule.SaslError saslError = error;
                bus.fire(AuthModule.AuthFailedHandler.class, (AuthModule.AuthFailedHandler h) -> h.onAuthFailed(session, saslError));
                c.disconnect();
                throw new JaxmppException(e);
            }
            session.setUserBareJid(BareJID.bareJIDInstance(c.getUser().asBareJid().toString()));
            bus.fire(AuthModule.AuthSuccessHandler.class, (AuthModule.AuthSuccessHandler h) -> h.onAuthSuccess(session));
        } catch (JaxmppException e) {
            throw e;
        } catch (Exception e) {
            throw new JaxmppException(e);
        }
    }
}
