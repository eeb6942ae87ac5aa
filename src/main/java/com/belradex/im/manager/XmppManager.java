/*
 * Owns the app's single XMPP TCP connection and the listeners wired to it. connect starts the
 * reconnection manager and subscribes to connectAsync. On the io scheduler, connectAsync drops any
 * connection that is not a ready session and builds a new one from the JID and password. It hooks
 * up ping, the user-data IQ provider and the connection, chat and status listeners, then connects
 * and logs in. When the shared status listener reports Authenticated on a ready session, available
 * presence with the given priority is sent and message carbons are enabled. disconnect announces
 * unavailable presence and closes the connection.
 */
package com.belradex.im.manager;

import android.util.Log;

import com.ixtatec.assistant.CarbonCopyListener;
import com.ixtatec.assistant.IncomingMessageListener;
import com.ixtatec.assistant.ConnectionStatusListener;
import com.ixtatec.assistant.UserDataIQProvider;
import com.belradex.im.ConnectionStatus;
import com.belradex.im.ImAccount;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.carbons.CarbonCopyReceivedListener;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.stringprep.XmppStringprepException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
public class XmppManager {

    /**
     * Shared by every connection this class builds; its statusSubject drives presence and carbons
     * after login.
     */
    private static ConnectionStatusListener connectionListener = new ConnectionStatusListener();
    private static XmppReconnectionManager reconnectionManager = new XmppReconnectionManager();
    private static final XmppManager instance = new XmppManager();
    private XMPPTCPConnection connection;
    private Disposable statusSubscription;

    private IncomingChatMessageListener incomingListener = new IncomingMessageListener();
    private CarbonCopyReceivedListener carbonListener = new CarbonCopyListener();

    public static XmppManager getInstance() {
        return instance;
    }

    public static void connect(String jid, String password, int priority) {
        // The reconnection manager is started before the first attempt, and the connect Observable
        // is subscribed here, so the caller gets nothing back.
        reconnectionManager.start();
        instance.connectAsync(jid, password, priority).subscribe();
    }

    /**
     * Returns null only when the server host name cannot be resolved, and connectAsync takes that
     * as the end of this attempt.
     */
    private static XMPPTCPConnectionConfiguration buildConfiguration(String jid, String password) {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        try {
            // Presence is not sent automatically on login because the status subscriber sends it
            // with the caller's priority once the session is ready. The connect timeout is in
            // milliseconds.
            builder.allowEmptyOrNullUsernames()
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setXmppDomain(Constants.XMPP_DOMAIN)
                    .setHostAddress(InetAddress.getByName(Constants.SERVER_HOST))
                    .setPort(Constants.SERVER_PORT)
                    .setResource("Android")
                    .setUsernameAndPassword(ImAccount.toUserName(jid), password)
                    .setConnectTimeout(10000)
                    .setCompressionEnabled(true)
                    .enableDefaultDebugger()
                    .setSendPresence(false);
            // A custom SSL context is used only when TrustStore supplies one; otherwise Smack's
            // default TLS setup applies, with TLS required either way.
            if (TrustStore.sslContext() != null) {
                builder.setCustomSSLContext(TrustStore.sslContext());
            }
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
        return builder.build();
    }

    /**
     * ProviderManager is static, so this registration applies to every connection; it is repeated
     * for each new one.
     */
    private void registerProviders() {
        // user data
        ProviderManager.addIQProvider("user", "jabber:user:data", new UserDataIQProvider());
    }

    private void enablePing() {
        if (connection != null) {
            PingManager pingManager = PingManager.getInstanceFor(connection);
            // The interval is in seconds, so the server is pinged about once a minute to notice a
            // dropped link.
            pingManager.setPingInterval(60);
        }
    }

    public void disconnect() {
        if (getChatManager() != null) {
            getChatManager().removeIncomingListener(incomingListener);
        }
        if (getConnection() != null) {
            // Unavailable presence goes out before closing so contacts see the account offline.
            // Send failures are only logged, and the connection is still closed.
            Presence presence = new Presence(Presence.Type.unavailable);
            try {
                getConnection().sendStanza(presence);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The status listener is removed first so this deliberate close is not reported as a
            // disconnect through it.
            getConnection().removeConnectionListener(connectionListener);
            getConnection().disconnect();
        }
    }

    public void reconnect(String jid, String password, int priority) {
        // A first connect whose host did not resolve built no connection; a reconnect with an
        // account still tries again.
        if (connection != null || jid != null) {
            connectAsync(jid, password, priority).subscribe();
        }
    }

    // Builds a fresh connection unless an authenticated, stream-managed session already exists.
    public Observable<String> connectAsync(final String jid, final String password, final int priority) {
        return Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        // A session that is connected, authenticated and has stream management
                        // enabled is reused, and nothing happens. Any other state leads to a full
                        // rebuild.
                        if (!isSessionReady()) {
                            if (connection != null && connection.isConnected()) {
                                // An old connection that is still open is detached from the status
                                // listener before it is closed, so its shutdown is not published
                                // to the new connection's subscriber.
                                connection.removeConnectionListener(connectionListener);
                                connection.disconnect();
                            }
                            XMPPTCPConnectionConfiguration configuration = buildConfiguration(jid, password);
                            if (configuration == null) {
                                return;
                            }
                            // The new connection replaces the field before any listener is
                            // attached, so getConnection and getChatManager already refer to it
                            // inside the status callback. The reply timeout is 10 seconds.
                            connection = new XMPPTCPConnection(configuration);
                            connection.setReplyTimeout(10000);
                            enablePing();
                            registerProviders();
                            connection.addConnectionListener(connectionListener);
                            // USER mode makes Smack set the logged-in user's full JID as the from
                            // address of outgoing stanzas.
                            connection.setFromMode(XMPPConnection.FromMode.USER);
                            // Only one status subscription may exist; otherwise each rebuild would
                            // add another subscriber that sends presence and enables carbons
                            // again.
                            if (statusSubscription != null) {
                                statusSubscription.dispose();
                            }
                            statusSubscription = connectionListener.statusSubject.subscribe(new Consumer() {
                                public void onStatus(ConnectionStatus connectionStatus) {
                                    // Presence and carbons need a stream-managed, authenticated
                                    // session, and if stream management is off nothing is sent
                                    // here. Errors are only logged.
                                    if (connectionStatus == ConnectionStatus.Authenticated) {
                                        try {
                                            if (isSessionReady()) {
                                                Presence presence = new Presence(Presence.Type.available);
                                                presence.setPriority(priority);
                                                getConnection().sendStanza(presence);
                                                Log.e("<XMPP_XMPPManager>", "priority --> " + presence.getPriority());
                                                // xep-280
                                                CarbonManager carbonManager = CarbonManager.getInstanceFor(getConnection());
                                                carbonManager.enableCarbons();
                                                carbonManager.addCarbonCopyReceivedListener(carbonListener);

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (connectionStatus == ConnectionStatus.Disconnected) {
                                    }
                                }

                                @Override
                                public void accept(Object o) throws Exception {
                                    onStatus((ConnectionStatus) o);
                                }
                            });

                            // Chat listeners belong to the ChatManager of one particular
                            // connection, so they are attached again for every new connection.
                            getChatManager().addIncomingListener(incomingListener);
                            // The outgoing listener only logs each sent chat message as XML.
                            getChatManager().addOutgoingListener(new OutgoingChatMessageListener() {
                                @Override
                                public void newOutgoingMessage(EntityBareJid entityBareJid, Message message, Chat chat) {
                                    Log.e("<XMPP_XMPPManager>", entityBareJid.asEntityBareJid().toString() + message
                                            .toXML(null));
                                }
                            });
                            try {
                                // Login is tried only after a successful connect, and any failure
                                // from either step closes the connection.
                                connection.connect();
                                if (connection.isConnected()) {
                                    connection.login();
                                }
                            } catch (Exception e) {
                                getConnection().disconnect();
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requires a connection that is non-null, connected, stream-managed and authenticated. Lacking
     * stream management alone is enough to make connectAsync rebuild the connection.
     */
    public boolean isSessionReady() {
        return (connection != null) && connection.isConnected()
                && connection.isSmEnabled() && connection.isAuthenticated();
    }

    public XMPPTCPConnection getConnection() {
        return connection;
    }

    public ChatManager getChatManager() {
        // Null until the first connection is built; ChatManager keeps one instance per connection.
        return connection == null ? null : ChatManager.getInstanceFor(connection);
    }

}
